/*
 * Holds the approval status code of an approved transfer-in bill; C is the only value defined.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调入/调出审批状态
 */
public enum TransferApproveStatusEnum {

    /** 调入审批通过 */
    transferInApproved("C");

    private final String approveStatus;

    TransferApproveStatusEnum(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getApproveStatus() {
        return approveStatus;
    }
}
