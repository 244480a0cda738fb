/* Stand-in of the host platform: a list column showing one field (a dotted path is allowed). */
package kd.bos.entity.list.column;

public class AbstractColumnDesc {
    private final String fieldKey;
    private boolean fixed;

    public AbstractColumnDesc(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
