// Stand-in for the Pangle SDK (com.pangle.global:ads-sdk, not served): com.bytedance.sdk.openadsdk.TTAdNative.
// Every load answers at once: with ad objects, or onError(40006, ...) for an empty code id (the
// SDK's invalid-slot answer).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean bad(AdSlot slot, CommonListener listener) {
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(40006, "code id is empty");
            return true;
        }
        return false;
    }

    public void loadAppOpenAd(AdSlot slot, AppOpenAdListener listener, int timeoutMs) {
        if (!bad(slot, listener)) listener.onAppOpenAdLoaded(new TTAppOpenAd(slot.codeId));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (bad(slot, listener)) return;
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTFeedAd(context, slot.codeId));
        listener.onFeedAdLoad(ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (bad(slot, listener)) return;
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
        listener.onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (bad(slot, listener)) return;
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
        listener.onRewardVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (bad(slot, listener)) return;
        List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new TTNativeExpressAd(context, slot.codeId));
        listener.onNativeExpressAdLoad(ads);
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface AppOpenAdListener extends CommonListener {
        void onAppOpenAdLoaded(TTAppOpenAd ad);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<? extends TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
