/*
 * Regularization statuses (regstatus) of an employee / a regularization bill.
 */
package kd.hr.hdm.common.reg.enums;

public enum RegBusinessStatusEnum {
    /** 转正待生效 */
    REG_PENDINGTOBEVALID("1030"),
    /** 已转正 */
    ALREADY_REGED("1040"),
    /** 不予转正 */
    REJECT_REG("1050");

    private final String code;

    RegBusinessStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
