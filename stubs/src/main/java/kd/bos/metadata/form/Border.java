/* Stand-in of the host platform: the sides of a control's border (e.g. "1px_solid_#CCCCCC"). Only the
   side something reads is kept; the others would matter only to rendering, which the stand-in does not do. */
package kd.bos.metadata.form;

public class Border {
    private String left;

    public void setTop(String top) {
    }

    public void setBottom(String bottom) {
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
    }
}
