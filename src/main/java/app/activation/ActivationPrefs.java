/*
 * Wraps one named SharedPreferences file as static get and put helpers for activation values.
 * Every helper first makes sure the prefs handle exists, opening it lazily from the app context if
 * needed. Every put commits synchronously while holding a lock on that handle and returns commit's
 * success flag.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContextHolder;
import app.common2.PreferenceUtils;

/**
 * 激活相关的SharedPreferences存储操作
 */
public class ActivationPrefs {
    public static String PREFS_NAME = "activation.pre";
    public static SharedPreferences prefs;

    /**
     * The lazy open lets the helpers run before any explicit init, but it needs AppContextHolder
     * to hold a context by then.
     */
    public static void ensureInitialized() {
        if (prefs == null) {
            init(AppContextHolder.getContext());
        }
    }

    public static int getInt(String key, int defVal) {
        ensureInitialized();
        return prefs.getInt(key, defVal);
    }

    public static long getLong(String key, long defVal) {
        ensureInitialized();
        return prefs.getLong(key, defVal);
    }

    public static String getString(String key, String defVal) {
        ensureInitialized();
        return prefs.getString(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        ensureInitialized();
        return prefs.getBoolean(key, defVal);
    }

   /**
    * Opens the file named by PREFS_NAME; changing that name makes previously stored activation
    * values unreachable.
    */
   public static void init(Context context) {
        prefs = PreferenceUtils.getSharedPreferences(context, PREFS_NAME);
    }

    /**
     * commit writes before returning and blocks the caller; the lock serializes writers that go
     * through these helpers.
     */
    public static boolean putInt(String key, int value) {
        ensureInitialized();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
    }

    public static boolean putLong(String key, long value) {
        ensureInitialized();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
    }

    public static boolean putString(String key, String value) {
        ensureInitialized();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        }
    }

    public static boolean putBoolean(String key, boolean value) {
        ensureInitialized();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
    }
}
