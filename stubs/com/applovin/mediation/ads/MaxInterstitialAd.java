// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.ads.MaxInterstitialAd.
// loadAd answers at once (an empty unit id fails); showAd opens the plain screen: displayed; a
// tap: clicked; closed: hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    final String adUnitId;
    final Activity activity;
    MaxAdListener listener;
    MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.invalidAdUnit());
            return;
        }
        ad = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL, null);
        if (listener != null) listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        AppLovinFullscreenActivity.open(activity, new AppLovinFullscreenActivity.Screen() {
            public String label() { return "Test Ad: " + adUnitId; }
            public void shown() { if (listener != null) listener.onAdDisplayed(shown); }
            public void clicked() { if (listener != null) listener.onAdClicked(shown); }
            public void closed() { closedAd(shown); }
        });
    }

    void closedAd(MaxAd shown) {
        if (listener != null) listener.onAdHidden(shown);
    }

    public void destroy() {
        ad = null;
    }
}
