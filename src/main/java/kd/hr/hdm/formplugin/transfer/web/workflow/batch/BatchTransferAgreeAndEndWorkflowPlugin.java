/*
 * Batch counterpart for agreeing and ending a transfer workflow. ownExecute sets the header's bill
 * and audit status to "C". Each row of "entryentity" gets the to-effect transferstatus and
 * entry-level statuses "C". ownEndExecute then puts every entry row into effect through the
 * effect-transfer service, using the row's own id rather than the header id.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.batch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 审核流程完成事务性插件
 */
public class BatchTransferAgreeAndEndWorkflowPlugin extends AbstractBatchTransferWorkflowPlugin implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(BatchTransferAgreeAndEndWorkflowPlugin.class);

    @Override
    protected void ownExecute(DynamicObject billDataEntity) {
        billDataEntity.set("billstatus", "C");
        billDataEntity.set("auditstatus", "C");
        DynamicObjectCollection entry = billDataEntity.getDynamicObjectCollection("entryentity");
        // An empty entry collection leaves only the header statuses changed.
        entry.stream().forEach(row -> {
            row.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());
            row.set("entrybillstatus", "C");
            row.set("entryauditstatus", "C");
        });
    }

    @Override
    protected void ownEndExecute(DynamicObject billDataEntity) {
        DynamicObjectCollection entry = billDataEntity.getDynamicObjectCollection("entryentity");
        for(DynamicObject row:entry) {
            // Each row has its own try block, so one row failing is logged and the remaining rows
            // are still processed.
            try{
                IEffectTransferService.getInstance().excuteEffectTransfer(row.getLong("id"));
            }catch (Exception ex){
                LOGGER.error(ex);
            }
        }
    }
}
