/* Stand-in of the host platform: an operation's error about one object. */
package kd.bos.entity.operate.result;

public class OperateErrorInfo implements IOperateInfo {
    private final Object pkValue;
    private final String message;

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return pkValue + ": " + message;
    }
}
