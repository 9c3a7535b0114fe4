package ads2;

import android.app.Activity;

/**
 * Splash ad shown full screen; the caller continues only through the completion callback.
 */
public interface SplashAd extends BaseAd {
    /**
     * Shows the splash ad with a completion callback.
     * @param activity The activity in which to display the ad
     * @param onComplete The callback to run when the splash ad is complete
     */
    void showWithCallback(Activity activity, Runnable onComplete);
}
