// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.AdView (a banner).
// loadAd answers with a labelled view (or onError for an empty placement id); attached to a window
// it logs the impression, a tap is a click.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        if (placementId == null || placementId.isEmpty()) {
            if (listener != null) listener.onError(this, AdError.badRequest());
            return;
        }
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test Ad: " + placementId);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null && !destroyed) listener.onAdClicked(this);
        });
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && !destroyed && listener != null) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
