/* Stand-in of the host platform: parameter of a mobile bill form. */
package kd.bos.bill;

import kd.bos.form.MobileFormShowParameter;

public class MobileBillShowParameter extends MobileFormShowParameter {
    public void setBillStatus(BillOperationStatus status) {
        setStatus(status.toOperationStatus());
    }
}
