/*
 * Loads a Pangle rewarded video for a task, using the record's URL as the ad slot code id. Load
 * errors go to the task listener unchanged. On load, the ad is wrapped with the record's owner
 * extras. An interaction listener is attached that maps show, click, reward verification, close
 * and video error onto listener calls and wrapper methods. Only after that is the wrapper passed
 * to the listener as a one-element list. Video completion, skipping and caching are only logged.
 */
package ads.pangle3;

import android.content.Context;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PangleRewardLoader implements TaskStarter {
    /**
     * Holds no members; it exists only as this static instance.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public void start(Context context, TaskRecord taskRecord, TaskListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(taskRecord, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A new native loader is created on each start call from the SDK's ad manager.
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createAdNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(taskRecord.getUrl()).build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "message");
                AdLog.logLong("PangleRewardAdapter", "onError: ");
                listener.onError(i, str);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd tTRewardVideoAd) {
                Intrinsics.checkNotNullParameter(tTRewardVideoAd, "ad");
                AdLog.logLong("PangleRewardAdapter", "onAdLoaded: ");
                final PangleRewardAd adPangleReward = new PangleRewardAd(tTRewardVideoAd, listener, taskRecord.getOwner());
                // Attached before onListLoaded below, so the interaction listener is already in
                // place whenever the task listener decides to show the ad.
                tTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        AdLog.logLong("PangleRewardAdapter", "onAdClose: ");
                        // Closing is the normal end; the reward flag seen by finish depends on
                        // whether onRewardVerify arrived with true before this.
                        adPangleReward.finish();
                    }

                    @Override
                    public void onAdShow() {
                        AdLog.logLong("PangleRewardAdapter", "onAdShow: ");
                        // As in the Admob loader, showing maps to onPaused and a bar click maps to
                        // onStarted.
                        listener.onPaused(adPangleReward);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.logLong("PangleRewardAdapter", "onAdVideoBarClick:");
                        listener.onStarted(adPangleReward);
                    }

                    @Override
                    public void onRewardVerify(boolean z, int i, String str, int i2, String str2) {
                        AdLog.logLong("PangleRewardAdapter", "onRewardVerify:");
                        // Marks rewarded only when the verify flag passed in is true.
                        if (z) {
                            adPangleReward.markRewarded();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.logLong("PangleRewardAdapter", "onVideoComplete:");
                    }

                    @Override
                    public void onVideoError() {
                        AdLog.logLong("PangleRewardAdapter", "onVideoError:");
                        // A playback error ends the flow through cancel, answering the close
                        // callback with false without calling onComplete.
                        adPangleReward.cancel();
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip only logs and leaves the reward flag unchanged.
                        AdLog.logLong("PangleRewardAdapter", "onSkippedVideo:");
                    }
                });
                listener.onListLoaded(CollectionsKt.listOf(adPangleReward));
            }

            @Override
            public void onRewardVideoCached() {
                AdLog.logLong("PangleRewardAdapter", "onRewardVideoCached: ");
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Takes the marker only to delegate to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
