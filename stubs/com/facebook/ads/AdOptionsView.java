// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.AdOptionsView.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
    }
}
