/* Stand-in of the host platform: an operation ran; the source is its FormOperate. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.FormOperate;

public class AfterDoOperationEventArgs extends EventObject {
    private final OperationResult operationResult;

    public AfterDoOperationEventArgs(FormOperate source, OperationResult operationResult) {
        super(source);
        this.operationResult = operationResult;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
