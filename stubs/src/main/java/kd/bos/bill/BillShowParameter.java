/* Stand-in of the host platform: parameter of a bill form. */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
}
