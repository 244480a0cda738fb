/*
 * Checks a key for the developer-id prefix: with id abc, abc_name matches and abcname does not;
 * any null input gives false.
 */
package kd.hr.hdm.common.util;

import kd.bos.entity.ISVInfo;

/**
 * 属性工具
 */
public class PropertyUtil {

    private PropertyUtil() {
    }

    /**
     * 是否当前开发商的扩展字段：扩展字段以开发商标识加下划线为前缀
     */
    public static boolean isExtProperty(String key, ISVInfo isvInfo) {
        return key != null && isvInfo != null && isvInfo.getId() != null && key.startsWith(isvInfo.getId() + "_");
    }
}
