/*
 * Receives Pangle express-banner load outcomes and forwards them to a task listener. Errors pass
 * straight through, with a fixed fallback text when the SDK gives no message. On success, the
 * first ad of a non-empty list is wrapped in a PangleBannerAd and delivered as a one-element list.
 * The loaded flag starts true in the constructor and is cleared after one delivery, so each
 * instance lets through at most one successful result.
 */
package app.ads.pangle;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter.TaskListener;

import kotlin.collections.CollectionsKt;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public final class BannerLoadListener implements TTAdNative.NativeExpressAdListener {

    public boolean loaded;

    @Override
    public void onError(int code, String message) {
        if (taskListener != null) {
            var reason = message;
            // A null SDK message is replaced so the listener always receives a non-null reason.
            if (reason == null) {

                reason = "no ad filled";
            }
            taskListener.onError(code, reason);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads != null && !ads.isEmpty()) {
        } else {
            return;
        }

        // Set false below after the first delivery, so later success callbacks on this instance
        // are ignored.
        if (!loaded) return;
        if (taskListener != null) {
            taskListener.onListLoaded(CollectionsKt.listOf(new PangleBannerAd(ads.get(0), record.getOwner(), taskListener)));
        }
        loaded = false;
    }

    public final TaskListener taskListener;
    public final TaskRecord record;

    public BannerLoadListener(
            TaskListener taskListener,
            TaskRecord record) {
        this.taskListener = taskListener;
        this.record = record;
        loaded = true;
    }
}
