/*
 * Holds one process-wide Context and an enabled flag in static fields. init sets both, and the
 * getters return null and false until it has run.
 */
package app.context;

import android.content.Context;

public class AppContextHolder {

    public static Context appContext;

    public static boolean enabled;


    public static Context getAppContext() {

        return appContext;
    }


    /**
     * Same field as getAppContext.
     */
    public static Context getContext() {
        return appContext;
    }


    public static void init(Context context, boolean enabled) {

        appContext = context;
        AppContextHolder.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
