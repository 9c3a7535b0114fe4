package app.util3;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.context.AppContextHolder;

/**
 * dp to px conversions and the screen size in px.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** dp to px with the application's display metrics. */
    public static int dp(float dp) {
        Context context = AppContextHolder.getAppContext();
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
