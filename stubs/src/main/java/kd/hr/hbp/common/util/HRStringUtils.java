/* Stand-in of the host platform: string helpers. */
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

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
