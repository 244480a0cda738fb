/* Stand-in of the host platform: the design of a label control. */
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Style;

public class LabelAp {
    private String key;
    private LocaleString name;
    private String foreColor;
    private String backColor;
    private Style style;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
