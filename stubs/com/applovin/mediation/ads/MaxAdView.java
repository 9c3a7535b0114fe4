// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.ads.MaxAdView (a banner).
// loadAd answers with a labelled view (an empty unit id fails) and counts as displayed; a tap is a
// click.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        if (destroyed) return;
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.invalidAdUnit());
            return;
        }
        ad = new MaxAd(adUnitId, format, null);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test Ad: " + adUnitId);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null && !destroyed) listener.onAdClicked(ad);
        });
        if (listener != null) {
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
