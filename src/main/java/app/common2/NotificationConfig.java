package app.common2;

import android.os.Build;

/**
 * Whether the app's notifications are bundled into groups (API 24 and up).
 */
public final class NotificationConfig {
    private NotificationConfig() {
    }

    public static boolean isGroupEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
