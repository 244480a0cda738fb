/* Stand-in of the host platform: parameter of a list (or F7 list) over the entity billFormId. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
