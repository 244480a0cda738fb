/* Stand-in of the host platform: map helpers. */
package kd.hr.hbp.common.util;

import java.util.Map;

public class HRMapUtils {
    public static boolean isNotEmpty(Map<?, ?> m) {
        return m != null && !m.isEmpty();
    }
}
