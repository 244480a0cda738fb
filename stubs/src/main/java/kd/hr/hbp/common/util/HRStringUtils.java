/* Stand-in of the host platform: string helpers. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public class HRStringUtils extends StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Fills each "{}" with the next argument, e.g. format("{}-{}", 1, 2) is "1-2". */
    public static String format(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object a : args) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(pattern, from, at).append(a);
            from = at + 2;
        }
        return sb.append(pattern.substring(from)).toString();
    }
}
