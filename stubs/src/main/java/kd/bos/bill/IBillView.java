/* Stand-in of the host platform: a bill form's view. */
package kd.bos.bill;

import kd.bos.form.IFormView;

public interface IBillView extends IFormView {
    void setBillStatus(BillOperationStatus status);
}
