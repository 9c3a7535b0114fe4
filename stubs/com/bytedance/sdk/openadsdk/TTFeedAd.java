// Stand-in for the Pangle SDK (com.pangle.global:ads-sdk, not served): com.bytedance.sdk.openadsdk.TTFeedAd.
// A native ad with a label as title; registerViewForInteraction counts the impression, and a tap
// on a registered view is a click (creative views: creative click).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final String codeId;

    TTFeedAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /** 4: landing page. */
    public int getInteractionType() {
        return 4;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    public View getAdView() {
        TextView view = new TextView(context);
        view.setText("Test Ad: " + codeId);
        return view;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public String getTitle() {
        return "Test Ad: " + codeId;
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "Open";
    }

    public TTImage getIcon() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            final boolean creative = creativeViews.contains(view);
            view.setOnClickListener(v -> {
                if (creative) listener.onAdCreativeClick(v, TTFeedAd.this);
                else listener.onAdClicked(v, TTFeedAd.this);
            });
        }
        listener.onAdShow(this);
    }
}
