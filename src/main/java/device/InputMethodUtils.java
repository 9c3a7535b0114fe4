package device;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard utility class.
 */
@SuppressWarnings("unused")
public class InputMethodUtils {
    /**
     * Hide soft keyboard.
     *
     * @param context context of app
     * @param view    view attached by keyboard when soft keyboard was showed
     */
    public static void hideKeyboard(Context context, View view) {
        // Nothing is hidden without a view, since its window token identifies the keyboard owner.
        if (view == null) {
            return;
        }

        // The service may be unavailable, so a null manager is skipped silently.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show input method when can edit.
     *
     * @param context context of app
     * @param view    view that receives the input
     */
    public static void showKeyboard(Context context, View view) {
        // Unlike hideKeyboard, the view is passed to showSoftInput without a null check.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
