/*
 * Loads one Facebook native ad for a TaskRecord and reports the outcome through a TaskListener.
 * Unless FbAdUtils says to skip, start creates the SDK ad with the task url as its placement id
 * and loads it with a listener. On load, the listener wraps the ad in a FacebookNativeAd and hands
 * a one-element list to onListLoaded. Later impression and click events are forwarded with that
 * same wrapper, and each load success or failure code is recorded in FbAdUtils.
 */
package app.ads.facebook;

import android.content.Context;

import app.ads.FbAdUtils;
import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import ads2.BaseAd;

import java.util.LinkedList;
import java.util.List;

public class FacebookNativeAdLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord task, final TaskListener listener) {
        // The skip path creates no SDK ad and reports error 9 straight away; here the listener is
        // used without the null check the callbacks apply.
        if (FbAdUtils.isAdSkipped()) {
            AdLog.logLong("FacebookAdUtils", "skipLoadFbAd -> format:Native, id:" + task.getUrl());
            listener.onError(9, "skip load current ad");
            return;
        }
        NativeAd nativeAd = new NativeAd(context, task.getUrl());

        com.facebook.ads.NativeAdListener adListener = new com.facebook.ads.NativeAdListener() {
            // Holds the wrapper built in onAdLoaded, so impression and click callbacks report the
            // same object; it stays null if the listener is null.
            public FacebookNativeAd facebookAd;

            @Override
            public void onMediaDownloaded(Ad ad) {
                AdLog.logLong("ISPAdManagerImp", "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                if (listener != null) {
                    // An impression is reported to the listener as onPaused with the wrapper.
                    listener.onPaused(facebookAd);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // Wraps the ad object given to this callback and passes the task owner as
                    // extras.
                    facebookAd = new FacebookNativeAd((NativeAd) ad, listener, task.getOwner());
                    List<BaseAd> ads = new LinkedList<>();
                    ads.add(facebookAd);
                    listener.onListLoaded(ads);
                }
                // Success is recorded even when there is no listener to notify.
                FbAdUtils.recordLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                if (listener != null) {
                    // A click goes to the listener as onStarted and then to the bound view through
                    // notifyAdClicked.
                    listener.onStarted(facebookAd);
                }
                if(facebookAd != null) {
                    facebookAd.notifyAdClicked();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getErrorMessage());
                }
                // Failures are recorded by error code, whether or not a listener exists.
                FbAdUtils.recordLoadFailed(error.getErrorCode());
            }
        };

        // Loading runs asynchronously, and every result arrives only through adListener.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
    }
}
