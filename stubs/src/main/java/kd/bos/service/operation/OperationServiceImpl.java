/* Stand-in of the host platform: runs an operation on stored objects of an entity. save stores the
   object again, delete removes it, refresh reads it; any other operation (submit, unsubmit, ...)
   succeeds for each object that exists. A missing object gives an error for its id. */
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        OperationResult result = new OperationResult();
        for (Object pk : pkIds) {
            DynamicObject obj = Store.load(entityNumber, pk);
            if (obj == null) {
                result.addErrorInfo(new OperateErrorInfo(pk, "Data " + pk + " of " + entityNumber + " does not exist."));
                continue;
            }
            if ("save".equals(operationKey)) {
                Store.save(entityNumber, obj);
            } else if ("delete".equals(operationKey)) {
                Store.delete(entityNumber, pk);
            }
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }
}
