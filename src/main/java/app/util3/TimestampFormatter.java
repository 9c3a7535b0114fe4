/*
 * Formats the current time with a SimpleDateFormat pattern the caller gives, returning null when
 * the pattern is invalid or formatting fails in any other way.
 */
package app.util3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {

    public static String formatCurrentTime(String format) {
        String time = null;
        try {
            SimpleDateFormat formatterML = new SimpleDateFormat(format);
            Date date = new Date();
            time = formatterML.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return time;
    }
}
