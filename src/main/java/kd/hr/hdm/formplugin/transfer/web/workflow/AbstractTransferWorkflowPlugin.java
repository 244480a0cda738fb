/*
 * Workflow hook that loads the bill named by the execution's entity number and business key, lets
 * the subclass change it, saves it, then runs the after-save step. ownEndExecute receives the same
 * object after updateOne, so it sees the saved values. Work done there is not part of that save.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.extitf.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调动单工作流插件基类：加载流程的单据，ownExecute 改单据，保存，再 ownEndExecute
 */
public abstract class AbstractTransferWorkflowPlugin implements IWorkflowPlugin {

    @Override
    public void notify(AgentExecution execution) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(execution.getEntityNumber());
        // The business key is parsed with Long.valueOf, so a non-numeric key throws
        // NumberFormatException before either hook runs.
        DynamicObject billDataEntity = helper.loadSingle(Long.valueOf(execution.getBusinessKey()));
        ownExecute(billDataEntity);
        helper.updateOne(billDataEntity);
        ownEndExecute(billDataEntity);
    }

    /** 保存前修改单据 */
    protected abstract void ownExecute(DynamicObject billDataEntity);

    /** 单据保存后执行 */
    protected abstract void ownEndExecute(DynamicObject billDataEntity);
}
