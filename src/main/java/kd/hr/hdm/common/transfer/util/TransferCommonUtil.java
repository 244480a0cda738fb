/*
 * Form helpers for transfer pages: mapping a form id to a menu flag, detecting a workflow approval
 * view, and writing basedata names into labels. Both label setters read the model value and go
 * through setText, which skips a missing label and replaces empty text with "--" or "" as the
 * caller asks.
 */
package kd.hr.hdm.common.transfer.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;

/**
 * 调动通用工具
 */
public class TransferCommonUtil {

    /**
     * Placeholder shown for empty values when emptyAsDash is true.
     */
    private static final String EMPTY_TEXT = "--";

    private TransferCommonUtil() {
    }

    /**
     * 由表单标识推出授权菜单标识：调出单 out、调入单 in、我的调动 my、批量调动 batch，其余为调动申请 apply
     */
    public static String getMenuflagStr(IFormView view) {
        // Exact, case-sensitive match against four bill form ids; any other id falls through to
        // apply.
        String formId = view.getFormShowParameter().getFormId();
        if ("hdm_transferoutbill".equals(formId)) {
            return "out";
        } else if ("hdm_transferinbill".equals(formId)) {
            return "in";
        } else if ("hdm_mytransferbill".equals(formId)) {
            return "my";
        } else if ("hdm_transferbatch".equals(formId)) {
            return "batch";
        }
        return "apply";
    }

    /**
     * 是否为工作流审批视图：在审批应用中打开，或由工作流页面（wf_ 开头）打开
     */
    public static boolean isAuditView(IFormView view) {
        // Opening from the wftask app counts as an approval view at once; otherwise only the
        // direct parent's form id is checked, not any further ancestor.
        if ("wftask".equals(view.getFormShowParameter().getAppId())) {
            return true;
        }
        IFormView parentView = view.getParentView();
        return parentView != null && parentView.getFormShowParameter().getFormId() != null
                && parentView.getFormShowParameter().getFormId().startsWith("wf_");
    }

    /**
     * 标签显示基础资料字段的名称
     *
     * @param emptyAsDash 字段为空时是否显示"--"，否则显示空文本
     */
    public static void setLblBaseDataText(IFormView view, IDataModel model, String lblKey, String field, Boolean emptyAsDash) {
        DynamicObject value = (DynamicObject) model.getValue(field);
        // A null value and a value without a name both reach setText as empty text.
        setText(view, lblKey, value == null ? null : value.getString("name"), emptyAsDash);
    }

    /**
     * 标签显示多选基础资料字段的名称，以"、"连接
     */
    public static void setLblMultiBaseDataText(IFormView view, IDataModel model, String lblKey, String field, Boolean emptyAsDash) {
        DynamicObjectCollection rows = (DynamicObjectCollection) model.getValue(field);
        List<String> names = new ArrayList<>();
        if (rows != null) {
            for (DynamicObject row : rows) {
                // Rows of a multi-select basedata field hold the item under fbasedataid; a row
                // without that property is used as the item itself.
                DynamicObject baseData = row.containsProperty("fbasedataid") ? row.getDynamicObject("fbasedataid") : row;
                // Blank names are dropped, so rows named A and "  " show just A, and no rows give
                // an empty join that setText then replaces.
                if (baseData != null && ObjectUtils.isNotEmpty(baseData.getString("name"))) {
                    names.add(baseData.getString("name"));
                }
            }
        }
        setText(view, lblKey, String.join("、", names), emptyAsDash);
    }

    private static void setText(IFormView view, String lblKey, String text, Boolean emptyAsDash) {
        Label label = view.getControl(lblKey);
        // A label key with no control on the view is skipped without error.
        if (label == null) {
            return;
        }
        if (ObjectUtils.isEmpty(text)) {
            // Only Boolean.TRUE gives the dash; false or null gives empty text.
            text = Boolean.TRUE.equals(emptyAsDash) ? EMPTY_TEXT : "";
        }
        label.setText(text);
    }
}
