/*
 * Static helpers that read display size, density, device identifiers and a fixed user agent
 * string, and that flip the system UI flags of an activity's window. Each method works alone with
 * no shared state. Size lookups go through the default display of the WindowManager from the given
 * context, trying a newer call (by reflection or by API level) and falling back to older calls.
 */
package device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceUtils {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so positive results round to nearest: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px, while 10dp at 1.5 gives 15.5, so 15 px.
        return (int) (dp * scale + 0.5f);
    }

    public static String getAndroidId(Context context) {
        // Returns whatever string the settings provider holds under the ANDROID_ID key, which may
        // be null.
        return Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static int getScreenHeight(Context context) {
        // A null context yields 0 rather than an exception; getRealScreenHeight has no such guard.
        if (context == null) {
            return 0;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenHeight;

            try {
                Class<?>[] getSize = new Class[]{Point.class};
                Point realSize = new Point();
                // Calls Display.getSize reflectively; if the lookup or the call throws, the catch
                // falls back to the older getHeight.
                Display.class.getMethod("getSize", getSize).invoke(display, realSize);
                screenHeight = realSize.y;
            } catch (Exception e) {
                screenHeight = display.getHeight();
            }

            return screenHeight;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth;

            try {
                Class<?>[] getSize = new Class[]{Point.class};
                Point realSize = new Point();
                // Same reflective getSize path as getScreenHeight, reading the x coordinate
                // instead.
                Display.class.getMethod("getSize", getSize).invoke(display, realSize);
                screenWidth = realSize.x;
            } catch (Exception e) {
                screenWidth = display.getWidth();
            }

            return screenWidth;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int result = 0;
        // From API 17, getRealMetrics gives the full display height, including areas such as the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            result = realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                // API 14 to 16 invoke getRawHeight reflectively; any failure falls back to
                // getMetrics, whose height may leave out system bars.
                Method method = Display.class.getMethod("getRawHeight");
                result = (Integer) method.invoke(display);
            } catch (Exception e) {
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                display.getMetrics(realDisplayMetrics);
                result = realDisplayMetrics.heightPixels;
            }
        }

        // Below API 14 neither branch runs, so the result stays 0.
        return result;
    }

    public static String getUserAgent(Context context) {
        // Ignores the context and always returns the same fixed string.
        return "Mozilla/5.0 (Linux; Android 6.0.1; SM-J700F Build/MMB29K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/86.0.4240.75 Mobile Safari/537.36";
    }

    // Toggles the hidden navigation bar, fullscreen and sticky immersive flags together.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void toggleImmersiveMode(Activity activity, int mode) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // lower api
            return;
        }
        // Starts from the decor view's current flags so flags unrelated to immersive mode survive
        // the update.
        int newUiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

        // OR-ing in the sticky flag leaves the value unchanged only when that flag is already set,
        // so this is a bit test for sticky immersive mode.
        boolean isImmersiveModeEnabled = ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == newUiOptions);
        Logger2.logInfo("toggleHideyBar", "uiOptions = " + newUiOptions);
        if (isImmersiveModeEnabled) {
            Logger2.logInfo("toggleHideyBar", "Turning immersive mode mode off. ");
        } else {
            Logger2.logInfo("toggleHideyBar", "Turning immersive mode mode on.");
            // A zero mode only allows turning immersive mode off.
            if (mode == 0) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= 14) {
            // XOR flips each flag rather than setting it, so one call turns the flags on and the
            // next turns them off; each flip only runs at or above its API level check.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Writing the flags back to the decor view is what applies the change to the window.
        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    public DeviceUtils() {
    }
}
