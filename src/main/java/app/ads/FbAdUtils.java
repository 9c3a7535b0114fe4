/*
 * Runs an exponential backoff for ad loading on top of FbAdConfig's stored counters. Qualifying
 * load failures are counted, and when the count reaches the current threshold a skip window of
 * some days is opened. Each trip halves the threshold, not below the configured minimum, and
 * doubles the next skip length, not above the maximum. A successful load resets everything to the
 * first values. isAdSkipped reports whether the window is still open.
 */
package app.ads;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.text.StringsKt;

import app.ad.mediator.AdLog;

import analytics.EventTracker;

public final class FbAdUtils {

    public static final FbAdUtils INSTANCE = new FbAdUtils();

    private FbAdUtils() {
    }

    /**
     * Resetting the end time to 0 also ends any active skip window. Threshold and skip days go
     * back to the remote first values.
     */
    public final void clearRecordData() {
        AdLog.logLong("FacebookAdUtils", "clearRecordData");
        FbAdConfig config = FbAdConfig.INSTANCE;
        config.setFbTotalFailCount(0);
        config.setSkipLoadFbEndTime(0L);
        config.setCurrentCheckCount(config.getFirstCheckCount());
        config.setCurrentSkipDay(config.getFirstSkipDay());
    }

    public static final void recordLoadFailed(int code) {
        INSTANCE.recordLoadFinish(false, code);
    }

    /**
     * Kotlin default-argument bridge: when bit 2 of the mask is set, the code becomes 0. The
     * trailing Object is ignored.
     */
    public static void recordLoadFinishDefault(FbAdUtils recive, boolean z, int i, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = 0;
        }
        recive.recordLoadFinish(z, i);
    }

    public static final void recordLoadSuccess() {
        recordLoadFinishDefault(INSTANCE, true, 0, 2, null);
    }

    public static final boolean isAdSkipped() {
        FbAdConfig config = FbAdConfig.INSTANCE;
        return config.getSkipLoadFbEndTime() > System.currentTimeMillis();
    }

    public final void recordLoadFinish(boolean result, int code) {
        AdLog.logLong("FacebookAdUtils", "recodeFbLoadFinish -> success:" + result + ", code:" + code);
        if (result) {
            clearRecordData();
            return;
        }
        // Failures inside an active skip window are not counted, so they neither extend the window
        // nor trip it again.
        if (isAdSkipped()) {
            AdLog.logLong("FacebookAdUtils", "recodeFbLoadFinish -> skipLoadFbAd");
            return;
        }
        FbAdConfig config = FbAdConfig.INSTANCE;
        String errCodeToStat = config.getErrCodeToStat();
        // Substring match: with the config "1001,2000", code 100 also counts because "100" appears
        // inside "1001".
        if (!StringsKt.contains(errCodeToStat, String.valueOf(code), false)) {
            AdLog.logLong("FacebookAdUtils", "recodeFbLoadFinish -> errorCode not need to stat, config: " + errCodeToStat);
            return;
        }
        int fbTotalFailCount = config.getFbTotalFailCount() + 1;
        int currentCheckCount = config.getCurrentCheckCount();
        AdLog.logLong("FacebookAdUtils", "recodeFbLoadFinish -> fail:" + fbTotalFailCount + ", checkCount:" + currentCheckCount);
        // Trace with the defaults: the 20th counted failure meets threshold 20, which becomes
        // max(3, 10) = 10. The skip ends 10 days from now, and the next skip becomes min(120, 20)
        // = 20. Later trips use thresholds 5, 3, 3 and skips of 20, 40, 80, then 120.
        if (fbTotalFailCount >= currentCheckCount) {
            int max = Math.max(config.getMinCheckCount(), currentCheckCount / 2);
            config.setCurrentCheckCount(max);
            int currentSkipDay = config.getCurrentSkipDay();
            // The int day count is multiplied by a long millisecond-per-day constant, so the
            // product is computed in long and does not overflow int.
            config.setSkipLoadFbEndTime(System.currentTimeMillis() + currentSkipDay * 86400000L);
            int min = Math.min(config.getMaxSkipDay(), currentSkipDay * 2);
            config.setCurrentSkipDay(min);
            // The old and new values are reported before the fail count is reset to 0, and the
            // reset starts the next cycle from zero.
            INSTANCE.reportSkipConfig(fbTotalFailCount, currentCheckCount, max, currentSkipDay, min);
            config.setFbTotalFailCount(0);
            return;
        }
        config.setFbTotalFailCount(fbTotalFailCount);
    }

    public final void reportSkipConfig(int fail, int checkCount, int checkCountNew, int skipDay, int skipDayNew) {
        String str = "failCount:" + fail + ", checkCount:" + checkCount + "->" + checkCountNew + ", skipDays:" + skipDay + "->" + skipDayNew;
        AdLog.logLong("FacebookAdUtils", "recodeFbLoadFinish -> skipLoadEndTime:" + formatSkipLoadEndTime() + ", " + str);
        EventTracker.event("fb_ad_controller").put("object", str).send();
    }

    /**
     * Formats the stored end time in the device's default time zone. A stored 0 prints the epoch
     * instant.
     */
    public final String formatSkipLoadEndTime() {
        Calendar it = Calendar.getInstance();
        it.setTimeInMillis(FbAdConfig.INSTANCE.getSkipLoadFbEndTime());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(it.getTime());
    }
}
