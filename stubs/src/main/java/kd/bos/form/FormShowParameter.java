/* Stand-in of the host platform: what a form is opened with. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private String appId;
    private String caption;
    private Object pkId;
    private OperationStatus status;
    private OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams == null ? new HashMap<String, Object>() : customParams;
    }

    public <T> T getCustomParam(String key) {
        @SuppressWarnings("unchecked")
        T value = (T) customParams.get(key);
        return value;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
}
