// Stand-in for Tencent MMKV (com.tencent:mmkv, not served): a small working replacement kept in
// SharedPreferences. Only the members the app calls, under the short names it calls them by:
// h() = defaultMMKV, c = decodeBool, d = decodeInt, e = decodeString, l/m = encode int/String,
// q = initialize(rootDir, logLevel).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static String rootDir;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static String q(String dir, Enum<?> logLevel) {
        rootDir = dir;
        return rootDir;
    }

    public static synchronized MMKV h() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean c(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int d(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String e(String key) {
        return prefs.getString(key, null);
    }

    public boolean l(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean m(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
