/*
 * Wraps a rewarded video ad from the Facebook ads library, together with its extras, so the
 * mediation layer can treat it as a consent ad. Fixed strings describe the package, placement and
 * format, and each wrapper gets its own random id. Asking for consent shows the video if it has
 * finished loading.
 */
package app.ads.facebook2;

import android.app.Activity;

import androidx.annotation.NonNull;

import ads.AdData;
import ads.AdExtras;

import ads2.ConsentAd;

import com.facebook.ads.RewardedVideoAd;

import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class FacebookRewardAd implements ConsentAd {

    public final RewardedVideoAd ad;
    /**
     * Random UUID string made once per wrapper in the constructor, so two wrappers for the same
     * placement still report different ad ids.
     */
    public final String id;
    public final AdExtras adItem;

    public FacebookRewardAd(RewardedVideoAd ad, AdExtras adItem) {
        this.id = UUID.randomUUID().toString();
        this.ad = ad;
        this.adItem = adItem;
    }

    @Override
    public String getPackageName() {
        return "com.facebook.ads";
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
    public Object getRawAd() {
        return ad;
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getAdId() {
        return this.id;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when there are no extras or the extras carry no params; otherwise returns a
        // fresh AdData holding only those params.
        if (null != adItem && null != adItem.getParams()) {
            AdData adInfo = new AdData();
            adInfo.setExtras(adItem.getParams());
            return adInfo;
        } else {
            return null;
        }
    }

    @Override
    public void requestConsent(Activity context, Function1<? super Boolean, Unit> callback) {
        showRewardAd(context);
    }

    public void showRewardAd(@NonNull Activity act) {
        // Showing is skipped silently when the ad is absent or not yet loaded, so calling this too
        // early does nothing.
        if (this.ad != null && this.ad.isAdLoaded()) {
            this.ad.show();
        }
    }
}
