package com.dravovio.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the banner ad under the paused video (layout_video_pause_banner); the banner's view
 * is added into it.
 */
public class SkinBannerAdView extends FrameLayout {

    public SkinBannerAdView(Context context) {
        super(context);
    }

    public SkinBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
