package ads2;

import android.content.Context;

/**
 * Interface for interstitial ads.
 */
public interface InterstitialAd extends BaseAd {
    /**
     * Shows the interstitial ad.
     * @param context The context in which to display the ad
     */
    void showAd(Context context);
}
