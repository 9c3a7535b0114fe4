package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Util class to save Android preferences.
 */
@SuppressWarnings("WeakerAccess")
public class PrefsUtils {
    public static SharedPreferences prefs;

    public static boolean getBoolean(String key, boolean defValue) {
        // An empty key returns defValue without touching prefs.
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        // init must run first, otherwise prefs is null and this throws.
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Get int value by key in preference file.
     *
     * @param key key of value
     * @return value
     */
    public static int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return prefs.getInt(key, 0);
    }

    /**
     * Get int value by key in preference file, return defValue if not existed.
     *
     * @param key key of value
     * @return integer
     */
    public static int getInt(String key, int defValue) {
        // An empty key returns 0 here, not defValue.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        return prefs.getInt(key, defValue);
    }

    /**
     * Get long value by key in preference file.
     *
     * @param key key of value
     * @return value
     */
    public static long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        return prefs.getLong(key, 0);
    }

    /**
     * Get string value by key.
     *
     * @param key key of value
     * @return value
     */
    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        return prefs.getString(key, "");
    }

    /**
     * Init preference instance, this method should be called first.
     *
     * @param context context of app
     */
    public static void init(Context context) {
        // Only the first init creates the instance. The application context is used so no Activity
        // is held by this static field.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("QuantumPlayer", Context.MODE_PRIVATE);
        }
    }

    public static void putInt2(String key, int value) {
        if (TextUtils.isEmpty(key)) return;

        // commit writes synchronously, so it blocks the calling thread until storage is updated.
        prefs.edit().putInt(key, value).commit();
    }

    public static void putLong2(String key, long value) {
        if (TextUtils.isEmpty(key)) return;

        prefs.edit().putLong(key, value).commit();
    }

    public static void putString2(String key, String value) {
        // An empty value is never stored. The previous value stays in place.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        prefs.edit().putString(key, value).commit();
    }
}
