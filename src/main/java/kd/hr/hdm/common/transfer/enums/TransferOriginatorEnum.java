/*
 * Only OUT, code 1, and MY, code 3, are defined; originator codes 0 and 2 have no constant here.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动来源：调动申请 0、调出 1、调入 2、我的调动 3
 */
public enum TransferOriginatorEnum {

    /** 调出 */
    OUT("1"),
    /** 我的调动 */
    MY("3");

    private final String originator;

    TransferOriginatorEnum(String originator) {
        this.originator = originator;
    }

    public String getOriginator() {
        return originator;
    }
}
