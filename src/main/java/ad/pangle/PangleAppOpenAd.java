/*
 * Wraps one Pangle app-open ad as an InterstitialAd and turns the SDK's callbacks into
 * TaskListener calls. loadAd asks the SDK for the ad; on success it keeps the TTAppOpenAd,
 * installs an interaction listener and hands this wrapper to onListLoaded, and on failure it calls
 * onError. Click, show, countdown and skip events then map to onStarted, onPaused and onComplete,
 * with the shown and clicked flags limiting show and click to one report per load. The task record
 * supplies log names and the data in getAdInfo; the record and the listener may each be null, and
 * each use checks for that.
 */
package ad.pangle;

import android.app.Activity;
import android.content.Context;

import ads.AdData;
import ads.AdExtras;

import ads2.InterstitialAd;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppOpenAd;

import java.util.UUID;

import kotlin.collections.CollectionsKt;

import ads.pangle.PangleAdapterFactory;

import app.transfer.task.TaskRecord;

import app.transfer.task.TaskStarter;

public final class PangleAppOpenAd implements InterstitialAd {

    /**
     * Set on the first onAdShow after a load so later show callbacks notify nobody; loadAd clears
     * it.
     */
    public boolean shown;
    public Context context;
    /**
     * Null until a non-null ad loads; showAd and getRawAd depend on it.
     */
    public TTAppOpenAd appOpenAd;
    /**
     * Slot code given to the SDK's AdSlot; PangleAppOpenAdLoader fills it from the task record's
     * URL.
     */
    public String codeId;
    public TaskStarter.TaskListener adListener;
    /**
     * A fresh random UUID per instance, returned by getAdId, so two wrappers built from one record
     * still get different ids.
     */
    public final String uniqueKey;
    public TaskRecord adData;
    /**
     * Set by the first click after a load; later clicks are ignored until loadAd clears it.
     */
    public boolean clicked;

    public PangleAppOpenAd(Context context, String codeId, TaskRecord adData, TaskStarter.TaskListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.adData = adData;
        this.adListener = listener;
        String key = UUID.randomUUID().toString();
        this.uniqueKey = key;
    }

    public final TaskRecord getAdData() {
        return this.adData;
    }

    public final TaskStarter.TaskListener getAdListener() {
        return this.adListener;
    }

    @Override
    public String getPlacementId() {
        // A constant, whatever the code id.
        return "pangle";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getAction() {
        return "";
    }


    @Override
    public String getAdId() {
        return this.uniqueKey;
    }

    @Override
    public AdData getAdInfo() {
        // Builds a new AdData on each call: the id comes from the record's extra and the extras
        // from the owner's params, set only when both owner and params are non-null; with a null
        // record the result has a null id and no extras.
        AdExtras adExtras;
        TaskRecord taskRecord = adData;
        if (taskRecord != null) {
            adExtras = taskRecord.getOwner();
        } else {
            adExtras = null;
        }
        AdData adData = new AdData();
        // this.adData is needed here because the local AdData variable shadows the field.
        TaskRecord ownerRecord = this.adData;
        adData.setAdId(ownerRecord != null ? ownerRecord.getExtra() : null);
        if (adExtras != null && adExtras.getParams() != null) {
            adData.setExtras(adExtras.getParams());
        }
        return adData;
    }

    @Override
    public String getFormat() {
        return "open_ad";
    }

    @Override
    public String getPackageName() {
        return "com.bytedance.sdk";
    }

    @Override
    public Object getRawAd() {
        return this.appOpenAd;
    }

    public void loadAd() {
        // Clearing both flags lets a reloaded ad report its show and click once more.
        this.shown = false;
        this.clicked = false;
        // Requests the ad with this wrapper's code id; 30000 is passed as the timeout argument of
        // the SDK call, and the SDK reports back through the listener below.
        TTAdSdk.getAdManager().createAdNative(this.context).loadAppOpenAd(new AdSlot.Builder().setCodeId(this.codeId).setOrientation(1).build(), new TTAdNative.AppOpenAdListener() {
            @Override
            public void onError(int code, String message) {
                // Forwards the SDK's code and message to the task listener unchanged.
                PangleAdapterFactory.companion.log("ins ad, " + (PangleAppOpenAd.this.getAdData() != null ? PangleAppOpenAd.this.getAdData().getName() : null) + " load error, " + code + " - " + message);
                TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                if (adListener != null) {
                    adListener.onError(code, message);
                }
            }

            @Override
            public void onAppOpenAdLoaded(TTAppOpenAd ad) {
                // A null ad is treated as a load failure, reported with the fixed code 2701 and
                // message instead of onListLoaded.
                if (ad == null) {
                    PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                    StringBuilder builder = new StringBuilder();
                    builder.append("ins ad, ");
                    TaskRecord adData = PangleAppOpenAd.this.getAdData();
                    builder.append(adData != null ? adData.getName() : null);
                    builder.append(" load error}");
                    companion.log(builder.toString());
                    TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                    if (adListener != null) {
                        adListener.onError(2701, "error: load web ad");
                        return;
                    }
                    return;
                }
                // Stored before onListLoaded fires, so a task listener that calls showAd straight
                // away finds the ad ready.
                PangleAppOpenAd.this.appOpenAd = ad;
                ad.setOpenAdInteractionListener(new TTAppOpenAd.AppOpenAdInteractionListener() {
                    // Per-load flag, false until the countdown reaches zero; both close paths pass
                    // it to onComplete.
                    public boolean complete;

                    @Override
                    public void onAdClicked() {
                        // Only the first click per load reaches the task listener, as onStarted.
                        if (clicked) {
                            return;
                        }
                        clicked = true;
                        PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                        StringBuilder builder = new StringBuilder();
                        builder.append("ins ad, ");
                        TaskRecord adData = PangleAppOpenAd.this.getAdData();
                        builder.append(adData != null ? adData.getName() : null);
                        builder.append(" ad click");
                        companion.log(builder.toString());
                        TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                        if (adListener != null) {
                            adListener.onStarted(PangleAppOpenAd.this);
                        }
                    }

                    @Override
                    public void onAdCountdownToZero() {
                        // Countdown end logs both video complete and ad close, sets complete, and
                        // reports onComplete(this, true).
                        PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                        StringBuilder builder = new StringBuilder();
                        builder.append("ins ad, ");
                        TaskRecord adData = PangleAppOpenAd.this.getAdData();
                        builder.append(adData != null ? adData.getName() : null);
                        builder.append(" video complete");
                        companion.log(builder.toString());
                        this.complete = true;
                        StringBuilder closeBuilder = new StringBuilder();
                        closeBuilder.append("ins ad, ");
                        TaskRecord closedAdData = PangleAppOpenAd.this.getAdData();
                        closeBuilder.append(closedAdData != null ? closedAdData.getName() : null);
                        closeBuilder.append(" ad close");
                        companion.log(closeBuilder.toString());
                        TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                        if (adListener != null) {
                            adListener.onComplete(PangleAppOpenAd.this, this.complete);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // Only the first show per load reaches the task listener, and it arrives
                        // as onPaused.
                        if (shown) {
                            return;
                        }
                        shown = true;
                        PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                        StringBuilder builder = new StringBuilder();
                        builder.append("ins ad, ");
                        TaskRecord adData = PangleAppOpenAd.this.getAdData();
                        builder.append(adData != null ? adData.getName() : null);
                        builder.append(" ad show");
                        companion.log(builder.toString());
                        TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                        if (adListener != null) {
                            adListener.onPaused(PangleAppOpenAd.this);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip reports onComplete with the current complete flag, so skipping
                        // before the countdown ends gives onComplete(this, false); the skip itself
                        // is logged after the listener runs.
                        PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                        StringBuilder builder = new StringBuilder();
                        builder.append("ins ad, ");
                        TaskRecord adData = PangleAppOpenAd.this.getAdData();
                        builder.append(adData != null ? adData.getName() : null);
                        builder.append(" ad close");
                        companion.log(builder.toString());
                        TaskStarter.TaskListener adListener = PangleAppOpenAd.this.getAdListener();
                        if (adListener != null) {
                            adListener.onComplete(PangleAppOpenAd.this, this.complete);
                        }
                        StringBuilder skipBuilder = new StringBuilder();
                        skipBuilder.append("ins ad, ");
                        TaskRecord skippedAdData = PangleAppOpenAd.this.getAdData();
                        skipBuilder.append(skippedAdData != null ? skippedAdData.getName() : null);
                        skipBuilder.append(" skip open ad");
                        companion.log(skipBuilder.toString());
                    }
                });
                TaskStarter.TaskListener loadedListener = PangleAppOpenAd.this.getAdListener();
                if (loadedListener != null) {
                    // The loaded result is a one-element list holding this wrapper, sent before
                    // load suc is logged.
                    loadedListener.onListLoaded(CollectionsKt.listOf(PangleAppOpenAd.this));
                }
                PangleAdapterFactory.Companion loadedCompanion = PangleAdapterFactory.companion;
                StringBuilder loadedBuilder = new StringBuilder();
                loadedBuilder.append("ins ad, ");
                TaskRecord loadedAdData = PangleAppOpenAd.this.getAdData();
                loadedBuilder.append(loadedAdData != null ? loadedAdData.getName() : null);
                loadedBuilder.append(" load suc");
                loadedCompanion.log(loadedBuilder.toString());
            }
        }, 30000);
    }

    @Override
    public void showAd(Context context) {
        // The ad is shown only from an Activity, and only once it has loaded;
        // every other call does nothing.
        if (context instanceof Activity) {
            TTAppOpenAd openAd = this.appOpenAd;
            if (openAd != null) {
                openAd.showAppOpenAd((Activity) context);
            }
        }
    }
}
