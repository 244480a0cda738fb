/*
 * Maps the name of a changed field to an action over the view and model, which is returned for the
 * caller to run. Unmatched fields get an action that does nothing. A person change reads that
 * person's card fields and copies ten of them into transfer-out fields, then derives the post
 * pattern. A date change compares the last working day with the actual or planned transfer date. A
 * dispatch-number change looks up an appointment relation and stores its id and a save-wait flag
 * in the page cache before asking. Org, company, post-pattern and job changes delegate to
 * ITransferBillService. Confirmations carry the callback ids "callback_crossdate" and
 * "appdispatchnum".
 */
package kd.hr.hdm.formplugin.transfer.web.common.propertychange;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;

/**
 * 调动单据字段变化处理：按变化的字段选出要执行的动作
 */
public class EntryPropertyChangedHandler {

    /**
     * Resource project used for every message this class loads.
     */
    private static final String PROJECT = "hr-hdm-formplugin";

    /** 调出信息字段 -> 人员档案卡片字段 */
    private static final Map<String, String> BEFORE_FIELDS = new LinkedHashMap<>();

    static {
        // Insertion order of the linked map is the order in which fillBeforeInfo sets these
        // fields.
        BEFORE_FIELDS.put("bemployee", "employee_id");
        BEFORE_FIELDS.put("bcompany", "company_id");
        BEFORE_FIELDS.put("borg", "adminorg_id");
        BEFORE_FIELDS.put("bposition", "position_id");
        BEFORE_FIELDS.put("bstposition", "stdposition_id");
        BEFORE_FIELDS.put("bjob", "job_id");
        BEFORE_FIELDS.put("bbaselocation", "location_id");
        BEFORE_FIELDS.put("laborreltype", "laborreltype_id");
        BEFORE_FIELDS.put("laborrelstatus", "laborrelstatus_id");
        BEFORE_FIELDS.put("bmanagescope", "managingscope_id");
    }

    /**
     * Holds no per-form state, so one instance is shared.
     */
    private static final EntryPropertyChangedHandler INSTANCE = new EntryPropertyChangedHandler();

    public static EntryPropertyChangedHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Never returns null, so callers can run the result without checking it.
     */
    public BiConsumer<IFormView, IDataModel> propertyChange(PropertyChangedArgs args) {
        switch (args.getProperty().getName()) {
            case "ermanfile":
                return this::fillBeforeInfo;
            case "plandate":
            case "realitydate":
            case "transferoutlastdate":
                return this::confirmCrossDate;
            case "appdispatchnum":
                return this::confirmAppRemoveRel;
            case "aorg":
            case "acompany":
                // Passes 0 as the third argument of the service's date-range consumer.
                return (view, model) -> ITransferBillService.getInstance().setTransferBillDateRange().accept(view, model, 0);
            case "postpattern":
            case "ajob":
                return (view, model) -> ITransferBillService.getInstance().setAJobInfoEnable(view);
            default:
                // Fields with no handling get an action that does nothing.
                return (view, model) -> {
                };
        }
    }

    /**
     * 人员变化：调出信息取自人员档案，清空人员时一并清空
     */
    private void fillBeforeInfo(IFormView view, IDataModel model) {
        // A cleared person gives an empty card list, then an empty card, so every mapped field is
        // set to null.
        DynamicObject ermanfile = (DynamicObject) model.getValue("ermanfile");
        List<Map<String, Object>> cards = ermanfile == null ? Collections.emptyList()
                : PersonExternalService.getInstance().invokeGetCardFields(Collections.singletonList((Long) ermanfile.getPkValue()));
        Map<String, Object> card = cards.isEmpty() ? Collections.emptyMap() : cards.get(0);
        // A card missing a key sets that field to null.
        BEFORE_FIELDS.forEach((field, cardField) -> model.setValue(field, card.get(cardField)));
        // 岗位模式：有岗位为岗位(1)，有标准岗位为标准岗位(0)，否则职位(2)
        String postPattern = card.get("position_id") != null ? "1" : card.get("stdposition_id") != null ? "0" : "2";
        // An empty card, from no person or no card returned, clears bpostpattern instead of
        // writing "2".
        model.setValue("bpostpattern", card.isEmpty() ? null : postPattern);
    }

    /**
     * 调出部门最后工作日不早于调动日期时，提示确认；取消时由页面插件清空这些日期
     */
    private void confirmCrossDate(IFormView view, IDataModel model) {
        // The actual transfer date wins and the planned date is the fallback. With both the last
        // day and the transfer date on 2024-03-01, before() is false and the prompt shows; with
        // the last day on 2024-02-29 it does not. No prompt while either date is null.
        Date lastDate = (Date) model.getValue("transferoutlastdate");
        Date transferDate = (Date) model.getValue("realitydate");
        if (transferDate == null) {
            transferDate = (Date) model.getValue("plandate");
        }
        if (lastDate != null && transferDate != null && !lastDate.before(transferDate)) {
            view.showConfirm(ResManager.loadKDString("调出部门最后工作日不早于调动日期，是否继续？", "EntryPropertyChangedHandler_0", PROJECT),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener("callback_crossdate"));
        }
    }

    /**
     * 任免文号变化：按文号和员工找到任免关系时，缓存其id并询问是否关联；回答前页面保存需等待（prop_change_save）
     */
    private void confirmAppRemoveRel(IFormView view, IDataModel model) {
        String dispatchNum = (String) model.getValue("appdispatchnum");
        DynamicObject employee = (DynamicObject) model.getValue("bemployee");
        // A null, empty or all-blank number, or no transfer-out employee, leaves the cache
        // untouched and shows nothing.
        if (dispatchNum == null || dispatchNum.trim().isEmpty() || employee == null) {
            return;
        }
        DynamicObject appRemoveRel = ITransferBillApplicationService.getInstance().getAppointRemoveRelObj(dispatchNum, (Long) employee.getPkValue());
        // With no matching relation nothing is cached, so the save-wait flag is set only when a
        // question is actually asked.
        if (appRemoveRel == null) {
            return;
        }
        // The id is cached before the prompt so the answer handler can read it under
        // "appremoverel".
        view.getPageCache().put("appremoverel", String.valueOf(appRemoveRel.getPkValue()));
        view.getPageCache().put("prop_change_save", "1");
        // The dispatch number fills {0} of the question.
        view.showConfirm(ResManager.loadKDString("任免文号{0}有对应的任免关系，是否关联？", "EntryPropertyChangedHandler_1", PROJECT, dispatchNum),
                MessageBoxOptions.YesNo, new ConfirmCallBackListener("appdispatchnum"));
    }
}
