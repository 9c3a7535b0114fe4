package ads2;

import android.content.Context;

import com.dravovio.ad.mediator.publish.NativeAdView;

/**
 * Interface for native ads.
 */
public interface NativeAd2 extends BaseAd {
    /**
     * Binds the ad to the provided view.
     * @param context The context in which to display the ad
     * @param nativeAdView The NativeAdView to bind the ad to
     */
    void bindView(Context context, NativeAdView nativeAdView);

    /**
     * Destroys the ad and releases resources.
     */
    void destroy();
}
