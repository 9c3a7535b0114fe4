/*
 * Receives Pangle feed ad load results and passes them to a task listener, logging each outcome
 * through PangleAdapterFactory with the record's name. Errors pass through with the SDK's code and
 * message. A successful load wraps the first feed ad in PangleNativeAd and delivers it as a
 * one-element list. The record and the listener may each be null: the log then shows null for the
 * name, and events are dropped.
 */
package ad.pangle2;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import ads.pangle.PangleAdapterFactory;
import kotlin.collections.CollectionsKt;

/**
 * 穿山甲广告事件回调
 */
public final class PangleFeedAdListener implements TTAdNative.FeedAdListener {

    public final TaskRecord adConfig;
    public final TaskStarter.TaskListener listener;

    public PangleFeedAdListener(TaskRecord taskRecord, TaskStarter.TaskListener taskListener) {
        this.adConfig = taskRecord;
        this.listener = taskListener;
    }

    @Override
    public void onError(int code, String msg) {
        PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
        StringBuilder sb = new StringBuilder();
        sb.append("native adapter, ");
        TaskRecord taskRecord = this.adConfig;
        companion.log(sb.append(taskRecord != null ? taskRecord.getName() : null).append(" load error, ").append(code).append(" - ").append(msg).toString());
        TaskStarter.TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onError(code, msg);
        }
    }

    @Override
    public void onFeedAdLoad(List<? extends TTFeedAd> ads) {
        // Only the first ad is used, even if the SDK returns several. A null list or a null first
        // element is treated as a failed load.
        TTFeedAd nativeAd = ads != null ? ads.get(0) : null;
        if (nativeAd == null) {
            PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
            StringBuilder sb = new StringBuilder();
            sb.append("native adapter, ");
            TaskRecord taskRecord = this.adConfig;
            companion.log(sb.append(taskRecord != null ? taskRecord.getName() : null).append(" on error, web ad ").append((Object) null).toString());
            TaskStarter.TaskListener taskListener = this.listener;
            if (taskListener != null) {
                // 2701 and this message are set here rather than taken from the SDK, so listeners
                // see them only when no ad came back.
                taskListener.onError(2701, "error: load web ad");
                return;
            }
            return;
        }
        // The same listener is handed to the native ad, so its later click, show and close events
        // reach the requester too.
        PangleNativeAd nativeAd2 = new PangleNativeAd(nativeAd, this.adConfig, this.listener);
        TaskStarter.TaskListener taskListener2 = this.listener;
        if (taskListener2 != null) {
            taskListener2.onListLoaded(CollectionsKt.listOf(nativeAd2));
        }
        PangleAdapterFactory.Companion companion2 = PangleAdapterFactory.companion;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("native adapter, ");
        TaskRecord taskRecord2 = this.adConfig;
        // Success is logged after the listener call, so a listener that throws stops this log
        // line.
        companion2.log(sb2.append(taskRecord2 != null ? taskRecord2.getName() : null).append(" load suc").toString());
    }
}
