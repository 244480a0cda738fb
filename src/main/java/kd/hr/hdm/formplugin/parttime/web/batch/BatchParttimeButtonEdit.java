/*
 * Controls toolbar button visibility on the batch part-time bill after data binding. Every button
 * in BUTTON_LIST_ALL is hidden first, then the list chosen by billstatus is shown; for statuses A
 * and G the choice also depends on the form's operation status. Status C additionally shows retry
 * when an entry row has sync result 2 with a new-standard change action, and shows terminate when
 * any row's parttimestatus is 0. An unrecognised status leaves every button hidden.
 */
package kd.hr.hdm.formplugin.parttime.web.batch;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferJudgementUtil;

public class BatchParttimeButtonEdit extends HRCoreBaseBillEdit {

    /**
     * Shown only in the status A view list and the status G non-edit list.
     */
    private static final String BAR_MODIFY = "barmodify";
    // 提交生效
    private static final String BAR_SUBMITEFFECT = "bar_submiteffect";
    // 导入
    private static final String BAR_IMPORTENTRY = "importentry";
    /**
     * The HR import button is paired with importentry in the add, edit and status G edit lists.
     */
    private static final String BAR_IMPORTENTRY_HR = "import_entrydata_hr";
    // 新增分录行
    private static final String BAR_NEWENTRY = "newentry";
    // 删除行分录
    private static final String BAR_DELETEENTRY = "deleteentry";
    // 终止
    private static final String BAR_TERMINATE = "bar_terminate";
    //全部常用按钮
    private static final List<String> BUTTON_LIST_ALL = Arrays.asList(BAR_NEWENTRY, BAR_DELETEENTRY, BAR_MODIFY, BAR_SUBMITEFFECT, "bar_save", "bar_submit", "bar_unsubmit", "donothing_close", "bar_termination", "bar_viewflowchart", BAR_TERMINATE, "donothing_retry",BAR_IMPORTENTRY,BAR_IMPORTENTRY_HR);

    //新增或复制界面显示的按钮
    private static final List<String> BUTTON_LIST_ADD_ADDNEW = Arrays.asList(BAR_NEWENTRY, BAR_DELETEENTRY, "bar_save", "donothing_close",BAR_IMPORTENTRY,BAR_IMPORTENTRY_HR);
    //查看界面显示的按钮
    private static final List<String> BUTTON_LIST_ADD_VIEW = Arrays.asList(BAR_MODIFY, "bar_submit", BAR_SUBMITEFFECT, "donothing_close");

    //编辑界面显示的按钮
    private static final List<String> BUTTON_LIST_ADD_EDIT = Arrays.asList(BAR_NEWENTRY, BAR_DELETEENTRY, "bar_save", "donothing_close", BAR_IMPORTENTRY_HR, BAR_IMPORTENTRY);

    //提交或审核中显示的按钮
    private static final List<String> BUTTON_LIST_SUBMIT = Arrays.asList("bar_unsubmit", "donothing_close", "bar_termination", "bar_viewflowchart", BAR_TERMINATE);

    //审批未通过可提交
    private static final List<String> BUTTON_LIST_TO_RESUBMIT = Arrays.asList(BAR_MODIFY, "bar_submit", "donothing_close", BAR_TERMINATE);
    /**
     * Used for status G in edit mode: save, close and both imports replace modify and submit.
     */
    private static final List<String> BUTTON_LIST_TO_RESUBMIT_EDIT = Arrays.asList("bar_save", "donothing_close", BAR_IMPORTENTRY, BAR_IMPORTENTRY_HR);

    /**
     * Shown for status D.
     */
    private static final List<String> BUTTON_LIST_AUDITING = Arrays.asList("bar_unsubmit", "bar_termination", "bar_viewflowchart", "donothing_close", BAR_TERMINATE);

    //审核完成显示的按钮
    private static final List<String> BUTTON_LIST_AUDITED = Arrays.asList("donothing_close", "bar_viewflowchart");

    //驳回状态
    private static final List<String> BUTTON_LIST_REJECTED = Arrays.asList("donothing_close", "bar_viewflowchart");

    //废弃状态
    private static final List<String> BUTTON_LIST_ABANDON = Arrays.asList("donothing_close", "bar_viewflowchart");

    @Override
    public void afterBindData(EventObject event) {
        // The parent binding runs first, so billstatus and the entry rows are loaded before
        // visibility is decided.
        super.afterBindData(event);
        setButtonVisible();
    }

    /**
     * Hiding must come before showing, because each status list only turns buttons on. A button
     * missing from BUTTON_LIST_ALL would keep whatever visibility it had before.
     */
    private void setButtonVisible() {
        //先隐藏所有按钮
        setAllButtonInvisible(BUTTON_LIST_ALL);
        // 处理单据状态
        billStatusHandle();
    }

    /**
     * 根据单据状态，设置按钮显示
     */
    private void billStatusHandle() {
        //当前单据状态
        String billStatus = (String) this.getModel().getValue("billstatus");
        // 表单的状态
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        //根据单据状态，显示对应的按钮
        switch (billStatus) {
            // ADDNEW is tested before VIEW, and any other operation status is treated as editing.
            case "A":
                //如果是新增和复制的界面
                if (TransferJudgementUtil.ADDNEW.test(operationStatus)) {
                    setAllButtonVisible(BUTTON_LIST_ADD_ADDNEW);
                    //如果是查看界面
                } else if (TransferJudgementUtil.VIEW.test(operationStatus)) {
                    setAllButtonVisible(BUTTON_LIST_ADD_VIEW);
                    //如果是编辑界面
                } else {
                    // 添加分录行按钮
                    setAllButtonVisible(BUTTON_LIST_ADD_EDIT);
                }
                break;
            // Status B shows the unsubmit, termination, flowchart, terminate and close list.
            case "B":
                setAllButtonVisible(BUTTON_LIST_SUBMIT);
                break;
            case "G":
                //审批不通过
                if (TransferJudgementUtil.EDIT.test(operationStatus)) {
                    setAllButtonVisible(BUTTON_LIST_TO_RESUBMIT_EDIT);
                } else {
                    setAllButtonVisible(BUTTON_LIST_TO_RESUBMIT);
                }
                break;
            case "D":
                setAllButtonVisible(BUTTON_LIST_AUDITING);
                break;
            case "C":
                // Retry was already hidden with the full list, so it is set explicitly here from
                // the row check.
                this.getView().setVisible(retryButtonVisible(), new String[]{"donothing_retry"});
                setAllButtonVisible(BUTTON_LIST_AUDITED);
                // Runs after the audited list is shown. It only ever turns terminate on, relying
                // on the earlier hide-all to keep it off otherwise.
                setTerminateButton();
                break;
            case "E":
                setAllButtonVisible(BUTTON_LIST_REJECTED);
                break;
            case "F":
                setAllButtonVisible(BUTTON_LIST_ABANDON);
                break;
            // Any other status shows nothing, so all buttons stay hidden.
            default:
                break;
        }
    }

    private void setTerminateButton() {
        DynamicObjectCollection entryentities = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // One row with parttimestatus "0" is enough to show terminate.
        Optional<DynamicObject> any = entryentities.stream().filter(dy -> "0".equals(dy.getString("parttimestatus"))).findAny();
        if (any.isPresent()) {
            getView().setVisible(Boolean.TRUE, new String[]{BAR_TERMINATE});
        }
    }

    // 分录中存在同步结果为 2 且变动操作为新标准的行时显示重试按钮
    private boolean retryButtonVisible() {
        DynamicObjectCollection entryinfo = getModel().getEntryEntity("entryentity");
        // With no entry rows there is nothing to retry, so the button stays hidden.
        if (ObjectUtils.isEmpty(entryinfo)) {
            return false;
        }
        // Both conditions must hold on the same row; a row with synresult 2 but an action that is
        // not a new change action does not count.
        List<DynamicObject> list = entryinfo.stream().filter(o -> "2".equals(o.getString("synresult")) && o.getBoolean("affaction.isnewchgaction")).collect(Collectors.toList());
        return list.size() > 0;
    }

    /**
     * 将传入的按钮列表设置为隐藏
     *
     * @param buttonList 按钮列表
     */
    private void setAllButtonInvisible(List<String> buttonList) {
        // Each button is hidden with its own setVisible call, in list order.
        buttonList.forEach(button -> this.getView().setVisible(Boolean.FALSE, new String[]{button}));
    }

    /**
     * 将传入的按钮列表设置为显示
     *
     * @param buttonList 按钮列表
     */
    private void setAllButtonVisible(List<String> buttonList) {
        buttonList.forEach(button -> this.getView().setVisible(Boolean.TRUE, new String[]{button}));
    }
}
