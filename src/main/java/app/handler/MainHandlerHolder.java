package app.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one Handler on the main looper.
 */
public final class MainHandlerHolder {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandlerHolder() {
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
