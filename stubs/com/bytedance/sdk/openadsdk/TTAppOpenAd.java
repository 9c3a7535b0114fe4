// Stand-in for the Pangle SDK (com.pangle.global:ads-sdk, not served): com.bytedance.sdk.openadsdk.TTAppOpenAd.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;

public class TTAppOpenAd {
    private final String codeId;
    private AppOpenAdInteractionListener listener;

    TTAppOpenAd(String codeId) {
        this.codeId = codeId;
    }

    public void setOpenAdInteractionListener(AppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAppOpenAd(Activity activity) {
        TTFullScreenVideoActivity.open(activity, new TTFullScreenVideoActivity.Screen() {
            public String label() { return "Test Ad: " + codeId; }
            public void shown() { if (listener != null) listener.onAdShow(); }
            public void clicked() { if (listener != null) listener.onAdClicked(); }
            public void closed() { if (listener != null) listener.onAdSkip(); }
        });
    }

    public interface AppOpenAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdCountdownToZero();
    }
}
