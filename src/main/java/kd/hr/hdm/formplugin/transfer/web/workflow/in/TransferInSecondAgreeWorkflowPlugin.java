/*
 * Workflow plugin for the second agreement on the transfer-in side. ownExecute writes the
 * transferInApproved status value into the transfer-out status, bill status and audit status
 * fields. It also sets transferstatus to to-effect, as the batch plugin does.
 * ownEndExecute triggers the effect-transfer service for the bill's id and logs any exception
 * instead of rethrowing it.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.in;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferApproveStatusEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

public class TransferInSecondAgreeWorkflowPlugin extends AbstractTransferWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(TransferInSecondAgreeWorkflowPlugin.class);

    @Override
    protected void ownExecute(DynamicObject billDataEntity) {
        billDataEntity.set("transferoutstatus", TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        billDataEntity.set("transferstatus",TransferStatusEnum.TO_EFFECT.getStatus());
        billDataEntity.set("billstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        billDataEntity.set("auditstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());
    }

    @Override
    protected void ownEndExecute(DynamicObject billDataEntity) {
        try{
            IEffectTransferService.getInstance().excuteEffectTransfer(billDataEntity.getLong("id"));
        }catch (Exception ex){
            LOGGER.error(ex);
        }
    }
}
