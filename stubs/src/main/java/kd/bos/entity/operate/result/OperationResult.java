/* Stand-in of the host platform: the outcome of an operation; it succeeds when no error was given. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> errors = new ArrayList<>();
    private boolean cancelled;

    public boolean isSuccess() {
        return !cancelled && errors.isEmpty();
    }

    /** Marks an operation that a plug-in cancelled before it ran. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void addErrorInfo(OperateErrorInfo error) {
        errors.add(error);
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return new ArrayList<IOperateInfo>(errors);
    }
}
