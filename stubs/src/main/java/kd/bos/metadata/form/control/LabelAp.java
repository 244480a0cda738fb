/* Stand-in of the host platform: the design of a label control. */
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Style;

public class LabelAp {
    private LocaleString name;
    private String foreColor;
    private String backColor;
    private Style style;

    /** The key matters only to rendering, which the stand-in does not do. */
    public void setKey(String key) {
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
