// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.nativeAds.MaxNativeAdView: holds
// the binder's main view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView != null) {
            if (binder.mainView.getParent() instanceof ViewGroup) {
                ((ViewGroup) binder.mainView.getParent()).removeView(binder.mainView);
            }
            addView(binder.mainView);
        }
    }

    public ViewGroup getOptionsContentViewGroup() {
        return binder.optionsId == 0 ? null : (ViewGroup) findViewById(binder.optionsId);
    }

    public void recycle() {
        removeAllViews();
    }
}
