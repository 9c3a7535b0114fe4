/*
 * Receives the outcome of one AdMob rewarded interstitial load and turns it into task-listener
 * events. On success it wraps the ad, gives the listener a one-item list, and then attaches a
 * full-screen callback. That callback maps a click to onStarted, showing to onPaused, dismissal to
 * the wrapper's notifyDismissed, and a show failure to a report plus notifyFailed. A load failure
 * goes straight to onError with the SDK's code and message.
 */
package ads.admob3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import ad.control.AdShowReporter;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter.TaskListener;

import kotlin.collections.CollectionsKt;

public final class LoadCallback extends RewardedInterstitialAdLoadCallback {

    private final TaskListener listener;
    private  final  TaskRecord requestInfo;


    public LoadCallback(TaskListener listener, TaskRecord requestInfo) {
        super();
        this.listener = listener;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad) {
        AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdLoaded: ");

        // The record's owner becomes the wrapper's extras, which getAdInfo later turns into
        // AdData.
        final AdmobRewardedInterstitialAd interstitial = new AdmobRewardedInterstitialAd(ad, listener, requestInfo.getOwner());
        listener.onListLoaded(CollectionsKt.listOf(interstitial));

        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdClicked: ");
                listener.onStarted(interstitial);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdDismissedFullScreenContent: ");
                interstitial.notifyDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent( AdError adError) {
                AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdFailedToShowFullScreenContent: " + adError);
                // The reporter is called only with a non-null error, but the wrapper is told of
                // the failure either way, so its close callback still fires with false.
                if (adError != null) {
                    AdShowReporter.INSTANCE.reportShowFailure(interstitial.getFormat(), adError);
                }
                interstitial.notifyFailed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdShowedFullScreenContent: ");
                // Display of the ad is reported as onPaused, which is separate from the click path
                // above that reports onStarted.
                listener.onPaused(interstitial);
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdLog.logLong("AdmobRewardInterstitialAdapter", "onAdFailedToLoad: " + loadAdError);
        listener.onError(loadAdError.getCode(), loadAdError.getMessage());
    }
}
