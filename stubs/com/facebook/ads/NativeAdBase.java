// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.NativeAdBase.
// loadAd answers with a headline label (or onError for an empty placement id);
// registerViewForInteraction logs the impression, and a tap on a clickable view is a click.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    final String placementId;
    NativeAdListener listener;
    private boolean destroyed;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        if (listener == null) return;
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, AdError.badRequest());
            return;
        }
        listener.onAdLoaded(this);
        listener.onMediaDownloaded(this);
    }

    public String getAdHeadline() {
        return "Test Ad: " + placementId;
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    void register(List<View> clickableViews) {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (listener != null && !destroyed) listener.onAdClicked(this);
                });
            }
        }
        if (listener != null && !destroyed) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
