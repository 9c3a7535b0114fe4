// Stands in for the Amazon in-app purchasing SDK's logger (see stubs/com/amazon/android/Kiwi.java): logs
// to logcat under its tag; errors are on, trace is off.
package com.amazon.android.framework.util;

import android.util.Log;

public class KiwiLogger {
    public static boolean TRACE_ON = false;
    public static boolean ERROR_ON = true;
    public final String tag;

    public KiwiLogger(String tag) {
        this.tag = tag;
    }

    public void trace(String message) {
        if (TRACE_ON) {
            Log.d(this.tag, message);
        }
    }

    public void error(String message) {
        if (ERROR_ON) {
            Log.e(this.tag, message);
        }
    }
}
