// Stand-in for the SafeDK SDK's logger (com.safedk.android.utils.Logger, build-time instrumentation
// residue in the app's code): writes the line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
