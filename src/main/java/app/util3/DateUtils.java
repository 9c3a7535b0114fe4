/*
 * Small string and date helpers: pattern-based date formatting, a fixed-pattern timestamp for the
 * current moment, and emptiness and trim checks that accept null.
 */
package app.util3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("");

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String dateStr = dateFormat.format(date);
        return dateStr;
    }

    public static String getCurrentDateTime() {
        Date date = new Date();
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");

    }

    /**
     * True <=> <code>null</code> or empty. 空白字符串在此算非空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Trim string, null till empty.
     */
    public static String trimToEmpty(final String str) {
        return str == null ? "" : str.trim();
    }

}
