/*
 * Starts a Vungle interstitial load for a task record and translates the ad's events into calls on
 * the task listener. When the SDK is not initialized, the task goes to the fallback loader if
 * there is one. Otherwise it builds an ad from the record, attaches an event adapter and calls
 * loadAd.
 */
package vungle;

import android.content.Context;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import ads2.BaseAd;

import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleInterstitialLoader implements TaskStarter {
    public FallbackLoader fallbackLoader;
    public String format;

    public interface FallbackLoader {
        void loadFallback(TaskRecord taskRecord, TaskStarter.TaskListener taskListener);
    }

    public VungleInterstitialLoader(FallbackLoader fallbackLoader, String format) {
        this.fallbackLoader = fallbackLoader;
        this.format = format;
    }

    @Override
    public void start(Context context, TaskRecord task, final TaskStarter.TaskListener listener) {
        if (!Vungle.isInitialized()) {
            AdLog.logError("VungleAds", "Vungle SDK not initialized");
            FallbackLoader fallbackLoader = this.fallbackLoader;
            if (fallbackLoader != null) {
                fallbackLoader.loadFallback(task, listener);
                return;
            }
            // Without a fallback loader the listener is never called.
            return;
        }
        // The record's url becomes the placement id, its owner the request extras and its extra
        // the ad markup.
        VungleInterstitialAd vungleAd = new VungleInterstitialAd(task.getUrl(), task.getOwner(), task.getExtra(), this.format);
        vungleAd.setListener(new VungleInterstitialAd.AdEventListener() {
            // Stays null until onAdLoaded, so start, click or end events that arrive earlier pass
            // null to the listener.
            public BaseAd ad;


            @Override
            public void onAdLoaded(String placementRefId) {
                this.ad = vungleAd;
                List<BaseAd> adList = new ArrayList<>();
                adList.add(vungleAd);
                // A successful load is reported as a one-element list.
                listener.onListLoaded(adList);
            }

            @Override
            public void onLoadError(String placementRefId, VungleException exception) {
                // Only load errors reach the task listener; playback errors go to the empty
                // onError below.
                listener.onError(exception.getExceptionCode(), "vungle Interstitial failed : " + exception.getLocalizedMessage());
            }

            @Override
            public void onAdStart(String placementReferenceId) {
                // Mapping used here: ad start reports onPaused, a click reports onStarted, and the
                // one-argument end reports onComplete with false.
                listener.onPaused(ad);
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
            }

            @Override
            public void onAdViewed(String placementReferenceId) {
            }

            @Override
            public void creativeId(String creativeId) {
            }

            @Override
            public void onAdEnd(String placementReferenceId) {
                listener.onComplete(ad, false);
            }

            @Override
            public void onAdEnd(String placementReferenceId, boolean wasCallToActionClicked, boolean wasSuccessfulView) {
            }

            @Override
            public void onAdLeftApplication(String placementReferenceId) {
            }

            @Override
            public void onAdClick(String placementReferenceId) {
                listener.onStarted(ad);
            }

            @Override
            public void onAdRewarded(String placementReferenceId) {
            }
        });
        vungleAd.loadAd();
    }
}
