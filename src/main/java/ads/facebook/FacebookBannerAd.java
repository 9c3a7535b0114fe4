/*
 * Adapts a loaded AdView to the BannerAd interface so generic banner code can show, identify and
 * destroy it. Each wrapper gets a random UUID as its id when constructed, the extras given to it
 * supply the ad info, and the other metadata getters return fixed strings.
 */
package ads.facebook;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdData;
import ads.AdExtras;

import com.facebook.ads.AdView;

import ads2.BannerAd;

import java.util.UUID;

/** Wraps facebook ad into BannerAd. */
public class FacebookBannerAd implements BannerAd {
    public final String requestId = UUID.randomUUID().toString();
    public final AdView adView;
    public final AdExtras adData;

    public FacebookBannerAd(AdView adView, AdExtras adData) {
        this.adView = adView;
        this.adData = adData;
    }

    @Override
    public String getAdId() {
        return requestId;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when there are no extras or they carry no params; otherwise builds a new
        // AdData on each call.
        if (adData != null && adData.getParams() != null) {
            final AdData adData = new AdData();
            adData.setExtras(this.adData.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    @Override
    public void showInto(Context context, FrameLayout frameLayout) {
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        // A view can have only one parent, so the old container is emptied first; adding a view
        // that still has a parent throws IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        frameLayout.addView(adView);
    }

    @Override
    public String getPlacementId() {
        return "facebook";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getPackageName() {
        return "com.facebook.ads";
    }

    @Override
    public Object getRawAd() {
        return adView;
    }
}
