/* Stand-in of the host platform: the four sides of a control's padding (e.g. "1px_solid_#CCCCCC", "2px"). */
package kd.bos.metadata.form;

public class Padding {
    private String top;
    private String bottom;
    private String left;
    private String right;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
