/*
 * Covers only the last two transfer states, 4 pending effect and 5 effective, as string codes.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动状态（0 待提交 ... 4 待生效，5 已生效）
 */
public enum TransferStatusEnum {

    /** 待生效 */
    TO_EFFECT("4"),

    /** 已生效 */
    EFFECTED("5");

    private final String status;

    TransferStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
