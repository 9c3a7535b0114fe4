// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.Vungle.
// Init succeeds at once. loadAd marks a placement playable (an empty id is refused); playAd shows a
// plain screen (start, viewed; a tap is a click; closing it: rewarded, end). The singleton _instance
// keeps playOperations, the placements whose ad is on screen: getNativeAd refuses a placement
// while it is marked true (the app's VungleAd resets it by reflection).
package com.vungle.warren;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.VungleActivity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Vungle {
    private static Vungle _instance = new Vungle();

    private final ConcurrentHashMap<String, Boolean> playOperations = new ConcurrentHashMap<>();
    final Set<String> loaded = ConcurrentHashMap.newKeySet();
    Context context;
    private boolean initialized;

    private Vungle() {
    }

    static Vungle get() {
        return _instance;
    }

    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        _instance.context = context;
        _instance.initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return _instance.initialized;
    }

    public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close) {
    }

    static VungleException badPlacement() {
        return new VungleException(VungleException.PLACEMENT_NOT_FOUND, "Placement id is empty");
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, badPlacement());
            return;
        }
        _instance.loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && _instance.loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "No ad loaded for " + placementId));
            return;
        }
        _instance.loaded.remove(placementId);
        VungleActivity.open(_instance.context, placementId, callback);
    }

    public static VungleNativeAd getNativeAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        if (placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, badPlacement());
            return null;
        }
        if (Boolean.TRUE.equals(_instance.playOperations.get(placementId))) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "An ad is already playing for " + placementId));
            return null;
        }
        _instance.playOperations.put(placementId, true);
        return new VungleNativeAd(_instance.context, placementId, callback, _instance.playOperations);
    }
}
