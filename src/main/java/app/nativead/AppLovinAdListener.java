/*
 * Bridges AppLovin MAX native-ad callbacks to the app's TaskListener. A load wraps the MaxAd in an
 * AppLovinNativeAd and reports it as a one-item list. A failure reports a code and message. A
 * click first notifies the ad's bound view, then calls onStarted. The nativeAd field links the
 * load and click callbacks, so a click arriving before any successful load passes null to the
 * listener.
 */
package app.nativead;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import kotlin.collections.CollectionsKt;

public final class AppLovinAdListener extends MaxNativeAdListener {
    private final MaxNativeAdLoader adLoader;
    private final TaskStarter.TaskListener listener;
    private final TaskRecord adRequestInfo;

    /**
     * Set only in onNativeAdLoaded; stays null when loading failed or the ad was null.
     */
    public AppLovinNativeAd nativeAd;

    public AppLovinAdListener(TaskStarter.TaskListener listener, MaxNativeAdLoader adLoader, TaskRecord adRequestInfo) {
        this.listener = listener;
        this.adLoader = adLoader;
        this.adRequestInfo = adRequestInfo;
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
        if (nativeAd != null) {
            nativeAd.clearAdView();
        }
        if (listener != null) {
            listener.onStarted(nativeAd);
        }
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        if (listener != null) {
            // Code 3 with "no ad filled" is the fallback when the SDK gives no error object or no
            // message. The same pair reports a null ad on load.
            int errorCode = 3;
            if (error != null) {
                errorCode = error.getCode();
            }
            String errorMessage = "no ad filled";
            if (error != null) {
                String message = error.getMessage();
                if (message != null) {
                    errorMessage = message;
                }
            }
            listener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        // A null ad is reported as an unfilled request and no wrapper is created.
        if (ad == null) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }
        // The loader and request record are handed on so the wrapper can render itself later in
        // bindView.
        nativeAd = new AppLovinNativeAd(adLoader, ad, listener, adRequestInfo);
        if (listener != null) {
            listener.onListLoaded(CollectionsKt.listOf(nativeAd));
        }
    }
}
