/*
 * Starts a Pangle banner load for a task record. The record's url becomes the ad slot code id, and
 * its extra string selects the accepted express size. The result returns through a
 * BannerLoadListener. A null record is reported at once as error 3 without touching the SDK.
 */
package app.ads.pangle;

import android.content.Context;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import kotlin.text.StringsKt;

import kotlin.Pair;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PangleBannerLoader implements TaskStarter {

    @Override
    public void start(Context context, TaskRecord record, TaskListener taskListener) {
        if (record == null) {
            if (taskListener != null) {
                taskListener.onError(3, "no ad filled");
            }
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        Intrinsics.checkNotNullExpressionValue(adNative, "TTAdSdk.getAdManager().createAdNative(context)");
        String extra = record.getExtra();
        Intrinsics.checkNotNullExpressionValue(extra, "adRequestInfo.extra");
        // parseSize returns null for extras that do not start with "{", and in that case the
        // 320x50 defaults below apply.
        Pair<Float, Float> size = parseSize(extra);
        var slotBuilder = new AdSlot.Builder().setCodeId(record.getUrl());
        Float first;
        float width;
        if (size != null && (first = size.getFirst()) != null) {
            width = first;
        } else {
            width = 320.0f;
        }
        Float second;
        float height;
        if (size != null && (second = size.getSecond()) != null) {
            height = second;
        } else {
            height = 50.0f;
        }
        var adSlot = slotBuilder
                .setExpressViewAcceptedSize(width, height)
                .build();

        Intrinsics.checkNotNullExpressionValue(adSlot, "AdSlot.Builder()\n       \u2026'dp'\n            .build()");
        // The listener's single-delivery flag starts true, so this load reports at most one
        // banner.
        adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(taskListener, record));
    }

    /**
     * Reads banner_height from a JSON extra. A value of 250 gives (300, 250); any other value,
     * including 50 or an absent key (optInt gives 0), gives (320, 50). For example,
     * {"banner_height":250} yields (300, 250). Text that does not start with "{" gives null.
     */
    public final Pair<Float, Float> parseSize(String extra) {
        try {
            if (StringsKt.startsWith(extra, "{", false)) {
                int bannerHeight = (new JSONObject(extra)).optInt("banner_height");
                Float height = 50.0f;
                Float width = 320f;
                if (bannerHeight == 50) {
                    return new Pair<>(width, height);
                } else if (bannerHeight == 250) {
                    width = 300f;
                    height = 250f;
                    return new Pair<>(width, height);
                } else {
                    return new Pair<>(width, height);
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            // A malformed JSON body after the opening brace surfaces as the original JSONException
            // out of start, not wrapped in another exception.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
