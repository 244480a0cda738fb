/*
 * Provides a single emptiness test, used by the transfer utilities, for text, collections, maps
 * and arrays.
 */
package kd.hr.hdm.common.transfer.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象判空工具
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * null、空白文本、空集合、空映射、空数组均视为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // Whitespace-only text counts as empty, for example "  " gives true.
            return obj.toString().trim().isEmpty();
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Checked by reflection, so primitive arrays such as new int[0] also count as empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other object, including the number 0 or Boolean false, is not empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
