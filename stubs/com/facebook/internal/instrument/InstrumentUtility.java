// Stands in for the Facebook SDK's instrument utilities (see stubs/com/facebook/FacebookSdk.java): a
// thread's stack as text, and whether the thread is running SDK code.
package com.facebook.internal.instrument;

public final class InstrumentUtility {
    public static String getStackTrace(Thread thread) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }

    public static boolean isSDKRelatedThread(Thread thread) {
        for (StackTraceElement element : thread.getStackTrace()) {
            if (element.getClassName().startsWith("com.facebook")) {
                return true;
            }
        }
        return false;
    }
}
