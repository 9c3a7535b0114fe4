/*
 * Wraps a loaded AppLovin MAX interstitial so the ad layer can handle it as an InterstitialAd. A
 * random UUID made at construction serves as its id, the extras object supplies the ad info, and
 * fixed strings give the placement, format and package. The Activity is held only weakly, and
 * showAd checks it before showing; if it has been collected, the MAX ad is destroyed instead.
 */
package adapter.applovin;

import android.app.Activity;
import android.content.Context;

import ads.AdData;
import ads.AdExtras;

import com.applovin.mediation.ads.MaxInterstitialAd;

import ads2.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 包装 {@link MaxInterstitialAd}
 */
public final class AppLovinInterstitialAd implements InterstitialAd {

    /**
     * 需要展示的广告
     */
    private final MaxInterstitialAd ad;

    /**
     * Weak, so holding this wrapper does not keep the Activity alive; only the constructor assigns
     * it.
     */
    private WeakReference<Activity> activityRef;

    private final String requestKey;

    private final AdExtras sourceAd;

    public AppLovinInterstitialAd(MaxInterstitialAd interstitialAd, AdExtras robot, Activity activity) {
        if (null == interstitialAd) {
            throw new NullPointerException("interstitialAd is null!!");
        }
        if (null == activity) {
            throw new NullPointerException("activity is null!!");
        }
        this.ad = interstitialAd;
        this.sourceAd = robot;
        this.activityRef = new WeakReference<>(activity);
        // A fresh UUID per wrapper, so two wrappers around the same MAX ad still get different
        // ids.
        requestKey = UUID.randomUUID().toString();
    }

    @Override
    public String getAdId() {
        return requestKey;
    }

    @Override
    public Object getRawAd() {
        return ad;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when the extras or their params are null; otherwise it builds a new AdData
        // carrying those params on each call.
        if (sourceAd != null && sourceAd.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(sourceAd.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public String getPlacementId() {
        return "applovin";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getPackageName() {
        return "com.applovin.sdk";
    }

    @Override
    public void showAd(Context context) {
        if (null == context) {
            throw new NullPointerException("context is null!!");
        }

        // Three outcomes: the ad is shown when it is ready and the Activity is alive, destroyed
        // when the Activity is gone, and left alone when the Activity is alive but the ad is not
        // ready.
        if (ad.isReady() && activityRef != null && activityRef.get() != null) {
            ad.showAd();
        } else if (activityRef == null || activityRef.get() == null) {
            ad.destroy();
        }
    }
}
