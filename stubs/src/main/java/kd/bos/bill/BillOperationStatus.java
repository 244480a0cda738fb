/* Stand-in of the host platform: the status a bill form is shown in. */
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW, SUBMIT, AUDIT;

    /** The form status it stands for: a submitted or audited bill is only viewed. */
    public OperationStatus toOperationStatus() {
        return this == ADDNEW ? OperationStatus.ADDNEW : this == EDIT ? OperationStatus.EDIT : OperationStatus.VIEW;
    }
}
