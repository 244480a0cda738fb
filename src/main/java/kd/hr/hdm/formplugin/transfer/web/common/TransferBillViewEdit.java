/*
 * Drives the read-mostly transfer application bill form by shaping its layout and labels from the
 * bill's own field values. registerListener hooks the person field's F7 lookup, and beforeBindData
 * does the main work: it switches status-"G" bills opened in view mode to bill view status and
 * shows or hides the audit panel. It also fills header and before/after labels and backfills job
 * class texts through JobExternalService. It then sets enablement and visibility by post pattern
 * and organization route. setPersonPatternView reads persongroupfield, which setPersonPattern
 * derives from superiorchannel when existing data is loaded. afterBindData merges attachments from
 * the employee's own transfer bill.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.external.JobExternalService;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;
import kd.hr.hdm.common.transfer.constants.TransferCharacterConstrats;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;
import kd.hr.hdm.common.transfer.util.TransferJudgementUtil;
import kd.sdk.hr.common.utils.DefaultValueUtil;

/**
 * hdm
 * 异动申请单(只读)表单插件
 */

public class TransferBillViewEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The layout may not contain personfield, so a null control ends registration quietly
        // instead of failing when the form opens.
        BasedataEdit personFile = getView().getControl("personfield");
        if (personFile == null) {
            return;
        }
        personFile.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        if ("personfield".equals(fieldKey)) {
            // Only the personfield lookup is registered here, so every opened F7 list receives
            // showeffect "0" as a custom parameter for its own plugins to read.
            evt.getFormShowParameter().setCustomParam("showeffect", "0");
        }
    }

    @Override
    public void beforeBindData(EventObject event) {
        // The base plugin's binding preparation runs first, so the checks below see its state.
        super.beforeBindData(event);

        IDataModel dataModel = this.getModel();
        IFormView formView = this.getView();
        DynamicObject dataEntity = dataModel.getDataEntity();
        String billStatus = dataEntity.getString("billstatus");
        OperationStatus status = formView.getFormShowParameter().getStatus();
        // Only the combination of bill status "G" and VIEW open status switches the bill to
        // BillOperationStatus.VIEW; every other combination keeps the status the form was opened
        // with.
        if (HRStringUtils.equals(billStatus, "G") && OperationStatus.VIEW.equals(status)) {
            ((IBillView) formView).setBillStatus(BillOperationStatus.VIEW);
        }

        // 非审批视图且存在工作流时按异动状态显示审批面板，否则隐藏
        if (!TransferCommonUtil.isAuditView(formView) && dataEntity.getBoolean("isexistsworkflow")) {
            // With a workflow present outside the audit view, visibility then depends on
            // transferstatus; everywhere else the right panel is always hidden.
            setAuditPanelVisible(dataModel, formView);
        } else {
            formView.setVisible(Boolean.FALSE, new String[]{"rightmainpanel"});
        }

        // 设置界面数据
        setViewData();

        // 编辑状态时 设置界面值是否可以修改
        if (TransferJudgementUtil.EDIT.test(status)) {
            // Only in edit status does the bill service decide which after-transfer job fields may
            // be edited; view status leaves enablement untouched.
            ITransferBillService.getInstance().setAJobInfoEnable(formView);
        }

        // 隐藏辅助信息页签
        formView.setVisible(Boolean.FALSE, new String[]{"personalinfoprepanel"});
        // 岗位模式逻辑
        setPostPatternView();
        // This runs after setPostPatternView, so even when the person group panel is enabled,
        // arealitysuperior inside it can still be disabled by the organization route.
        setPersonPatternView();
        setBPostPatternView();
    }

    /**
     * 数据绑定后初始化附件
     *
     * @param e 事件参数
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initAttachment(this.getModel().getDataEntity());
    }

    @Override
    public void afterLoadData(EventObject event) {
        setPersonPattern();
        // 异动前档案为空时，取档案字段的值
        IDataModel model = getModel();
        // Only a null before-transfer file is filled from ermanfile, so a value already stored on
        // the bill is never overwritten.
        if (model.getValue("b_ermanfile") == null) {
            model.setValue("b_ermanfile", model.getValue("ermanfile"));
        }
    }

    /**
     * 根据岗位模式设置人员组面板是否可编辑
     */
    private void setPostPatternView() {
        // Only the two PosTypeEnum codes change the panel; any other value, including null, leaves
        // its enablement as the layout set it.
        String postPattern = this.getModel().getDataEntity().getString("postpattern");
        IFormView formView = this.getView();
        if (HRStringUtils.equals(postPattern, PosTypeEnum.POS.getCode())) {
            formView.setEnable(Boolean.TRUE, new String[]{"persongrouppanelap"});
        } else if (HRStringUtils.equals(postPattern, PosTypeEnum.STD_POS.getCode())) {
            formView.setEnable(Boolean.FALSE, new String[]{"persongrouppanelap"});
        }
    }

    /**
     * 设置岗位模式-岗位类型
     */
    private void setBPostPatternView() {
        // A null pattern returns before any change, so the layout's default visibility of the
        // three controls stays in place.
        if (this.getModel().getValue("bpostpattern") == null) {
            return;
        }
        // Exactly one before-transfer position control stays visible: a position shows bposition, a
        // standard position bstposition, a job bjob; any other value changes nothing.
        if (PosTypeEnum.POS.getCode().equals(this.getModel().getValue("bpostpattern"))) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"bposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bstposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bjob"});
        } else if (PosTypeEnum.STD_POS.getCode().equals(this.getModel().getValue("bpostpattern"))) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"bstposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bjob"});
        } else if (PosTypeEnum.JOB.getCode().equals(this.getModel().getValue("bpostpattern"))) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"bjob"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bstposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"bposition"});
        }
    }

    /**
     * 组织路线设置
     */
    private void setPersonPattern() {
        // Any superiorchannel other than "0", including null, yields persongroupfield "1".
        if (HRStringUtils.equals("0", (String) this.getModel().getValue("superiorchannel"))) {
            this.getModel().setValue("persongroupfield", "0");
        } else {
            this.getModel().setValue("persongroupfield", "1");
        }
    }

    /**
     * 组织路线设置
     */
    private void setPersonPatternView() {
        // Value "0" locks the actual superior field; any other value, including null, makes it
        // editable.
        if ("0".equals(this.getModel().getValue("persongroupfield"))) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"arealitysuperior"});
        } else {
            this.getView().setEnable(Boolean.TRUE, new String[]{"arealitysuperior"});
        }
    }

    /**
     * 设置界面数据
     */
    private void setViewData(){
        // Header, transfer labels and job class texts are filled in that order, all from the
        // current model and view.
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        // 设置抬头
        setBillHead(model,view);
        // 设置异动信息
        setTransferInfo(model,view);
        // 设置通序序列
        setJobAllClass(model,view);
    }

    /**
     * 设置岗位通序序列
     */
    private void setJobAllClass(IDataModel model, IFormView view){
        // Both emptiness checks are taken before any value is written, so only text fields that
        // were empty on the stored bill get filled.
        boolean ajobclasstextIsNull = TransferJudgementUtil.ormLocalValueIsNull("ajobclasstext").test(model);
        boolean bjobclasstextIsNull = TransferJudgementUtil.ormLocalValueIsNull("bjobclasstext").test(model);

        DynamicObject aevaluaJobDy = (DynamicObject) model.getValue("aevaluationjob");
        DynamicObject bevaluaJobDy = (DynamicObject) model.getValue("bevaluationjob");

        // With neither evaluation job present, the service is not called and both texts stay as
        // stored.
        if(aevaluaJobDy==null && bevaluaJobDy==null) return;

        // A missing job side keeps id 0, which is still sent to the service; if no entry comes
        // back for it, getOrDefault yields an empty text.
        long ajobId = 0L;
            if(aevaluaJobDy!=null){
                // The after-transfer job is keyed by its boid, the before-transfer job by its id,
                // and the map lookups below use these same keys.
                ajobId = aevaluaJobDy.getLong("boid");
            }

            long bjobId = 0L;
            if(bevaluaJobDy!=null){
                bjobId = bevaluaJobDy.getLong("id");
            }

        // One call resolves both ids with the current date. For example, ajobId 100 and bjobId 0
        // with a result holding only key 100 fill ajobclasstext from it and set bjobclasstext to
        // "".
        Map<Long, String> jobClassInfoMap = JobExternalService.getInstance().invokeGetJobClassLongNameByJobAndBsed(Arrays.asList(ajobId,bjobId), new Date());

        if(ajobclasstextIsNull){
            String ajobAllClass = jobClassInfoMap.getOrDefault(ajobId, "");
            model.setValue("ajobclasstext",ajobAllClass);
        }

        if(bjobclasstextIsNull){
            String bjobAllClass = jobClassInfoMap.getOrDefault(bjobId, "");
            model.setValue("bjobclasstext",bjobAllClass);
        }
    }

    /**
     * 设置异动申请单审核面板的显示，审批面板、审批记录等
     */
    private void setAuditPanelVisible(IDataModel model, IFormView view) {
        String transferStatus = (String) model.getValue("transferstatus");
        // Transfer status "0" hides the audit panel; any other value, including null, shows it.
        if ("0".equals(transferStatus)) {
            view.setVisible(Boolean.FALSE, new String[]{"rightmainpanel"});
        } else {
            view.setVisible(Boolean.TRUE, new String[]{"rightmainpanel"});
        }
    }

    /**
     * 设置人员异动申请单据标题
     */
    private void setBillHead(IDataModel model, IFormView view) {
        DynamicObject affaction = (DynamicObject) model.getValue("affaction");
        if (affaction == null) {
            return;
        }
        // Two fixed affaction ids get labels from TransferCharacterConstrats; every other action
        // uses its own name as the header text.
        long affactionId = affaction.getLong("id");
        String labelName;
        if (affactionId == 1050L) {
            labelName = TransferCharacterConstrats.getTransfein();
        } else if (affactionId == 1060L) {
            labelName = TransferCharacterConstrats.getTransfercross();
        } else {
            labelName = affaction.getString("name");
        }

        Label lbltransfertypeedit = view.getControl("lbltransfertypeedit");
        lbltransfertypeedit.setText(labelName);
    }

    /**
     * 设置异动信息的显示
     */
    private void setTransferInfo(IDataModel model, IFormView view) {
        // 任职类型
        TransferCommonUtil.setLblBaseDataText(view, model, "lblappointtype", "postype", Boolean.FALSE);
        // 用工关系类型
        TransferCommonUtil.setLblBaseDataText(view, model, "llaborreltype", "laborreltype", Boolean.FALSE);
        // 用工关系状态
        TransferCommonUtil.setLblBaseDataText(view, model, "llaborrelstatus", "laborrelstatus", Boolean.FALSE);

        // bcompany and borg each feed two labels, so the source and target label pairs show the
        // same before-transfer values.
        TransferCommonUtil.setLblBaseDataText(view, model, "lblcompany", "bcompany", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lbladmingorg", "borg", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lblcompanysource", "bcompany", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lbladminorgsource", "borg", Boolean.TRUE);

        TransferCommonUtil.setLblBaseDataText(view, model, "lblpositionsource", "bposition", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lbllocaltionsource", "bbaselocation", Boolean.TRUE);
        // 异动前岗位 - 标准岗位
        TransferCommonUtil.setLblBaseDataText(view, model, "lblspositionsource", "bstposition", Boolean.TRUE);

        TransferCommonUtil.setLblBaseDataText(view, model, "lblbjobsource", "bjob", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lbladminorgsource1", "bmanagescope", Boolean.TRUE);
        TransferCommonUtil.setLblBaseDataText(view, model, "lblpositiontarget1", "amanagescope", Boolean.TRUE);
        // Leader and superior fields go through the multi-basedata variant, which writes the
        // several selected values into a single label.
        TransferCommonUtil.setLblMultiBaseDataText(view, model, "lblleaderbefore", "borgleader", Boolean.TRUE);
        TransferCommonUtil.setLblMultiBaseDataText(view, model, "lblleaderbefore11", "bsuperior", Boolean.TRUE);
        TransferCommonUtil.setLblMultiBaseDataText(view, model, "lblleaderafter", "arealityorgleader", Boolean.TRUE);
        TransferCommonUtil.setLblMultiBaseDataText(view, model, "lblhrbuafter2", "arealitysuperior", Boolean.TRUE);

    }

    @Override
    public void afterCreateNewData(EventObject arg) {
        // A new bill starts with all after-transfer position, organization, job and class text
        // fields locked. Then postpattern takes its configured default and superiorchannel is set
        // to "0", which drives the organization route.
        getView().setEnable(Boolean.FALSE, new String[]{"aposition", "aorg", "astposition", "abaselocation", "persongrouppanelap", "arealitysuperior", "amanagescope", "postpattern", "workingplan", "aevaluationjob", "ajobgradescm", "ajobgrade", "ajoblevelscm", "ajoblevel", "ajobscm", "ajobfamily", "ajobclass", "ajobseq", "ajobclasstext", "bjobclasstext"});
        Object postPattern = DefaultValueUtil.getDefaultValue(this.getModel(), "postpattern");
        this.getModel().setValue("postpattern", postPattern);
        this.getModel().setValue("superiorchannel", "0");
        // Only the employee-facing hdm_mytransferbill form reopens position, organization and work
        // location for input; other forms keep them locked.
        if ("hdm_mytransferbill".equals(this.getView().getFormShowParameter().getFormId())){
            getView().setEnable(Boolean.TRUE, new String[]{"aposition", "aorg", "abaselocation"});
        }
    }

    /**
     * 初始化附件，来自于我的异动的单据附件
     * @param transferBill 异动单
     */
    private void initAttachment(DynamicObject transferBill) {
        // Only the hdm_transferapply form loading a bill whose originator is MY pulls in extra
        // attachments; every other case keeps the panel as bound.
        if ("hdm_transferapply".equals(this.getView().getFormShowParameter().getFormId()) && TransferOriginatorEnum.MY.getOriginator().equals(transferBill.getString("originator"))) {
            AttachmentPanel attachmentPanel = this.getControl("attachmentpanel");
            // Attachments stored under hdm_mytransferbill with the same primary key are appended
            // to the panel's current list and rebound, so both sets appear together.
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("hdm_mytransferbill", transferBill.getPkValue(), "attachmentpanel");
            List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
            attachmentData.addAll(attachments);
            attachmentPanel.bindData(attachmentData);
        }
    }
}
