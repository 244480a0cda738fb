/* Stand-in of the host platform: date helpers. */
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRDateTimeUtils {
    /** Is a's day before b's day (times of day ignored)? */
    public static boolean dayBefore(Date a, Date b) {
        return format(a, "yyyyMMdd").compareTo(format(b, "yyyyMMdd")) < 0;
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
