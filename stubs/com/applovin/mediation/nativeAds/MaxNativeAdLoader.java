// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.nativeAds.MaxNativeAdLoader.
// loadAd answers at once with a native ad (an empty unit id fails); render fills the bound title,
// body and call to action, and a tap on the call to action (or title) is a click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onNativeAdLoadFailed(adUnitId, MaxError.invalidAdUnit());
            return;
        }
        MaxNativeAd nativeAd = new MaxNativeAd("Test Ad: " + adUnitId, new View(context), new View(context));
        if (listener != null) listener.onNativeAdLoaded(null, new MaxAd(adUnitId, MaxAdFormat.NATIVE, nativeAd));
    }

    public boolean render(MaxNativeAdView adView, final MaxAd ad) {
        MaxNativeAdViewBinder binder = adView.binder;
        MaxNativeAd nativeAd = ad.getNativeAd();
        if (nativeAd == null) return false;
        View.OnClickListener click = v -> {
            if (listener != null) listener.onNativeAdClicked(ad);
        };
        TextView title = binder.titleId == 0 ? null : adView.findViewById(binder.titleId);
        if (title != null) {
            title.setText(nativeAd.title);
            title.setOnClickListener(click);
        }
        TextView body = binder.bodyId == 0 ? null : adView.findViewById(binder.bodyId);
        if (body != null) body.setText("");
        TextView callToAction = binder.callToActionId == 0 ? null : adView.findViewById(binder.callToActionId);
        if (callToAction != null) {
            callToAction.setText("Open");
            callToAction.setOnClickListener(click);
        }
        return true;
    }
}
