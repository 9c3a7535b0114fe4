package com.dravovio.app.ad;

import android.content.Context;
import android.util.AttributeSet;

import ads2.BannerAd;
import ads2.BaseAd;
import ads2.NativeAd2;

import com.dravovio.ad.mediator.publish.NativeAdView;

/**
 * The native ad view of the paused-video ad (layout_pause_video_ad): shows a loaded ad in itself,
 * a native ad through its own views, a banner as the banner's view.
 */
public class SkinNativeAdView extends NativeAdView {

    public SkinNativeAdView(Context context) {
        super(context);
    }

    public SkinNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(BaseAd ad) {
        if (ad instanceof NativeAd2) {
            ((NativeAd2) ad).bindView(getContext(), this);
        } else if (ad instanceof BannerAd) {
            ((BannerAd) ad).showInto(getContext(), this);
        }
    }
}
