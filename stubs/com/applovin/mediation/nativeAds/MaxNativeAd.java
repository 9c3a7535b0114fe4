// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.nativeAds.MaxNativeAd.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAd {
    final String title;
    private final View mediaView;
    private final View optionsView;

    MaxNativeAd(String title, View mediaView, View optionsView) {
        this.title = title;
        this.mediaView = mediaView;
        this.optionsView = optionsView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getOptionsView() {
        return optionsView;
    }
}
