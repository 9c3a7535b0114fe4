/*
 * Stands in for an interstitial by loading a native ad and presenting that native ad full screen.
 * loadAd runs a native load whose inner listener rewrites every event so the outer listener sees
 * this object instead of the native ad. It also replaces the loaded list with one holding only
 * this object. showAd depends on a successful onListLoaded, since it hands the stored native ad to
 * FullAdActivity; before that, loadedAd is null.
 */
package ad.admob2;

import android.content.Context;

import ads.AdData;
import ads.AdExtras;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import ad.control.AdControlHelper;

import ads2.BaseAd;
import ads2.InterstitialAd;
import ads2.NativeAd2;

import com.dravovio.ad.admob.adapter.activity.FullAdActivity;

import nativead.NativeAdLoader;

import app.ad.mediator.AdLog;

import java.util.List;
import java.util.UUID;

public class AdmobPendingAd implements InterstitialAd {

    public final String adUuid;
    public final Context context;
    public final AdExtras adSource;
    public final TaskRecord adConfig;
    public final TaskStarter.TaskListener listener;
    /**
     * Null until the native load reports a NativeAd2; set from the load callback and read by
     * showAd and getRawAd.
     */
    public NativeAd2 loadedAd;

    public AdmobPendingAd(Context context, TaskRecord adConfig, TaskStarter.TaskListener listener) {
        this.adUuid = UUID.randomUUID().toString();
        this.context = context;
        this.adConfig = adConfig;
        this.listener = listener;
        this.adSource = adConfig.getOwner();
    }

    // Loads a native ad and reports it to the listener as this interstitial.
    public void loadAd() {
        NativeAdLoader.AdLoadTask task = new NativeAdLoader.AdLoadTask();
        task.load(context, adConfig, new TaskStarter.TaskListener() {

            // Counts clicks for this load, so the first click calls recordClick(1) and the second
            // recordClick(2), each after the outer listener has been told.
            int clickCount = 0;

            @Override
            public void onComplete(BaseAd ad, boolean suc) {
                // The native ad argument is dropped; the outer listener always receives this
                // wrapper.
                listener.onComplete(AdmobPendingAd.this, suc);
            }
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onStarted(BaseAd ad) {
                listener.onStarted(AdmobPendingAd.this);
                AdControlHelper.recordClick(++clickCount);
            }
            @Override
            public void onPaused(BaseAd ad) {
                listener.onPaused(AdmobPendingAd.this);
                // Every show callback is counted, after the outer listener has been notified.
                AdControlHelper.recordShow();
            }
            @Override
            public void onListLoaded(List<BaseAd> ads) {
                // A null or empty result produces no callback at all, so the outer listener gets
                // neither a list nor an error.
                if(ads == null || ads.isEmpty()) {
                    return;
                }
                BaseAd loadedAd = ads.get(0);
                // Only the first element is looked at; if it is not a NativeAd2, the result is
                // dropped with no callback as well.
                if(loadedAd instanceof NativeAd2) {
                    AdmobPendingAd.this.loadedAd = (NativeAd2) loadedAd;
                    // The incoming list object is reused: it is cleared and refilled with this
                    // wrapper, so it must be mutable.
                    ads.clear();
                    ads.add(AdmobPendingAd.this);
                    listener.onListLoaded(ads);
                }
            }
        }, false);
    }

    @Override
    public String getAdId() {
        return adUuid;
    }

    @Override
    public String getPlacementId() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public AdData getAdInfo() {
        if (adSource != null && adSource.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(adSource.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getRawAd() {
        return loadedAd;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public void showAd(Context context) {
        AdLog.logLong("FakeAdmob", "showAd");
        // loadedAd is passed as is, so a call before a successful load passes null.
        FullAdActivity.startFullAd(context, loadedAd);
    }
}
