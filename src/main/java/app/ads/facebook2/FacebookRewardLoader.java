/*
 * Starts a rewarded video load for a task and relays the ad library's listener events to the task
 * listener passed to start. The ad is wrapped once, so every relayed event hands over the same
 * wrapper. start must run before any listener event, because callback and adWrapper are set only
 * there. A skipped load reports error code 9 and sets neither field. Successful and failed loads
 * are also recorded through FbAdUtils.
 */
package app.ads.facebook2;

import android.content.Context;

import app.ads.FbAdUtils;
import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import ads2.BaseAd;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookRewardLoader implements TaskStarter, RewardedVideoAdListener {

    public TaskStarter.TaskListener callback;
    public FacebookRewardAd adWrapper;

    @Override
    public void start(Context ctx, TaskRecord config, TaskStarter.TaskListener adListener) {
        // The skip check comes first, so no ad object is built and no listener is kept when
        // loading is skipped.
        if (FbAdUtils.isAdSkipped()) {
            AdLog.logLong("FacebookAdUtils", "skipLoadFbAd -> format:Reward, id:" + config.getUrl());
            adListener.onError(9, "skip load current ad");
            return;
        }
        this.callback = adListener;
        RewardedVideoAd ad = new RewardedVideoAd(ctx, config.getUrl());
        // The task URL is used as the placement id for the ad object, and the task owner becomes
        // the wrapper's extras.
        this.adWrapper = new FacebookRewardAd(ad, config.getOwner());
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.callback.onStarted(this.adWrapper);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        List<BaseAd> allAds = new ArrayList<>();
        allAds.add(this.adWrapper);
        // A successful load always yields a one-element list that holds this wrapper.
        this.callback.onListLoaded(allAds);
        FbAdUtils.recordLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The library's error code and message are passed on as they are, and the same code is
        // then recorded as a failed load.
        this.callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        FbAdUtils.recordLoadFailed(adError.getErrorCode());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        this.callback.onPaused(this.adWrapper);
    }

    @Override
    public void onRewardedVideoCompleted() {
        // A finished video reports completion with true, and closing reports false. If the library
        // reports both events, the listener gets two onComplete calls.
        this.callback.onComplete(this.adWrapper, true);
    }

    @Override
    public void onRewardedVideoClosed() {
        this.callback.onComplete(this.adWrapper, false);
    }
}
