// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.Banners.
package com.vungle.warren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Banners {
    private static final Map<String, AdConfig.AdSize> LOADED = new ConcurrentHashMap<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        if (placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, Vungle.badPlacement());
            return;
        }
        LOADED.put(placementId, config.getAdSize());
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return placementId != null && adSize == LOADED.get(placementId);
    }

    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId, config.getAdSize())) {
            callback.onError(placementId, Vungle.badPlacement());
            return null;
        }
        return new VungleBanner(Vungle.get().context, placementId, callback);
    }
}
