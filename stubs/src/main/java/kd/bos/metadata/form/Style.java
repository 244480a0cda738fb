/* Stand-in of the host platform: border and padding of a control's design. */
package kd.bos.metadata.form;

public class Style {
    private Border border;
    private Padding padding;

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }
}
