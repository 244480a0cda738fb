/*
 * Form plugin for the transfer-out bill page. An unsubmit request is always cancelled in
 * beforeDoOperation, checked by the transfer validator and, if it passes, turned into a confirm
 * prompt. Only when that prompt returns to confirmCallBack is unsubmit actually invoked through
 * the operation service, followed by a result message and a page refresh. After a successful
 * operation, save switches the page to view mode and termination opens a modal. Binding marks new
 * bills with the transfer-out originator and fills the attachment panel.
 */
package kd.hr.hdm.formplugin.transfer.web.billout;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;
import kd.hr.hdm.common.transfer.util.TransferJudgementUtil;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;
import kd.hr.hdm.formplugin.transfer.web.billin.TransferInBillEdit;

/**
 * @Description 调出单 元数据配置表单 表单插件
 * 
 */
public class TransferOutBillEdit extends HRCoreBaseBillEdit {
	private static final Log LOGGER = LogFactory.getLog(TransferInBillEdit.class);


	/**
	 * Only the unsubmit operation is intercepted. The menu flag from the caller's custom
	 * parameters takes precedence, and TransferCommonUtil supplies it when that parameter is
	 * empty.
	 */
	@Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        FormShowParameter param = this.getView().getFormShowParameter();
        Map<String, Object> customParams = param.getCustomParams();
        String menuflag = (String) customParams.get("menuflag");
        if(ObjectUtils.isEmpty(menuflag)){
        	menuflag = TransferCommonUtil.getMenuflagStr(this.getView());
        }
        String originator = (String)this.getModel().getValue("originator");
        long pkid = (Long)this.getModel().getValue("id");
        // The stored audit status is read back by primary key so that a bill deleted elsewhere is
        // caught before anything is validated or prompted.
        DynamicObject dynamicObject = TransferBillRepository.getInstance().queryOne("auditstatus", pkid);
        String auditStatus = "";
        if (HRStringUtils.equals(operateKey, "unsubmit")) {
            // A missing row cancels the operation with a refresh hint rather than running unsubmit
            // on a bill that no longer exists.
            if(ObjectUtils.isEmpty(dynamicObject)){
                this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "TransferOutBillEdit_5", "hr-hdm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            auditStatus = dynamicObject.getString("auditstatus");
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // A single-element list is passed, so get(0) below relies on the service returning at
            // least one entry for that bill.
            List<DataDiv> dataDivs = ITransferValidatorService.getInstance().batchUnsubmitValidate(Collections.singletonList(dataEntity), menuflag, PermissionValidateUtil.getPermissionAppId(getView()));
            ValidateContext validatorContext = dataDivs.get(0).getValidatorContext();
            // Any validation message blocks unsubmit, and all messages are shown joined by
            // map2String.
            if (validatorContext.getValidateResult().size() > 0) {
                this.getView().showErrorNotification(validatorContext.map2String());
                args.setCancel(true);
            } else {
                // The operation is cancelled even when validation passes, so the platform's
                // unsubmit never runs here. The real call happens only in confirmCallBack under
                // the callback id "callback_unsubmit".
                args.setCancel(true);
                this.getView().showConfirm(ResManager.loadKDString("撤销后流程将回到“待调出部门提交”节点，是否继续?", "TransferOutBillEdit_2", "hr-hdm-formplugin", new Object[0]), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("callback_unsubmit", this));
            }
            }
        }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // A null or failed operation result skips all follow-up handling.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            FormOperate operate = (FormOperate)args.getSource();
            String operateKey = operate.getOperateKey();
            long billId = (Long)this.getModel().getValue("id");
            if (HRStringUtils.equals(operateKey, "donothing_termination")) {
                // Opens hdm_transferterminate as a modal for this bill, passing "out" to mark the
                // transfer-out side.
                TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_transferterminate", billId, "out");
            } else if (HRStringUtils.equals(operateKey, "save")) {
                // After a successful save, the page switches to view mode and refreshes so it
                // shows the persisted values.
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        }
    }

	@Override
    public void beforeBindData(EventObject arg) {
        super.beforeBindData(arg);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Only a page opened in add-new status is stamped with the OUT originator. Existing bills
        // keep their stored value.
        if (TransferJudgementUtil.ADDNEW.test(status)) {
            //调动来源：调出
            this.getModel().setValue("originator", TransferOriginatorEnum.OUT.getOriginator());
        }
    }

	@Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Reacts only to the unsubmit prompt and only when its result equals MessageBoxResult.Yes.
        // Any other answer leaves the bill untouched.
        if ("callback_unsubmit".equals(messageBoxClosedEvent.getCallBackId()) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            OperationServiceImpl operationService = new OperationServiceImpl();
            Object[] objects = {this.getModel().getValue("id")};
            LOGGER.info("unsubmit invoke start:[{}]", System.currentTimeMillis());
            OperateOption operateOption = OperateOption.create();
            // The current page's app id is passed as currbizappid so the operation runs in the
            // context of that app.
            operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
            // Invokes unsubmit on hdm_transferoutbill for this single bill id through the
            // operation service, not through the view.
            OperationResult operationResult = operationService.localInvokeOperation("unsubmit", "hdm_transferoutbill", objects, operateOption);
            LOGGER.info("unsubmit invoke end:[{}]", System.currentTimeMillis());
            if (operationResult.isSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("撤销成功。", "TransferOutBillEdit_4", "hr-hdm-formplugin", new Object[0]));
                LOGGER.info("transfer unsubmit success.");
            } else {
                String message = "";
                // get(0) throws when the result carries no error entries, and the catch then falls
                // back to a generic workflow-failure message.
                try {
                    LOGGER.error("transfer unsubmit fail1 ： {}", operationResult.getAllErrorOrValidateInfo());
                    LOGGER.error("transfer unsubmit fail2 ： {}", operationResult.getAllErrorInfo());
                    message = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
                } catch (Exception e) {
                    message = ResManager.loadKDString("工作流撤销失败，请联系管理员。", "TransferOutBillEdit_6", "hr-hdm-formplugin", new Object[0]);
                    LOGGER.error("transfer unsubmit fail3:", e);
                }
                this.getView().showErrorNotification(message);
            }
            // The refresh runs whether or not unsubmit succeeded, so the page always reflects the
            // stored state afterwards.
            this.getView().invokeOperation("refresh");
            this.getView().sendFormAction(this.getView());
        }
    }

	@Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The primary key is read after binding and handed to initAttachment.
        Object id = this.getModel().getDataEntity().getPkValue();
        this.initAttachment(id);
    }


    /**
     * Fetches the attachments stored for this id under entity hdm_transferinbill and panel key
     * attachmentpanel. It appends them to the panel's current data and rebinds, so entries already
     * in the panel are kept.
     */
    private void initAttachment(Object id) {
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanel");
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("hdm_transferinbill", id, "attachmentpanel");
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
        attachmentData.addAll(attachments);
        attachmentPanel.bindData(attachmentData);
    }
}
