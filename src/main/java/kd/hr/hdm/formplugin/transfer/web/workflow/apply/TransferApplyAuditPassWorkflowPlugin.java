/*
 * Workflow plugin for an approved transfer application. ownExecute marks the bill's transfer
 * status as to-effect and sets both bill and audit status to "C". ownEndExecute asks the
 * effect-transfer service to carry out the transfer for the bill's id. Any failure there is only
 * logged, so the workflow step does not see it.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.apply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

public class TransferApplyAuditPassWorkflowPlugin extends AbstractTransferWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(TransferApplyAuditPassWorkflowPlugin.class);

    @Override
    protected void ownExecute(DynamicObject billDataEntity) {
        billDataEntity.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());
        billDataEntity.set("billstatus", "C");
        billDataEntity.set("auditstatus", "C");
    }

    @Override
    protected void ownEndExecute(DynamicObject billDataEntity) {
        try {
            IEffectTransferService.getInstance().excuteEffectTransfer(billDataEntity.getLong("id"));
        } catch (Exception ex) {
            LOGGER.error(ex);
        }
    }

}
