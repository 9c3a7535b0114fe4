/*
 * Starts one interstitial load for a task record and turns Google Mobile Ads callbacks into the
 * task listener's events. Records whose path AdSizeUtil flags go to AdmobPendingAd instead and
 * never reach the SDK. Otherwise the record's url is the ad unit id. On success the ad is wrapped,
 * its full-screen callback is wired, and a one-element list is delivered through onListLoaded; on
 * failure the SDK error code and message go to onError. Events map as follows: a click goes to
 * onStarted, a show to onPaused, and a dismissal or show failure to onComplete with false.
 */
package ad.admob2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import ads.AdExtras;

import ad.control.ActivityProvider;
import ad.control.AdShowReporter;
import ad.control.AdSizeUtil;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import ads2.BaseAd;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class AdmobInterstitialLoader implements TaskStarter {

    public final ActivityProvider activityProvider;

    public AdmobInterstitialLoader(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public void start(final Context context, final TaskRecord record, final TaskListener listener) {
        // The pending path returns at once, so these records skip the Activity lookup and the SDK
        // load below.
        if (AdSizeUtil.isFakeFullAd(record.getPath())) {
            new AdmobPendingAd(context, record, listener).loadAd();
            return;
        }
        Activity activity = null;
        if (activityProvider != null) {
            activity = activityProvider.getActivity();
        }
        // Loads with the provider's current Activity when there is one, otherwise with the context
        // passed in.
        final Context realContext = activity != null ? activity : context;
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                AdLog.logLong("AdMobInterstitialAdapter", "onAdLoaded: ");
                AdExtras adSource = record.getOwner();
                AdmobInterstitialAd ad = new AdmobInterstitialAd(interstitialAd, adSource, activityProvider);
                // Set before onListLoaded, so the callback is in place by the time any listener
                // can call showAd.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        AdLog.logLong("AdMobInterstitialAdapter", "onAdClicked: ");
                        // Nothing guards against repeats here, so every SDK click callback
                        // produces one onStarted.
                        listener.onStarted(ad);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdLog.logLong("AdMobInterstitialAdapter", "onAdDismissedFullScreenContent: ");
                        // Dismissal always passes false as the success flag.
                        listener.onComplete(ad, false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        AdLog.logLong("AdMobInterstitialAdapter", "onAdFailedToShowFullScreenContent: ");
                        // A failed show is first reported to AdShowReporter with the format and
                        // SDK error, then ends like a dismissal with onComplete(ad, false), so the
                        // flag alone cannot tell the two apart.
                        AdShowReporter.INSTANCE.reportShowFailure(ad.getFormat(), adError);
                        listener.onComplete(ad, false);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdLog.logLong("AdMobInterstitialAdapter", "onAdShowedFullScreenContent: ");
                        listener.onPaused(ad);
                    }
                });
                ArrayList<BaseAd> objects = new ArrayList<>();
                objects.add(ad);
                listener.onListLoaded(objects);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdLog.logLong("AdMobInterstitialAdapter", "onAdFailedToLoad: " + loadAdError);
                listener.onError(loadAdError.getCode(), loadAdError.getMessage());
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        // The record's url is the ad unit id; the result arrives later through callback, not as a
        // return value.
        InterstitialAd.load(realContext, record.getUrl(), request, callback);
    }
}
