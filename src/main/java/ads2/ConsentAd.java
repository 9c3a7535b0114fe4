package ads2;

import android.app.Activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Ad type that asks the user for consent and reports the answer asynchronously as a boolean.
 */
public interface ConsentAd extends BaseAd {
    /**
     * Requests consent for the ad.
     * @param activity The activity in which to request consent
     * @param onConsentResult Callback invoked with the result of the consent request
     */
    void requestConsent(Activity activity, Function1<? super Boolean, Unit> onConsentResult);
}
