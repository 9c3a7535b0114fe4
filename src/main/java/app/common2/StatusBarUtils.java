package app.common2;

import android.content.Context;

/**
 * The status bar's height, read from the framework's "status_bar_height" dimen (0 when the
 * platform has none).
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
