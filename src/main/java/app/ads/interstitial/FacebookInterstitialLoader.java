package app.ads.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

import app.ad.mediator.AdLog;
import app.ads.FbAdUtils;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import ads2.BaseAd;

/**
 * Loads one Facebook interstitial, the same way FacebookRewardLoader loads a rewarded ad: skipped
 * while FbAdUtils backs off, click -> onStarted, impression -> onPaused, dismiss ->
 * onComplete(ad, false).
 */
public class FacebookInterstitialLoader implements TaskStarter, InterstitialAdListener {

    public TaskStarter.TaskListener callback;
    public FacebookInterstitialAd adWrapper;

    @Override
    public void start(Context ctx, TaskRecord config, TaskStarter.TaskListener adListener) {
        if (FbAdUtils.isAdSkipped()) {
            AdLog.logLong("FacebookAdUtils", "skipLoadFbAd -> format:Interstitial, id:" + config.getUrl());
            adListener.onError(9, "skip load current ad");
            return;
        }
        this.callback = adListener;
        InterstitialAd ad = new InterstitialAd(ctx, config.getUrl());
        this.adWrapper = new FacebookInterstitialAd(ad, config.getOwner());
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
        this.callback.onListLoaded(allAds);
        FbAdUtils.recordLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        this.callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        FbAdUtils.recordLoadFailed(adError.getErrorCode());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        this.callback.onPaused(this.adWrapper);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.callback.onComplete(this.adWrapper, false);
    }
}
