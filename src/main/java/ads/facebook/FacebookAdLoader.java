/*
 * Loads one banner ad through the com.facebook.ads SDK for a task and reports the outcome to the
 * task's listener. The task's path gives the banner size, its URL the placement id, and its owner
 * becomes the wrapper's extra data. If loading is not skipped, the SDK's callbacks drive the
 * listener: a successful load delivers a one-element list holding the wrapper, a failure forwards
 * the SDK error code, and clicks and impressions are passed on.
 */
package ads.facebook;

import android.content.Context;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.ads.AdSizeParser;
import app.ads.FbAdUtils;
import ads2.BaseAd;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.LinkedList;
import java.util.List;

/** Loads application banner ads. */
public class FacebookAdLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord task, TaskListener listener) {
        // When skipping is on, no AdView is created; the listener gets error code 9 at once and
        // the method returns.
        if (FbAdUtils.isAdSkipped()) {
            AdLog.logLong(
                    "FacebookAdUtils", "skipLoadFbAd -> format:Banner, id:" + task.getUrl());
            listener.onError(9, "skip load current ad");
            return;
        }
        AdSize adSize = AdSizeParser.parseBannerSize(task.getPath());
        AdView adView = new AdView(context, task.getUrl(), adSize);
        // The wrapper exists before the load starts, so every callback below hands the listener
        // this same instance around the same AdView.
        final FacebookBannerAd ad = new FacebookBannerAd(adView, task.getOwner());
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad adWrapper, AdError adError) {
                // The listener hears of the failure before the error code is recorded; success is
                // recorded the same way, after delivery.
                listener.onError(adError.getErrorCode(), adError.getErrorMessage());
                FbAdUtils.recordLoadFailed(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad facebookAd) {
                final List<BaseAd> adList = new LinkedList<>();
                adList.add(ad);
                listener.onListLoaded(adList);
                FbAdUtils.recordLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad facebookAd) {
                // Clicks are reported as onStarted and impressions as onPaused on the task
                // listener.
                listener.onStarted(ad);
            }

            @Override
            public void onLoggingImpression(Ad facebookAd) {
                listener.onPaused(ad);
            }
        };
        AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        adView.loadAd(loadConfig);
    }
}
