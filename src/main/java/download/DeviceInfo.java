/*
 * Provides device parameters through DeviceInfoProvider: a shared, process-wide map of common
 * key-value pairs seeded with the channel and the first install time, plus the language of the
 * override locale. User id, device id and extra params return null. Callers read a copy of the map
 * and add pairs through addKeyValues.
 */
package download;

import android.content.pm.PackageManager;

import app.common2.LocaleUtils;
import app.context.AppContextHolder;

import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import provider.DeviceInfoProvider;

/**
 * Supplies common device parameters such as the channel and the first install time.
 */
public final class DeviceInfo implements DeviceInfoProvider {

    /**
     * Declared before the static block because static initializers run in source order; the block
     * calls instance.getFirstInstallTime, which would see a null instance otherwise.
     */
    public static final DeviceInfo instance = new DeviceInfo();
    public static final Map<String, String> info = new HashMap<>();

    static {
        info.put("dev_channel", "gp");
        // Stored as a decimal string of milliseconds; 0 means the package lookup failed.
        info.put("dev_first_install_time", instance.getFirstInstallTime() + "");
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getLanguage() {
        Locale locale = LocaleUtils.INSTANCE.getOverrideLocale();
        return locale.getLanguage();
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public synchronized Map<String, String> getCommonParams() {
        // Returns a new mutable copy, so callers can edit it without touching the shared map;
        // being synchronized with addKeyValues, a copy never sees a half-finished putAll.
        return MapsKt.toMutableMap(info);
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    public synchronized final void addKeyValues(Map<String, String> keyValues) {
        // putAll overwrites existing keys, so passing dev_channel replaces the seeded value.
        info.putAll(keyValues);
    }

    public final long getFirstInstallTime() {
        long firstInstallTime = 0L;
        // Falls back to 0 when the package is not found; PackageInfo.firstInstallTime is
        // milliseconds since the epoch.
        try {
            firstInstallTime = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return firstInstallTime;
    }
}
