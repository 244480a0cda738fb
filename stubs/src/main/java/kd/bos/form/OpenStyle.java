/* Stand-in of the host platform: how a form is shown (page, modal, inside a container ...). */
package kd.bos.form;

public class OpenStyle {
    private ShowType showType = ShowType.MainNewTabPage;
    private String targetKey;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    /** Sizes matter only to rendering, which the stand-in does not do. */
    public void setInlineStyleCss(StyleCss inlineStyleCss) {
    }
}
