/*
 * Helpers for the picker. Resource ids are looked up by reflection on the generated R classes of
 * one fixed resource package, and 0 is returned when the lookup fails. Work can be posted to the
 * main thread, and platform and popup support can be checked.
 */
package app.devices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.connection.Log2;
import app.platform.NameNormalizer;

public class DevicePickerUtil {
    private static final String RESOURCE_PACKAGE = "com.amazon.whisperlink.devicepicker.android.resources";

    public static int getResourceId(Context context, String defType, String name) {
        int id = lookupResourceId(context, RESOURCE_PACKAGE, defType, name);
        return id;
    }

    public static int lookupResourceId(Context context, String packageName, String defType, String name) {
        int id = 0;
        try {
            // For example, defType "string" with name "title_text" reads the static field
            // title_text of the package's R$string class; the null receiver works because the
            // field is static.
            id = Class.forName(packageName + ".R$" + defType).getField(name).getInt(null);
        } catch (IllegalArgumentException e) {
            Log2.error("Util", "error retrieving resource", e);
        } catch (SecurityException e) {
            Log2.error("Util", "error retrieving resource", e);
        } catch (IllegalAccessException e) {
            Log2.error("Util", "error retrieving resource", e);
        } catch (NoSuchFieldException e) {
            Log2.error("Util", "error retrieving resource", e);
        } catch (ClassNotFoundException e) {
            Log2.error("Util", "error retrieving resource", e);
        }
        // Each failure is logged and leaves id at 0, which some callers test to mean not found.
        Log2.debug("Util", "getResIdentifier:" + defType + ":" + name + "=" + id);
        return id;
    }

    public static void runOnMainThread(Runnable action) {
        // A new Handler is made per call, and the action is always queued, even when the caller is
        // already on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(action);
    }

    public static boolean isSupported() {
        return NameNormalizer.isAvailable();
    }

    public static boolean supportsPopupWindow(Context context) {
        // The popup is chosen only when it is supported and its background drawable resolves to a
        // nonzero id.
        return (NameNormalizer.isPopupAvailable() && DevicePickerUtil.getResourceId(context, "drawable", "popup_destination_picker_amazon_dark") != 0);
    }
}
