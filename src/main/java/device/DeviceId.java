package device;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/** This install's WhisperLink device uuid: made once, then kept in the app's preferences. */
public final class DeviceId {
    private static final String PREFS = "whisperlink_device";
    private static final String KEY = "uuid";

    private DeviceId() {
    }

    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
