// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.VungleNativeAd.
// A labelled view; made visible: start and viewed; a tap: click; finishDisplayingAd: end.
package com.vungle.warren;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;
    private final Map<String, Boolean> playOperations;
    private final TextView view;
    private boolean started;

    VungleNativeAd(Context context, final String placementId, final PlayAdCallback callback, Map<String, Boolean> playOperations) {
        this.placementId = placementId;
        this.callback = callback;
        this.playOperations = playOperations;
        this.view = new TextView(context);
        view.setText("Test Ad: " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> callback.onAdClick(placementId));
    }

    public View renderNativeView() {
        return view;
    }

    public void setAdVisibility(boolean visible) {
        if (visible && !started) {
            started = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    public void finishDisplayingAd() {
        playOperations.put(placementId, false);
        callback.onAdEnd(placementId);
    }
}
