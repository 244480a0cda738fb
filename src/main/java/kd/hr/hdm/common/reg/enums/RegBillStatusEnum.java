/*
 * Bill statuses (billstatus) of regularization bills.
 */
package kd.hr.hdm.common.reg.enums;

import java.util.Arrays;

/**
 * Each constant pairs the stored billstatus code with its display name; IRegBillService compares
 * the raw codes B, D, G and F directly.
 */
public enum RegBillStatusEnum {
    TEMPSTORAGE("A", "暂存"),
    SUBMITTED("B", "已提交"),
    APPROVEPASSED("C", "审批通过"),
    APPROVING("D", "审批中"),
    APPROVEREJECTED("E", "审批不通过"),
    ABANDONED("F", "已废弃"),
    WAITRESUBMIT("G", "待重新提交"),
    /**
     * PPC has the same name as D, so getName cannot tell the two apart.
     */
    PROCESSING("PPC", "审批中");

    private final String code;
    private final String name;

    RegBillStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** 状态名称；未知编码返回 null */
    public static String getName(String code) {
        // Linear search over the constants; a null or unknown code matches nothing and yields
        // null.
        return Arrays.stream(values()).filter(e -> e.code.equals(code)).findFirst()
                .map(e -> e.name).orElse(null);
    }
}
