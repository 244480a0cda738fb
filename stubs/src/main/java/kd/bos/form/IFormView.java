/* Stand-in of the host platform: a form as its plug-ins see it (kd.bos.host.HostView implements it). */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends FormShowParameter> T getFormShowParameter();

    IDataModel getModel();

    IFormView getParentView();

    /** The control of that key, or null when the form has none. */
    <T extends Control> T getControl(String key);

    String getPageId();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    /** Sends the other view's pending changes to the client (nothing to do here). */
    void sendFormAction(IFormView view);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void returnDataToParent(Object data);

    void close();
}
