/*
 * Throttles ad requests per price tier, "high" or "middle", read from the JSON ext of an
 * AdRequest. Each counted failure raises a stored fail counter, and reaching the current check
 * count opens a skip window; isRequestSkipped reports true until that window ends. Each trip
 * halves the check count, no lower than a configured minimum, and doubles the next window, no
 * higher than a configured maximum. Any success restores the configured first values. Counters
 * live in the "ad_sp" SharedPreferences, thresholds come from a lazily opened settings store, and
 * AdStatReporter receives "skip" and "reset" events.
 */
package app.ad.mediator;

import android.content.SharedPreferences;

import com.dravovio.ad.mediator.entity.AdRequest;
import app.context.AppContextHolder;
import app.player.host.SettingsReader;
import app.player.host.StoreFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import org.json.JSONObject;
import app.common2.PreferenceUtils;
import service.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public final class AdRequestHelper {
    public static final AdRequestHelper INSTANCE = new AdRequestHelper();
    /**
     * The settings store is opened on the first getConfig() call, not when the class loads.
     */
    public static final Lazy configLazy = LazyKt.lazy(ConfigHolder.INSTANCE);
    public static final Lazy prefsLazy = LazyKt.lazy(PrefsHolder.INSTANCE);

    private static final String TAG = "RequestHelper";

    private static final String KEY_PRICE = "price";
    private static final String SEPARATOR = "_";

    /**
     * Each suffix is appended to a tier name, so state is kept per tier, e.g. "high_fail_count"
     * and "middle_fail_count".
     */
    private static final String KEY_FAIL_COUNT = SEPARATOR + "fail_count";

    /**
     * min fail count to stop request ad when ad load fail
     */
    private static final String KEY_FIRST_CHECK_COUNT = SEPARATOR + "first_check_count";
    private static final String KEY_CURRENT_CHECK_COUNT = SEPARATOR + "current_check_count";

    /**
     * stop to request ad for x days
     */
    private static final String KEY_FIRST_SKIP_DAY = SEPARATOR + "first_skip_day";
    private static final String KEY_MAX_SKIP_DAY = SEPARATOR + "max_skip_day";
    private static final String KEY_CURRENT_SKIP_DAY = SEPARATOR + "current_skip_day";
    private static final String KEY_SKIP_LOAD_END = SEPARATOR + "skip_load_end";
    private static final String KEY_MIN_CHECK_COUNT = SEPARATOR + "min_check_count";

    /**
     * True only while a tracked tier's stored end time is in the future. A null request,
     * unparseable ext, untracked tier or end time 0 never skips.
     */
    public static final boolean isRequestSkipped(AdRequest request) {
        String price = INSTANCE.parsePrice(request != null ? request.getExt() : null);
        if (price != null) {
            return INSTANCE.getSkipLoadEndTime(price) > System.currentTimeMillis();
        }
        return false;
    }

    public static final void recordRequest(AdRequest adRequest, boolean isSuccess) {
        // Mask 4 gives adPlatform its default 0; matchesPlatform then returns true only when the
        // config maps the platform name to 0.
        recordRequestResult$default(adRequest, isSuccess, 0, 4, null);
    }

    /**
     * Record if ad request is success, used to calc whether to skip ad requests of this price level.
     */
    public static final void recordRequestResult(AdRequest adRequest, boolean isSuccess, int adPlatform) {
        String price = INSTANCE.parsePrice(adRequest != null ? adRequest.getExt() : null);
        if (price != null) {
            if (isSuccess) {
                AdLog.logLong(TAG, "recordRequest -> " + price + " success");
                INSTANCE.onRequestSuccess(price);
            } else if (INSTANCE.getSkipLoadEndTime(price) > System.currentTimeMillis()) {
                AdLog.logLong(TAG, "recordRequest -> " + price + " already skip request ad");
            } else {
                String platform = adRequest != null ? adRequest.getPlatform() : null;
                // Failures from a platform that does not match adPlatform leave all stored state
                // untouched.
                if (INSTANCE.matchesPlatform(platform, adPlatform)) {
                    // An IntRef lets the callback read the count. sendCustomEvent runs it before
                    // returning, so the event carries the count from before the reset to 0.
                    Ref.IntRef failCount = new Ref.IntRef();
                    failCount.element = INSTANCE.getFailCount(price) + 1;
                    final int checkCount = INSTANCE.getCheckCount(price);
                    AdLog.logLong(TAG, "recordRequest -> " + price + " failCount:" + failCount.element + ", checkCount:" + checkCount);
                    // With defaults 8 and 1: the eighth failure opens a 1-day window and stores
                    // check count max(4, 4) = 4 and skip day 2; later trips need 4 failures and
                    // skip 2, 4, 8, 16, then 20 days.
                    if (failCount.element >= checkCount) {
                        INSTANCE.saveCheckCount(price, Math.max(INSTANCE.getMinCheckCount(price), checkCount / 2));
                        final int skipDay = INSTANCE.getSkipDay(price);
                        // The 24L literal makes the product long, so the milliseconds do not
                        // overflow int.
                        INSTANCE.saveSkipLoadEndTime(price, System.currentTimeMillis() + skipDay * 24L * 60 * 60 * 1000);
                        INSTANCE.saveSkipDay(price, Math.min(INSTANCE.getMaxSkipDay(price), skipDay * 2));
                        AdStatReporter.INSTANCE.sendCustomEvent("ad_request", new Function1() {
                            public final void fillSkip(Map<String, String> map) {
                                map.put("act", "skip");
                                map.put("object", "fail:" + failCount.element + ",skip:" + skipDay);
                            }

                            @Override
                            public Object invoke(Object o) {
                                fillSkip((Map<String, String>) o);
                                return Unit.INSTANCE;
                            }
                        });
                        failCount.element = 0;
                    }
                    // Stores 0 after a trip, otherwise the incremented count.
                    INSTANCE.saveFailCount(price, failCount.element);
                } else {
                    AdLog.logLong(TAG, "recordRequest -> not need to recode");
                }
            }
        }
    }

    public static void recordRequestResult$default(AdRequest adRequest, boolean isSuccess, int adPlatform, int i, Object obj) {
        // Bit 0x4 stands for the third parameter; when set, adPlatform becomes 0.
        if ((i & 4) != 0) {
            adPlatform = 0;
        }

        recordRequestResult(adRequest, isSuccess, adPlatform);
    }

    public final String parsePrice(String requestExtData) {
        String price = "";
        // Only text starting with "{" is parsed; malformed JSON is logged and leaves price empty.
        if (requestExtData != null && kotlin.text.StringsKt.startsWith(requestExtData, "{", false)) {
            try {
                price = new JSONObject(requestExtData).optString(KEY_PRICE);
            } catch (Exception e) {
                AdLog.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
            }
        }

        // Any tier other than these two, or no price, returns null, which turns every public
        // caller into a no-op.
        if (Intrinsics.areEqual(price, "high") || Intrinsics.areEqual(price, "middle")) {
            return price;
        }

        return null;
    }

    private static final class ConfigHolder extends Lambda<SettingsReader> implements Function0<SettingsReader> {
        public static final ConfigHolder INSTANCE = new ConfigHolder();

        public ConfigHolder() {
            super(0);
        }

        @Override
        public final SettingsReader invoke() {
            // Reads thresholds from the "ad_request" store in the "buss" group.
            return ServiceLocator.get(StoreFactory.class).openStore("buss", "ad_request");
        }
    }

    public final SettingsReader getConfig() {
        return (SettingsReader) configLazy.getValue();
    }

    private static final class PrefsHolder extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        public static final PrefsHolder INSTANCE = new PrefsHolder();

        public PrefsHolder() {
            super(0);
        }

        @Override
        public final SharedPreferences invoke() {
            // All per-tier counters and end times live in this "ad_sp" file.
            return PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "ad_sp");
        }
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsLazy.getValue();
    }

    public final void saveCheckCount(String price, int checkCount) {
        AdLog.logLong(TAG, "recodeCurrentCheckCount -> " + price + " count = " + checkCount);
        getPrefs().edit().putInt(price + KEY_CURRENT_CHECK_COUNT, checkCount).apply();
    }

    public final void saveSkipDay(String price, int skipDay) {
        AdLog.logLong(TAG, "recodeCurrentSkipDay -> " + price + " days = " + skipDay);
        getPrefs().edit().putInt(price + KEY_CURRENT_SKIP_DAY, skipDay).apply();
    }

    public final void saveSkipLoadEndTime(String price, long newSkipLoadEndTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("recodeSkipLoadEndTime -> ");
        sb.append(price);
        sb.append(" time = ");
        sb.append(formatTime(newSkipLoadEndTime));
        AdLog.logLong(TAG, sb.toString());
        getPrefs().edit().putLong(price + KEY_SKIP_LOAD_END, newSkipLoadEndTime).apply();
    }

    public final void saveFailCount(String price, int count) {
        AdLog.logLong(TAG, "recordFailCount -> " + price + " count = " + count);
        getPrefs().edit().putInt(price + KEY_FAIL_COUNT, count).apply();
    }

    public final int getFailCount(String price) {
        return getPrefs().getInt(price + KEY_FAIL_COUNT, 0);
    }

    /**
     * Returns the configured first check count until a value has been saved.
     */
    public final int getCheckCount(String price) {
        return getPrefs().getInt(
            price + KEY_CURRENT_CHECK_COUNT, getFirstCheckCount(price));
    }

    /**
     * Returns the configured first skip length until a value has been saved.
     */
    public final int getSkipDay(String price) {
        return getPrefs().getInt(
            price + KEY_CURRENT_SKIP_DAY, getFirstSkipDay(price));
    }

    public final long getSkipLoadEndTime(String price) {
        // 0 means no skip window is recorded.
        return getPrefs().getLong(price + KEY_SKIP_LOAD_END, 0L);
    }

    /**
     * Each config getter returns its hard default (min 4, first check 8, first skip 1 day, max
     * skip 20 days) when the store is absent or lacks the key.
     */
    public final int getMinCheckCount(String price) {
        SettingsReader config = getConfig();
        if (config != null) {
            return config.getInt(price + KEY_MIN_CHECK_COUNT, 4);
        } else {
            return 4;
        }
    }

    public final int getFirstCheckCount(String price) {
        SettingsReader config = getConfig();
        if (config != null) {
            return config.getInt(price + KEY_FIRST_CHECK_COUNT, 8);
        } else {
            return 8;
        }
    }

    public final int getFirstSkipDay(String price) {
        SettingsReader config = getConfig();
        if (config != null) {
            return config.getInt(price + KEY_FIRST_SKIP_DAY, 1);
        } else {
            return 1;
        }
    }

    public final int getMaxSkipDay(String price) {
        SettingsReader config = getConfig();
        if (config != null) {
            return config.getInt(price + KEY_MAX_SKIP_DAY, 20);
        } else {
            return 20;
        }
    }

    public final void onRequestSuccess(String price) {
        int failCount = getFailCount(price);
        // A "reset" event is sent only when a failure streak was in progress.
        if (failCount > 0) {
            AdStatReporter.INSTANCE.sendCustomEvent("ad_request", new Function1() {
                public final void fillReset(Map<String, String> map) {
                    map.put("act", "reset");
                    map.put("object", String.valueOf(failCount));
                }

                @Override
                public Object invoke(Object o) {
                    fillReset((Map<String, String>) o);
                    return Unit.INSTANCE;
                }
            });
        }

        // Restoring all four values makes the next failure streak start from the configured first
        // threshold and skip length.
        saveFailCount(price, 0);
        saveSkipLoadEndTime(price, 0L);
        saveCheckCount(price, getFirstCheckCount(price));
        saveSkipDay(price, getFirstSkipDay(price));
    }

    public final String formatTime(long timeInMillis) {
        // A fresh formatter per call means no instance is shared between threads; the time is
        // shown in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        String formatStr = format.format(calendar.getTime());
        return formatStr;
    }

    /**
     * A null name skips the config lookup. If getConfig() is null, the Optional empties and the
     * value is -1.
     */
    public final boolean matchesPlatform(String platformStr, int platform) {
        int platformConfig = Optional.ofNullable(platformStr)
            .map(it -> INSTANCE.getConfig())
            .map(it -> it.getInt(platformStr, -1))
            .orElse(-1);

        // Names missing from config fall back to fixed codes: "facebook" matches only 1001 and
        // "admob" only 3.
        if (platformConfig == -1 && platformStr != null) {
            switch (platformStr) {
                case "facebook":
                    return platform == 1001;
                case "admob":
                    return platform == 3;
            }
        }

        return platformConfig == platform;
    }
}
