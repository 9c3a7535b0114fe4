// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.AdView.
// A banner: loadAd answers with a labelled view (or an invalid-request error for an empty unit id);
// a tap on it is a click (onAdClicked, onAdOpened), and the first time it is attached to a window
// counts as the impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.invalidRequest());
            return;
        }
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test Ad: " + adUnitId);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (adListener != null && !destroyed) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
        if (adListener != null) adListener.onAdLoaded();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && getChildCount() > 0 && adListener != null && !destroyed) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
