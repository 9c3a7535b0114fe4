package app.common2;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContextHolder;

/**
 * The app's SharedPreferences: a named file for a caller's own settings, and the app's default
 * file for the plain key/value reads and writes.
 */
public final class PreferenceUtils {
    public static final PreferenceUtils INSTANCE = new PreferenceUtils();
    private static final String DEFAULT_NAME = "app_preferences";

    private PreferenceUtils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(AppContextHolder.getAppContext(), DEFAULT_NAME);
    }

    public static String getString(String key) {
        return INSTANCE.getSharedPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        INSTANCE.getSharedPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return INSTANCE.getSharedPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        INSTANCE.getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return INSTANCE.getSharedPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        INSTANCE.getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key) {
        return INSTANCE.getSharedPreferences().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        INSTANCE.getSharedPreferences().edit().putLong(key, value).apply();
    }
}
