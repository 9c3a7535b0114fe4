// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.nativead.NativeAdView.
// setNativeAd counts the impression, and a tap on a registered asset view is a click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(final NativeAd nativeAd) {
        View.OnClickListener click = v -> {
            if (nativeAd.adListener != null && !nativeAd.destroyed) {
                nativeAd.adListener.onAdClicked();
                nativeAd.adListener.onAdOpened();
            }
        };
        for (View view : new View[]{headlineView, bodyView, callToActionView}) {
            if (view != null) view.setOnClickListener(click);
        }
        if (nativeAd.adListener != null && !nativeAd.destroyed) nativeAd.adListener.onAdImpression();
    }
}
