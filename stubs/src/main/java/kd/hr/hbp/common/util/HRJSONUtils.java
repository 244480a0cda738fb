/* Stand-in of the host platform: reading custom parameters. */
package kd.hr.hbp.common.util;

public class HRJSONUtils {
    /** A custom parameter (number or digits text) as a Long; 0 when absent or blank. */
    public static Long getLongValOfCustomParam(Object param) {
        if (param instanceof Number) {
            return ((Number) param).longValue();
        }
        String s = param == null ? "" : param.toString().trim();
        return s.isEmpty() ? 0L : Long.valueOf(s);
    }
}
