package device;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

/**
 * Parse util class to parse values to the right type.
 */
public class ParseUtils {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
     * threads at once.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Parse string to integer.
     *
     * @param value string value to parse
     * @return parsed integer
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        try {
            // 有些地方可能是小数的形式
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parse string to float.
     *
     * @param value string value to parse
     * @return parsed float
     */
    public static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0.0f;
        }

        try {
            // Bad input returns 0.0f instead of throwing.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0.0f;
        }
    }
}
