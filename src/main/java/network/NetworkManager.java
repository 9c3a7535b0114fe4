package network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.context.AppContextHolder;
import download.DeviceInfo;
import provider.DeviceInfoProvider;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the network config of the app's HTTP clients (ApiClientBuilder, the legacy http/* stack,
 * the Flutter HttpApi bridge) and reads the common parameters every request carries. Until init is
 * called the config is the plain one: no extra interceptors, no resolver, the system TLS setup,
 * no encryption, no logging.
 */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private static volatile NetworkConfig config = new NetworkConfig(null, null, true, false, false);

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public static void init(NetworkConfig networkConfig) {
        config = networkConfig;
    }

    public static NetworkConfig requireConfig() {
        return config;
    }

    public boolean isLogEnabled() {
        return config.isLogEnabled();
    }

    /**
     * The common parameters: package, app version, OS version, model and language, plus the app's
     * one store of common params (DeviceInfo: the channel, the install time and what Dart's
     * addBaseParams put). A fresh map each call, so callers may change it.
     */
    public static Map<String, String> getConfigParams() {
        Map<String, String> params = new LinkedHashMap<>();
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            params.put("pkg", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("ver_code", String.valueOf(info.versionCode));
                params.put("ver_name", String.valueOf(info.versionName));
            } catch (Exception ignored) {
            }
        }
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("lang", Locale.getDefault().getLanguage());
        if (context != null) {
            DeviceInfoProvider deviceInfo = DeviceInfo.instance;
            params.putAll(deviceInfo.getCommonParams());
        }
        return params;
    }
}
