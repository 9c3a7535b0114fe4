/*
 * Sends one analytics event for an AdMob ad that failed to show, tagged with the ad format, the
 * error's numeric code and the error's full string form.
 */
package ad.control;

import com.google.android.gms.ads.AdError;

import analytics.EventTracker;

public final class AdShowReporter {
    public static final AdShowReporter INSTANCE = new AdShowReporter();

    public final void reportShowFailure(String format, AdError error) {
        EventTracker.event("ad_show_fail")
                .put("platform", "admob")
                .put("format", format)
                .put("code", String.valueOf(error.getCode()))
                .put("object", error.toString())
                .send();
    }
}
