/*
 * Regularization bills (hdm_regbasebill).
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;

public interface IRegBillService {

    static IRegBillService getInstance() {
        return new IRegBillService() {
        };
    }

    /**
     * 终止子单流程：已提交、审批中、待重新提交的单据废弃并撤销工作流，审批通过的单据审批状态置为废弃
     */
    default void doBatchTerminateProcess(DynamicObject[] bills) {
        // Bill rows are changed in memory and saved together at the end, while each workflow
        // abandon happens at once as the loop reaches that bill.
        for (DynamicObject bill : bills) {
            String billStatus = bill.getString("billstatus");
            // Only B, D and G bills are moved to F and have their workflow abandoned; A, C, E and
            // any other code keep their billstatus.
            if ("B".equals(billStatus) || "D".equals(billStatus) || "G".equals(billStatus)) {
                bill.set("billstatus", "F");
                Long instanceId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(bill.getPkValue().toString());
                // A null or 0 id means no workflow instance is found for the bill's key, so there
                // is nothing to abandon.
                if (!Objects.isNull(instanceId) && instanceId != 0L) {
                    WorkflowServiceHelper.abandon(instanceId);
                }
            }
            // auditstatus becomes F for every bill, whatever its billstatus was.
            bill.set("auditstatus", "F");
        }
        HDMRegBaseBillRepository.getInstance().update(bills);
    }
}
