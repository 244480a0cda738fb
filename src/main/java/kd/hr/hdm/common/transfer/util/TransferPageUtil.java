/*
 * Opens forms from a transfer page: bills read-only in a new main tab, and other forms in a modal
 * window with the bill id and menu flag passed as custom parameters.
 */
package kd.hr.hdm.common.transfer.util;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 调动页面跳转工具
 */
public class TransferPageUtil {

    private TransferPageUtil() {
    }

    /**
     * 以查看状态在新页签打开单据
     *
     * @param customParams 传给单据的自定义参数，可为空
     */
    public static void showPage(IFormView view, String formId, Object pkId, String caption, Map<String, Object> customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setCaption(caption);
        // Fixed to VIEW, so this method cannot open a bill for editing.
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // A null map means no custom parameters; given entries are copied into the parameter's own
        // map.
        if (customParams != null) {
            parameter.getCustomParams().putAll(customParams);
        }
        view.showForm(parameter);
    }

    /**
     * 以模态窗打开单据相关的表单，billId 与菜单标识作为自定义参数传入
     */
    public static void showFormViewOfModal(IFormView view, String formId, Object billId, String menuflag) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // Passed under the keys billId and menuflag, so the receiving form has to read those exact
        // names.
        parameter.setCustomParam("billId", billId);
        parameter.setCustomParam("menuflag", menuflag);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
