/*
 * Starts a rewarded-ad load with the Google Mobile Ads SDK, using the task record's URL as the ad
 * unit id and a default request. A load failure reaches the task listener as its code and message.
 * On success the ad is wrapped with the record's owner extras and handed to the listener as a
 * one-element list. It is also given full-screen callbacks that turn show events into listener
 * calls and the wrapper's finish or cancel.
 */
package ads.admob2;

import android.content.Context;

import ad.control.AdShowReporter;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AdmobRewardLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord taskRecord, TaskStarter.TaskListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(taskRecord, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");
        RewardedAd.load(context, taskRecord.getUrl(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Intrinsics.checkNotNullParameter(loadAdError, "error");
                AdLog.logLong("AdmobRewardAdAdapter", "onAdFailedToLoad: " + loadAdError);
                listener.onError(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                Intrinsics.checkNotNullParameter(rewardedAd, "ad");
                AdLog.logLong("AdmobRewardAdAdapter", "onAdLoaded: ");
                final AdmobRewardAd adAdmobReward = new AdmobRewardAd(rewardedAd, listener, taskRecord.getOwner());
                listener.onListLoaded(CollectionsKt.listOf(adAdmobReward));
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        AdLog.logLong("AdmobRewardAdAdapter", "onAdClicked: ");
                        // A click is reported as onStarted, while the show event below is reported
                        // as onPaused.
                        listener.onStarted(adAdmobReward);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdLog.logLong("AdmobRewardAdAdapter", "onAdDismissedFullScreenContent: ");
                        // Dismissal is the normal end: finish passes the earned-reward flag to the
                        // close callback and then calls onComplete.
                        adAdmobReward.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AdLog.logLong("AdmobRewardAdAdapter", "onAdFailedToShowFullScreenContent: " + adError);
                        // The error is reported only when present; cancel runs either way, so the
                        // close callback receives false and onComplete is not called.
                        if (adError!=null) {
                            AdShowReporter.INSTANCE.reportShowFailure(adAdmobReward.getFormat(), adError);
                        }

                        adAdmobReward.cancel();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdLog.logLong("AdmobRewardAdAdapter", "onAdShowedFullScreenContent: ");
                        // Appearing on screen is reported to the listener as a pause.
                        listener.onPaused(adAdmobReward);
                    }
                });
            }
        });
    }
}
