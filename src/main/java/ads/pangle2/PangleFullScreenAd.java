/*
 * Wraps one Pangle full-screen video ad as an InterstitialAd that a task listener follows from
 * load to close. loadAd asks the SDK for an ad on the codeId slot. On success it stores the ad,
 * attaches an interaction listener and hands this object to onListLoaded. An SDK error or a null
 * ad reaches onError instead. The SDK's show, click and close events are relayed to the listener
 * as onPaused, onStarted and onComplete; the shown and clicked flags let the first two through at
 * most once per load. showAd needs both a loaded ad and an Activity.
 */
package ads.pangle2;

import android.app.Activity;
import android.content.Context;

import ads.AdData;
import ads.AdExtras;
import ads.pangle.PangleAdapterFactory;
import ads2.InterstitialAd;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import kotlin.collections.CollectionsKt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.UUID;

public final class PangleFullScreenAd implements InterstitialAd {
    public Context context;
    public TaskRecord adConfig;
    /**
     * Slot code passed to the AdSlot; PangleAdLoader fills it from the task record's url, and it
     * is not checked for null here.
     */
    public String codeId;
    public TaskStarter.TaskListener loadListener;

    /**
     * Random for each instance and returned by getAdId, so separate wrappers for the same record
     * still report distinct ids.
     */
    public final String uuid;
    /**
     * Null until the SDK delivers an ad; getRawAd, getAction and showAd all read it, and a failed
     * load leaves it unchanged.
     */
    public TTFullScreenVideoAd fullScreenAd;

    /**
     * Guard flags that let repeated onAdShow or onAdVideoBarClick calls reach the listener only
     * once; loadAd clears both before each request.
     */
    public boolean shown;
    public boolean clicked;

    public PangleFullScreenAd(Context context, String str, TaskRecord adConfig,
                              TaskStarter.TaskListener loadListener) {
        this.context = context;
        this.codeId = str;
        this.adConfig = adConfig;
        this.loadListener = loadListener;
        this.uuid = UUID.randomUUID().toString();
    }

    public final TaskRecord getAdConfig() {
        return this.adConfig;
    }

    public final TaskStarter.TaskListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public String getAdId() {
        return uuid;
    }

    @Override
    public Object getRawAd() {
        return fullScreenAd;
    }

    @Override
    public String getPlacementId() {
        return "pangle";
    }

    @Override
    public AdData getAdInfo() {

        // A new AdData is built on each call; with no adConfig its id and extras stay unset, and
        // extras are copied only when the owner exists and has params.
        final AdExtras owner = this.adConfig != null ? this.adConfig.getOwner() : null;
        final AdData adInfo = new AdData();
        String id = this.adConfig != null ? this.adConfig.getExtra() : null;
        adInfo.setAdId(id);
        if (owner != null && owner.getParams() != null) {
            adInfo.setExtras(owner.getParams());
        }

        return adInfo;
    }

    @Override
    public String getAction() {
        final TTFullScreenVideoAd ad = this.fullScreenAd;
        final Integer interactionType = ad != null ? ad.getInteractionType() : null;
        // Maps the SDK interaction type to an action code: 2 gives "1", 4 gives "3", 3 gives "4",
        // 5 gives "5" and -1 gives "6". Any other type, or having no loaded ad, gives "-1"; for
        // example, type 3 returns "4".
        return (interactionType != null && interactionType == 2) ? "1" :
                (interactionType != null && interactionType == 4) ? "3" :
                        (interactionType != null && interactionType == 3) ? "4" :
                                (interactionType != null && interactionType == 5) ? "5" :
                                        (interactionType != null && interactionType == -1) ? "6" :
                                                "-1";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getPackageName() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getSource() {
        return "";
    }

    public void loadAd() {

        // Cleared here so that a new load can report a show and a click again, even if this object
        // already showed an earlier ad.
        this.shown = false;
        this.clicked = false;

        // A fresh TTAdNative is created for each load from the stored context, and the slot
        // carries only the code id and the orientation value.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
        AdSlot adSlot =
                new AdSlot.Builder().setCodeId(this.codeId).setOrientation(1)
                        .build();

        // The SDK calls back asynchronously; each callback re-reads the listener through
        // getLoadListener and skips notifying it when it is null.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                PangleAdapterFactory.companion.log(
                        "ins ad, " + (config != null ? config.getName() : null)
                                + " load error, " + code + " - " + message
                );
                TaskStarter.TaskListener listener = getLoadListener();
                if (listener != null) {
                    // The SDK's error code and message are handed on unchanged.
                    listener.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                // The SDK may report success with no ad; this is turned into error code 2701, so
                // the listener still hears of a failure instead of getting an empty result.
                if (ad == null) {
                    final TaskRecord config = getAdConfig();
                    PangleAdapterFactory.companion.log(
                            "ins ad, " + (config != null ? config.getName() : null)
                                    + " load error, " + "web ad " + ad
                    );

                    final TaskStarter.TaskListener listener = getLoadListener();
                    if (listener != null) {
                        listener.onError(2701, "error: load web ad");
                    }

                    return;
                }

                // The ad is stored and its interaction listener attached before onListLoaded runs,
                // so a listener that calls showAd or getAction right away already sees the loaded
                // ad and gets its events.
                fullScreenAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    // Set only by onVideoComplete and read at close, so closing after a skip with
                    // no earlier completion passes false to onComplete.
                    private boolean videoCompleted;

                    @Override
                    public void onAdShow() {
                        if (PangleFullScreenAd.this.shown) {
                            return;
                        }
                        PangleFullScreenAd.this.shown = true;
                        final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                        PangleAdapterFactory.companion.log(
                                "ins ad, " + (config != null ? config.getName() : null) + " ad show"
                        );
                        TaskStarter.TaskListener listener = getLoadListener();
                        if (listener != null) {
                            // A show is reported through onPaused, passing this wrapper rather
                            // than the raw SDK ad.
                            listener.onPaused(PangleFullScreenAd.this);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {

                        if (PangleFullScreenAd.this.clicked) {
                            return;
                        }
                        PangleFullScreenAd.this.clicked = true;

                        final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                        PangleAdapterFactory.companion.log(
                                "ins ad, " + (config != null ? config.getName() : null) + " ad click"
                        );

                        TaskStarter.TaskListener listener = getLoadListener();
                        if (listener != null) {
                            // A click is reported through onStarted, at most once per load.
                            listener.onStarted(PangleFullScreenAd.this);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                        PangleAdapterFactory.companion.log(
                                "ins ad, " + (config != null ? config.getName() : null) + " ad close"
                        );
                        TaskStarter.TaskListener listener = getLoadListener();
                        if (listener != null) {
                            // Close has no guard flag, so each onAdClose from the SDK reaches
                            // onComplete with the completion state gathered so far.
                            listener.onComplete(PangleFullScreenAd.this, this.videoCompleted);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                        PangleAdapterFactory.companion.log(
                                "ins ad, " + (config != null ? config.getName() : null) + " video complete"
                        );
                        this.videoCompleted = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                        PangleAdapterFactory.companion.log(
                                "ins ad, " + (config != null ? config.getName() : null) + " skip video"
                        );
                    }
                });

                final TaskStarter.TaskListener listener = getLoadListener();
                if (listener != null) {
                    // The listener gets a one-element list holding this wrapper; the success log
                    // line is written only after the listener returns.
                    listener.onListLoaded(CollectionsKt.listOf(PangleFullScreenAd.this));
                }

                final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                PangleAdapterFactory.companion.log(
                        "ins ad, " + (config != null ? config.getName() : null) + " load suc"
                );
            }


            @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
            public void onFullScreenVideoCached() {
                final TaskRecord config = PangleFullScreenAd.this.getAdConfig();
                PangleAdapterFactory.companion.log(
                        "ins ad, " + (config != null ? config.getName() : null) + " video cached"
                );
            }
        });
    }

    @Override
    public void showAd(Context context) {
        // Showing happens only when the context is an Activity; otherwise, or before a successful
        // load, this returns silently.
        if (!(context instanceof Activity)) {
            return;
        }
        TTFullScreenVideoAd ad = this.fullScreenAd;

        if (ad == null) {
            return;
        }
        // Showing triggers the SDK callbacks attached in loadAd, which drive the listener from
        // here on.
        ad.showFullScreenVideoAd((Activity) context);
    }
}
