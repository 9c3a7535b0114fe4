/*
 * Shows toasts from any thread. Off the main looper's thread, the show methods wrap the same
 * request in a Runnable, pass it to MainHandlerHolder.post and return null; the Runnable repeats
 * the call with the context from AppContextHolder. On the main thread they build, show and return
 * the toast, or return null on any exception.
 */
package app.util3;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.handler.MainHandlerHolder;

public class ToastUtils {

    public static boolean isBlank(final String str) {
        // Whitespace-only text counts as blank but null does not: "  " gives true, null gives
        // false.
        return str != null ? TextUtils.isEmpty(str.trim()) : false;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Toast showToastResource(Context context, int resourceId) {
        Toast toast = null;
        try {
            if (!isMainThread()) {
                postToastResource(resourceId);
            } else if (resourceId != 0) {
                toast = Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception e) {
            return null;
        }
        return toast;
    }

    public static void postToastResource(final int resourceId) {
        Runnable toastRunnable = new Runnable() {

            @Override
            public void run() {
                showToastResource(AppContextHolder.getAppContext(), resourceId);
            }
        };
        MainHandlerHolder.post(toastRunnable);
    }

    public static Toast showToastText(Context context, String text) {
        Toast toast = null;
        try {
            if (!isMainThread()) {
                postToastText(text);
            } else if (!isBlank(text)) {
                // Text toasts use the short duration, while the resource toasts above use the long
                // one.
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            return null;
        }
        return toast;
    }

    public static void postToastText(final String text) {
        Runnable toastRunnable = new Runnable() {

            @Override
            public void run() {
                showToastText(AppContextHolder.getAppContext(), text);
            }
        };
        MainHandlerHolder.post(toastRunnable);
    }


}
