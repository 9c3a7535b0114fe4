// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.VungleBanner.
// A labelled banner view; attached: start and viewed; a tap: click.
package com.vungle.warren;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean started;

    VungleBanner(Context context, final String placementId, final PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        TextView label = new TextView(context);
        label.setText("Test Ad: " + placementId);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> callback.onAdClick(placementId));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started) {
            started = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }
}
