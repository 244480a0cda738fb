/* Stand-in of the host platform: collection helpers. */
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRCollUtil {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
