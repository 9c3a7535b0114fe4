/*
 * Gathers app settings from three sources. Debug and test flags are passed to MMKV under keys
 * built by prefixedKey(), each with a fixed default. Remote feature values come from ConfigManager
 * functions in "app_ui". A bucket id selects a build level. getDebugBucketId() feeds
 * getBuildLevel(), and that level in turn sets the default for isFeatureEnabled().
 */
package app.config2;

import com.tencent.mmkv.MMKV;

import app.common.MmkvStore;
import service.ServiceLocator;
import app.net.ApiConfig;
import app.config4.ConfigManager;

public final class AppSettings {
    public static final boolean defaultDebug = false;
    public static final AppSettings INSTANCE;

    static {
        INSTANCE = new AppSettings();
    }

    public static boolean isApiDataEncoded() {
        return MMKV.h().c(AppSettings.INSTANCE.prefixedKey("kApiDataEncode"), true);
    }

    // Bucket ids below 10 map directly to a level; larger ones map by tens.
    public static ApiConfig.Priority getBuildLevel() {
        // A stored id of 7 selects values()[7], while 37 gives 37 / 10 + 9 = 12. So ids 10 to 19
        // share index 10, ids 90 to 99 share index 18, and negative ids give S1. The enum needs
        // enough constants for the largest id, or the array lookup throws.
        int bucketId = AppSettings.INSTANCE.getDebugBucketId();
        return bucketId < 0 ? ApiConfig.Priority.S1 : (bucketId < 10 ? ApiConfig.Priority.values()[bucketId] : ApiConfig.Priority.values()[(bucketId / 10) + 9]);
    }

    public static boolean isDebugMode() {
        return MMKV.h().c(AppSettings.INSTANCE.prefixedKey("kIsDebugMode"), AppSettings.defaultDebug);
    }

    public static boolean isDebugVip() {
        return MMKV.h().c(AppSettings.INSTANCE.prefixedKey("kDebugVip"), false);
    }

    public static boolean isFeatureEnabled(String key) {
        // The remote value wins when present. Without it, a feature defaults to on only when the
        // build level's ordinal is above L7's.
        return ConfigManager.INSTANCE.getFunction("app_ui", "play_feature_config").getBoolean(key, getBuildLevel().ordinal() > ApiConfig.Priority.L7.ordinal());
    }

    public static boolean isLogToConsole() {
        return MMKV.h().c(AppSettings.INSTANCE.prefixedKey("kIsLogToConsole"), AppSettings.defaultDebug);
    }

    public final boolean isMobileNetworkBlocked() {
        // The result is inverted: with no stored value, the default false makes this return true,
        // so mobile network counts as blocked until it is enabled.
        return !MMKV.h().c(this.prefixedKey("kUseMobileNetwork"), false);
    }

    public static boolean isShowControl() {
        return ConfigManager.INSTANCE.getFunction("app_ui", "save_control").getBoolean("is_show", false);
    }

    public static boolean isUseTestApi() {
        return MMKV.h().c(AppSettings.INSTANCE.prefixedKey("kUseTestApi"), AppSettings.defaultDebug);
    }

    // Uses the stored debug override when it lies in 0..99, otherwise the assigned bucket.
    public final int getDebugBucketId() {
        // The default of -1 falls outside 0..99, so with no override the id comes from ApiConfig's
        // getRetryCount(). An out-of-range value such as 150 is discarded in the same way.
        Integer storedId = MmkvStore.instance.getInt("kDebugdeBucketId", -1);
        int value = storedId.intValue();
        if(!(value >= 0 && value < 100)) {
            storedId = null;
        }

        return storedId == null ? ServiceLocator.get(ApiConfig.class).getRetryCount() : storedId.intValue();
    }

    public final int getUpdateRequestCount() {
        return ConfigManager.INSTANCE.getFunction("app_ui", "in_app_update").getInt("update_req_count", 0);
    }

    public final int isInAppUpdateEnabled() {
        // Collapses update_type to 0 when it is 0 or missing, and to 1 for any other value.
        return ConfigManager.INSTANCE.getFunction("app_ui", "in_app_update").getInt("update_type", 0) == 0 ? 0 : 1;
    }

    public final String prefixedKey(String key) {
        // Every settings key gets the same fixed prefix, so callers pass only the bare name, such
        // as "kUseTestApi".
        return "flutter.link_box." + key;
    }
}
