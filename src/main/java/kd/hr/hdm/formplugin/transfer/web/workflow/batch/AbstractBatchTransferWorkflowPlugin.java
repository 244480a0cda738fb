package kd.hr.hdm.formplugin.transfer.web.workflow.batch;

import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

/**
 * 批量调动单工作流插件基类：单据连同分录行一起加载、修改、保存
 */
public abstract class AbstractBatchTransferWorkflowPlugin extends AbstractTransferWorkflowPlugin {
}
