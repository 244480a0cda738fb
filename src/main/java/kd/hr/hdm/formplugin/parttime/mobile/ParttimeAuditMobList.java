/*
 * Customizes the mobile approval list of part-time application bills. The list is restricted to
 * rows whose mid is 0 and sorted by effective date, and a bill number click opens the bill page
 * with the person's name in its caption. Before submit or submit-and-effect it checks bill
 * statuses and, for a single selected bill, runs the business validations. If those fail, a
 * confirm box is shown whose Yes answer makes confirmCallBack re-run the same operation with a
 * flag variable. Discard is pre-checked per bill, and the outcome goes onto the operation option;
 * the list then refreshes after a discard.
 */
package kd.hr.hdm.formplugin.parttime.mobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.util.SerializationUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceHelper;
import kd.hr.hdm.business.domain.parttime.validate.ParttimeValidateHelper;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.parttime.entity.DataValidateBuilder;
import kd.hr.hdm.common.parttime.util.ParttimeUtils;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;

/** 类描述：兼职申请单移动审批的列表界面插件类
 */
public class ParttimeAuditMobList extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(ParttimeAuditMobList.class);
    /**
     * Fields loaded for the selected bills before submit; validateData receives bills with only
     * these fields.
     */
    private static final String SELECT_FIELDS="billno,effectdate,partperson,billstatus,auditstatus,person,apositiontype,aposition,astdposition,bjob,affaction";
    /**
     * 点击单据编号-跳转相应数据的查看页面
     *
     * @param args 超链接点击事件参数
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancels the default hyperlink handling so that only the page opened below is shown.
        args.setCancel(true);
        IListView listview = (IListView) this.getView();
        // The focused row's primary key is turned into a long, which is both the page id and the
        // key for the caption's name lookup.
        long  id = HRJSONUtils.getLongValOfCustomParam(listview.getFocusRowPkId());
        String caption = ResManager.loadKDString("兼职申请单-{0}", "ParttimeApplyBillList_1",
            "hr-hdm-formplugin", new Object[]{getParttimePersonName(id)});
        TransferPageUtil.showPage(this.getView(), "hdm_parttimeapplybill", id, caption, null);
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // Only rows whose mid equals 0 are listed; every row with another mid value is excluded.
        QFilter batchParttimeFilter = new QFilter("mid", "=", 0L);
        setFilterEvent.getQFilters().add(batchParttimeFilter);
        // Newest effective date first; rows on the same date are ordered by audit status
        // ascending.
        setFilterEvent.setOrderBy("effectdate DESC,auditstatus ASC");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        String operateKey = formOperate.getOperateKey();
        //获取选中行
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        if ("submit".equals(operateKey) || "submiteffect".equals(operateKey)) {
            // confirmCallBack re-invokes the operation with a variable named after the operation
            // key; when the helper reports this flag for the option and key, all checks below are
            // skipped.
            if (ParttimeValidateHelper.getCallbackCheckFlag(option, operateKey)) {
                return;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            List<Long> billIds = Arrays.stream(primaryKeyValues).map(pk -> (Long) pk).collect(Collectors.toList());
            // 查询提交单据信息
            DynamicObject[] partBills = ParttimeApplyRepository.getInstance().queryByIds(SELECT_FIELDS, billIds);
           // 提交操作的单据状态只能是：暂存、待重新提交
            Set<String> billstatusSet = Arrays.stream(partBills)
                .map(bill -> bill.getString("billstatus"))
                .filter(billstatus -> "A".equals(billstatus) || "G".equals(billstatus))
                .collect(Collectors.toSet());
            // Submit is blocked only when no selected bill is A or G; for example, bills with
            // statuses A and C give {A}, and the submit goes on.
            if ("submit".equals(operateKey) && !billstatusSet.contains("A") && !billstatusSet.contains("G")){
                getView().showErrorNotification(ResManager.loadKDString("只能提交单据状态为“暂存”“待重新提交”的单据。",
                    "ParttimeApplyBillList_17", "hr-hdm-formplugin", new Object[]{}));
                args.setCancel(true);
                return;
            }
            //提交并生效操作的单据状态只能是：暂存
            if ("submiteffect".equals(operateKey) && !billstatusSet.contains("A")) {
                getView().showErrorNotification(
                    ResManager.loadKDString("只能提交并生效单据状态为“暂存”的单据。", "ParttimeApplyBillList_18",
                        "hr-hdm-formplugin", new Object[]{}));
                args.setCancel(true);
                return;
            }
            // The business validation runs only when exactly one row is selected, and partBills[0]
            // is that bill; multi-row submits skip it.
            if (selectedRows.size() == 1 && !validateData(partBills[0], operateKey)) {
                args.setCancel(true);
                return;
            }
        }

        if ("discard".equals(operateKey)) {
            // When this variable is already on the option, the checks are skipped so already
            // processed data is not validated again.
            if (option.containsVariable("batchop_completed")) {
                LOGGER.info("already process the data, then pass");
                return;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            // Returns the ids of the selected bills that fail the terminate check.
            Set<Long> failIds = ParttimeServiceHelper.validateTerminateFlow(primaryKeyValues);
            // The discard is cancelled only when every selected bill fails; for example, 1 failure
            // out of 3 still lets it run for the others.
            if (failIds.size() == primaryKeyValues.length) {
                getView().showErrorNotification(ResManager.loadKDString(
                    "只能终止单据状态为“待重新提交”“已提交”“审批中”“审批通过”且兼职流程状态为“兼职流程中”的单据。",
                    "PartBillDiscardOp_0", "hr-hdm-opplugin", new Object[0]));
                args.setCancel(true);
            }
            // The result is passed on through the option: "success" set to "1" when nothing
            // failed, otherwise the failed ids as a JSON string.
            if (failIds.size() == 0) {
                option.setVariableValue("success", "1");
            } else {
                option.setVariableValue("failIds", SerializationUtils.toJsonString(failIds));
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (HRStringUtils.equals("discard", formOperate.getOperateKey())) {
            // Reloads the list after a discard so the rows show their new statuses.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<String> fixedColumnList = initDefaultFixedColumnList();
        // Freezes each column named by initDefaultFixedColumnList so it stays in place while the
        // list scrolls sideways.
        fixedColumnList.forEach(column -> {
            args.getListColumn(column).setFixed(true);
        });
    }

    @Override
    public void packageData(PackageDataEvent event) {
        super.packageData(event);
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) event.getSource();
        if (HRStringUtils.equals(columnDesc.getFieldKey(), "person.headsculpture")) {
            String photo = event.getRowData().getString("person.headsculpture");
            // Both an empty photo value and the literal text "null" fall back to the default
            // person image.
            if (HRStringUtils.isEmpty(photo) || "null".equals(photo)) {
                photo = "/images/pc/emotion/default_person_82_82.png";
            }
            event.setFormatValue(photo);
        }
    }

    /**
     * 确认框回调：用户确认后重新执行对应操作
     *
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        final String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only confirmations whose callback id is save, submit or submiteffect are acted on; any
        // other box closes without effect.
        if (!isValidOp(callBackId)) {
            return;
        }
        if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            OperateOption operateOption = OperateOption.create();
            // Sets the flag variable, named after the operation, that lets the re-run pass the
            // checks in beforeDoOperation, and carries over the current app id from the show
            // parameter.
            operateOption.setVariableValue(callBackId, "true");
            operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
            this.getView().invokeOperation(callBackId, operateOption);
        }
    }

    private String getParttimePersonName(Object billId) {
        // Loads only person.name for the bill; an empty name gives a localized placeholder instead
        // of a blank caption.
        DynamicObject bill = ParttimeApplyRepository.getInstance().queryOne("person.name",billId);
        String localePersonName = bill.getString("person.name");
        if (HRStringUtils.isEmpty(localePersonName)) {
            return ResManager.loadKDString("未知", "ParttimeApplyBillList_2",
            "hr-hdm-formplugin", new Object[0]);
        }
        return localePersonName;
    }

    /**
     * 是否可处理的操作
     * @param callBackId
     * @return
     */
    private boolean isValidOp(String callBackId) {
        return HRStringUtils.equals("save", callBackId) || HRStringUtils.equals("submit", callBackId)
            || HRStringUtils.equals("submiteffect", callBackId);
    }

    /**
     * Returns a new mutable list on every call, and being protected, a subclass can override it to
     * freeze other columns.
     */
    protected List<String> initDefaultFixedColumnList() {
        List<String> fixedColumnList = new ArrayList<>();
        //默认冻结头像列和姓名列
        fixedColumnList.add("person.headsculpture");
        fixedColumnList.add("person.name");
        return fixedColumnList;
    }

    /**
     * 提交、提交并生效操作执行前数据校验
     *
     * @param partBill
     * @return
     */
    private boolean validateData(DynamicObject partBill, String operateKey) {
        // The three checks run in a fixed order (quit, employee file change, then cross check)
        // against one shared wrapper, which also holds what is shown when a check fails.
        DataValidate<DynamicObject> dataValidate = DataValidateBuilder.builderSinge(partBill);
        boolean validateResult = ParttimeValidateHelper.quitValidate
            .and(ParttimeValidateHelper.ermanfFileChangeValidate)
            // 交叉校验
            .and(ParttimeValidateHelper.crossValidate)
            .test(dataValidate);
        if (!validateResult) {
            // The operation key is used as the confirm callback id, so confirmCallBack knows which
            // operation to re-invoke when the user answers Yes.
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(operateKey, this);
            ParttimeUtils.showWarnConfirmOrErrorMsg(this.getView(), confirmCallBacks, dataValidate);
            return false;
        }
        return true;
    }

}
