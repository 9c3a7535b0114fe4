package app.ads.interstitial;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

import java.util.UUID;

import ads.AdData;
import ads.AdExtras;

/**
 * A loaded Facebook interstitial; showAd shows it when it is still loaded.
 */
public class FacebookInterstitialAd implements ads2.InterstitialAd {

    public final InterstitialAd ad;
    public final String id = UUID.randomUUID().toString();
    public final AdExtras adItem;

    public FacebookInterstitialAd(InterstitialAd ad, AdExtras adItem) {
        this.ad = ad;
        this.adItem = adItem;
    }

    @Override
    public void showAd(Context context) {
        if (ad.isAdLoaded()) {
            ad.show();
        }
    }

    @Override
    public AdData getAdInfo() {
        if (adItem != null && adItem.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(adItem.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public String getAdId() {
        return id;
    }

    @Override
    public String getPlacementId() {
        return "facebook";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getPackageName() {
        return "com.facebook.ads";
    }

    @Override
    public Object getRawAd() {
        return ad;
    }

    @Override
    public String getSource() {
        return "";
    }
}
