/* Stand-in of the host platform: the sides of a control's padding (e.g. "2px"). Only the sides something
   reads are kept; the others would matter only to rendering, which the stand-in does not do. */
package kd.bos.metadata.form;

public class Padding {
    private String top;
    private String right;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setBottom(String bottom) {
    }

    public void setLeft(String left) {
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
