/*
 * Holds the settings and stored counters behind the ad-load backoff in FbAdUtils. Three lazy
 * values back it: the ad_adapter_sp preferences file for mutable counters, a remote Config for
 * fb_ad with the thresholds, and a Config for full_native_control. The getters for current values
 * read preferences and fall back to the remote first values. Before any write, the backoff
 * therefore starts from the configured thresholds. Setters store with apply(), which writes
 * asynchronously.
 */
package app.ads;

import android.content.SharedPreferences;

import app.context.AppContextHolder;

import app.config4.Config;
import app.config4.ConfigManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.common2.PreferenceUtils;

public final class FbAdConfig {

    public static final FbAdConfig INSTANCE = new FbAdConfig();

    /**
     * Each Kotlin lazy runs its function object once, on the first getValue(). The preferences and
     * configs are therefore looked up on first use, not when the class loads.
     */
    public static final Lazy prefs$delegate = LazyKt.lazy(AdAdapterPrefs.INSTANCE);
    public static final Lazy adConfig$delegate = LazyKt.lazy(FbAdSettings.INSTANCE);
    public static final Lazy nativeConfig$delegate = LazyKt.lazy(FullNativeSettings.INSTANCE);

    private FbAdConfig() {
    }

    /**
     * Function object for prefs$delegate; it opens the preferences file against the application
     * context.
     */
    public static final class AdAdapterPrefs extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {

        public static final AdAdapterPrefs INSTANCE = new AdAdapterPrefs();

        public AdAdapterPrefs() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final SharedPreferences invoke() {
            return PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "ad_adapter_sp");
        }
    }

    /**
     * Function objects for adConfig$delegate and nativeConfig$delegate; each asks ConfigManager
     * for one named function config.
     */
    public static final class FbAdSettings extends Lambda<Config> implements Function0<Config> {

        public static final FbAdSettings INSTANCE = new FbAdSettings();

        public FbAdSettings() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final Config invoke() {
            return ConfigManager.INSTANCE.getFunction("buss", "fb_ad");
        }
    }

    public static final class FullNativeSettings extends Lambda<Config> implements Function0<Config> {

        public static final FullNativeSettings INSTANCE = new FullNativeSettings();

        public FullNativeSettings() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final Config invoke() {
            return ConfigManager.INSTANCE.getFunction("buss", "full_native_control");
        }
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs$delegate.getValue();
    }

    public final Config getAdConfig() {
        return (Config) adConfig$delegate.getValue();
    }

    /**
     * When the remote config lacks a key, these defaults apply: first check count 20, first skip
     * 10 days, minimum count 3, maximum skip 120 days.
     */
    public final int getFirstCheckCount() {
        return getAdConfig().getInt("first_check_count", 20);
    }

    public final int getFirstSkipDay() {
        return getAdConfig().getInt("first_skip_day", 10);
    }

    public final int getMinCheckCount() {
        return getAdConfig().getInt("min_check_count", 3);
    }

    public final int getMaxSkipDay() {
        return getAdConfig().getInt("max_skip_day", 120);
    }

    /**
     * FbAdUtils tests this text with a substring match, so any code whose digits appear anywhere
     * in it is counted.
     */
    public final String getErrCodeToStat() {
        // (was Config.DefaultImpls.getString$default: the default value, "" when unset)
        return getAdConfig().getString("err_code_to_stat", "");
    }

    /**
     * Until something is stored, the current check count and skip days follow the remote first
     * values. A changed remote value therefore takes effect only where nothing is stored yet.
     */
    public final int getCurrentCheckCount() {
        return getPrefs().getInt("current_check_count", getFirstCheckCount());
    }

    public final int getCurrentSkipDay() {
        return getPrefs().getInt("current_skip_day", getFirstSkipDay());
    }

    public final int getFbTotalFailCount() {
        return getPrefs().getInt("fb_total_fail_count", 0);
    }

    public final void setFbTotalFailCount(int value) {
        getPrefs().edit().putInt("fb_total_fail_count", value).apply();
    }

    /**
     * Wall-clock end of the skip window in milliseconds. Zero, the default, is always in the past,
     * so no skip is active.
     */
    public final long getSkipLoadFbEndTime() {
        return getPrefs().getLong("skip_load_fb_end_time", 0L);
    }

    public final void setSkipLoadFbEndTime(long value) {
        getPrefs().edit().putLong("skip_load_fb_end_time", value).apply();
    }

    public final void setCurrentCheckCount(int value) {
        getPrefs().edit().putInt("current_check_count", value).apply();
    }

    public final void setCurrentSkipDay(int value) {
        getPrefs().edit().putInt("current_skip_day", value).apply();
    }
}
