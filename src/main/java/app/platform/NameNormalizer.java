package app.platform;

import android.os.Build;

/** Whether the device picker UI can be shown: the list dialog always, the popup from Android 3.0 (ListPopupWindow). */
public final class NameNormalizer {
    private NameNormalizer() {
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isPopupAvailable() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
