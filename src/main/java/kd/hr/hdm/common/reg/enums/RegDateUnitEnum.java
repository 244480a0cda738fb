/*
 * Units of probation lengths (probationunit).
 */
package kd.hr.hdm.common.reg.enums;

import java.util.Arrays;

/**
 * Codes 1 to 3 stand for a probation length in days, months or years.
 */
public enum RegDateUnitEnum {
    DAY("1", "天"),
    MONTH("2", "个月"),
    YEAR("3", "年");

    private final String code;
    private final String name;

    RegDateUnitEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** 单位名称；未知编码返回空串 */
    public static String getName(String code) {
        // Unknown or null codes give an empty string, not null, so concatenating the result after
        // a number never produces the text null.
        return Arrays.stream(values()).filter(e -> e.code.equals(code)).findFirst()
                .map(e -> e.name).orElse("");
    }
}
