/*
 * Turns a DataValidate result into at most one message on a form view.
 */
package kd.hr.hdm.common.parttime.util;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.hr.hdm.common.parttime.entity.DataValidate;

public class ParttimeUtils {

    private ParttimeUtils() {
    }

    /**
     * 有错误信息时提示错误；只有警告信息时弹出是否继续的确认框，确认后由监听插件继续操作
     */
    public static void showWarnConfirmOrErrorMsg(IFormView view, ConfirmCallBackListener listener, DataValidate<?> dataValidate) {
        // Errors take precedence: when any exist, warnings are not shown and the listener is never
        // called.
        if (!dataValidate.getErrorMsgs().isEmpty()) {
            view.showErrorNotification(String.join("\n", dataValidate.getErrorMsgs()));
        } else if (!dataValidate.getWarnMsgs().isEmpty()) {
            // Messages are joined one per line; with neither errors nor warnings nothing is shown.
            view.showConfirm(String.join("\n", dataValidate.getWarnMsgs()), MessageBoxOptions.YesNo, listener);
        }
    }
}
