/*
 * Shows toasts on the main thread with the application context and drops repeats. A toast is
 * always shown if more than two seconds have passed since the last one. Within that window, only a
 * message different from the last one is shown. The timing and last-message fields are shared
 * static state, changed only from the main-thread post.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.context.AppContextHolder;
import app.handler.MainHandlerHolder;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint(value = "StaticFieldLeak")
public final class ToastUtils {
    /**
     * The application context, captured once when the class loads. Holding it statically is why
     * StaticFieldLeak is suppressed.
     */
    public static final Context appContext;
    public static String lastMessage;
    public static final ToastUtils INSTANCE;
    public static long lastCheckTime;
    public static long lastShowTime;

    /**
     * Uses the short duration through the default-argument overload.
     */
    public static final void showResourceToast(@StringRes int resId) {
        String string = appContext.getResources().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "mContext.resources.getSt\u2026      resId\n            )");
        showToast(string, 0, 2, null);
    }

    public static final void showToast(final String text, final int duration) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Posting to the main handler lets callers on any thread use this. The dedup fields are
        // then only touched on the main thread.
        MainHandlerHolder.post(() -> ToastUtils.showToastDeduped(text, duration));
    }

    /**
     * Default-argument form: mask bit 2 sets the duration to 0, which is Toast.LENGTH_SHORT.
     */
    public static void showToast(String text, int duration, int mask, Object object) {
        if ((mask & 2) != 0) duration = 0;
        showToast(text, duration);
    }

    public static final void showToastDeduped(final String text, final int duration) {
        Intrinsics.checkNotNullParameter(text, "$text");

        final long now = System.currentTimeMillis();
        lastCheckTime = now;
        // Example: toast A shown at t=0. A at t=1500 is dropped. B at t=1800 is shown and resets
        // the window. A at t=4000 is shown, since more than 2000 ms have passed.
        if (now - lastShowTime > 2000) {
            Toast.makeText(ToastUtils.appContext, text, duration).show();
            lastMessage = text;
            lastShowTime = System.currentTimeMillis();
            return;
        }

        // Inside the window, a repeat of the last text is dropped. If the last text was empty,
        // every toast is dropped until the window ends.
        boolean bool = TextUtils.isEmpty(lastMessage);
        if (bool || Intrinsics.areEqual(text, lastMessage)) {
            return;
        }

        lastMessage = text;
        Toast.makeText(ToastUtils.appContext, text, duration).show();
        // lastCheckTime holds now here, so the two-second window restarts from this toast.
        lastShowTime = lastCheckTime;
    }

    public static final void showShortToast(final String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // A long toast, despite the method name.
        showToast(string, Toast.LENGTH_LONG);
    }

    static {
        // Runs once when the class loads. AppContextHolder must already have a context by then, or
        // appContext will not be set.
        ToastUtils inst = new ToastUtils();
        INSTANCE = inst;
        Context appContext2 = AppContextHolder.getAppContext();
        appContext = appContext2;
    }
}
