/*
 * Maps each position type to the string code stored in data: STD_POS 0, POS 1, JOB 2.
 */
package kd.hr.hdm.common.parttime.enums;

/**
 * 任职类型：岗位、标准岗位、职位
 */
public enum PosTypeEnum {
    STD_POS("0"), POS("1"), JOB("2");

    private final String code;

    PosTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
