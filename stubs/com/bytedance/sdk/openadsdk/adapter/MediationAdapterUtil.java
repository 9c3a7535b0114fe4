// Stand-in for the Pangle SDK (com.pangle.global:ads-sdk, not served): com.bytedance.sdk.openadsdk.adapter.MediationAdapterUtil
// (its mediation adapter helpers): puts the feed ad's main view into the media view.
package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTImage;

import java.util.List;

public final class MediationAdapterUtil {
    private MediationAdapterUtil() {
    }

    public static void addNativeFeedMainView(Context context, int imageMode, MediaView mediaView, View adView, List<TTImage> images) {
        if (adView == null) return;
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        mediaView.addView(adView);
    }
}
