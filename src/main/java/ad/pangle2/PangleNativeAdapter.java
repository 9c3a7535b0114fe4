/*
 * Starts a Pangle feed ad load for a task record, using the record's url as the slot code id and
 * asking for one ad. Results arrive through PangleFeedAdListener.
 */
package ad.pangle2;

import android.content.Context;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲信息流广告加载器
 */
public final class PangleNativeAdapter implements TaskStarter {

    @Override
    public void start(Context context, TaskRecord adConfig, TaskListener listener) {
        // A new loader is created from the given context on each start call.
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot build = new AdSlot.Builder()
                //广告位ID
                .setCodeId(adConfig != null ? adConfig.getUrl() : null)
                .setAdCount(1)
                .build();
        // Returns at once; the listener gets the result or error later.
        createAdNative.loadFeedAd(build, new PangleFeedAdListener(adConfig, listener));
    }
}
