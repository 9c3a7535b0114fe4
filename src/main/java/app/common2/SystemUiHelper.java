/*
 * Switches a window between normal system bars and an immersive full-screen mode by setting
 * decor-view visibility flags. It can also report the screen's full pixel height. Immersive mode
 * is detected by checking that all the flags from getImmersiveFlags are set. setSystemUiVisibility
 * uses that check to skip calls that would not change the state.
 */
package app.common2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class SystemUiHelper {
    /**
     * From Jelly Bean, content is laid out behind hidden status and navigation bars. KitKat adds
     * sticky immersion, so the bars return after a swipe but hide again. Older releases can only
     * hide the navigation bar.
     */
    public static int getImmersiveFlags(){
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return flags;
    }

    /**
     * visibility 0 clears all flags and shows the bars. Any other value applies the immersive
     * flags. Nothing happens if the window is already in the requested state.
     */
    public static void  setSystemUiVisibility(Window window, int visibility) {
        View decorView = window.getDecorView();
        boolean oldImmersive = isImmersive(window);

        int flags;
        if (visibility == 0) {//set viewable
            if (!oldImmersive) {
                return;
            }
            flags = 0;
        } else {//set full screen
            if (oldImmersive) {
                return;
            }
            flags = getImmersiveFlags();
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setSystemUiVisibility(Activity activity, int visibility) {
        Window window = activity.getWindow();
        setSystemUiVisibility(window, visibility);
    }

    /**
     * OR-ing the wanted flags into the current ones changes nothing only when all are already set.
     * Example: if HIDE_NAVIGATION is missing, the OR adds it and the result is false.
     */
    public static boolean isImmersive(Window window) {

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if ( (flags | getImmersiveFlags()) == flags)
            return true;
        return false;
    }

    /**
     * From API 17, getRealMetrics includes the system bars. On API 14–16 the height comes from
     * Display.getRawHeight found by reflection, falling back to getMetrics if that fails. Below
     * API 14 it returns 0.
     */
    public static int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealMetrics(outMetrics);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return 0;
        else{
            try {
                Method method = Display.class.getMethod("getRawHeight");
                int height = (int) method.invoke(display);
                return height;
            } catch (Exception e) {
                display.getMetrics (outMetrics);
            }
        }
        return outMetrics.heightPixels;
    }

}
