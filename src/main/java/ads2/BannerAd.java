package ads2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Interface for banner ads.
 */
public interface BannerAd extends BaseAd {
    /**
     * Shows the banner ad in the provided container.
     * @param context The context in which to display the ad
     * @param container The FrameLayout container where the ad will be displayed
     */
    void showInto(Context context, FrameLayout container);

    /**
     * Destroys the banner ad and releases its view.
     */
    void destroy();
}
