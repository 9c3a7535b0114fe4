/*
 * Wraps one loaded AppLovin MaxAdView as a BannerAd. The loader builds it on the first successful
 * load, the host then calls showInto to place the view in a container and start auto-refresh,
 * resizeToAd rescales it when a refreshed ad arrives, and destroy ends its life. The wrapper keeps
 * the view, the owner handle that getAdInfo reads, the config string that sets the display height,
 * and a random id.
 */
package ads.applovin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import ads.AdData;
import ads.AdExtras;

import ads2.BannerAd;

import app.transfer.task.TaskStarter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.UUID;

public final class AppLovinBannerAd implements BannerAd {
    public final MaxAdView bannerAd;
    public final AdExtras adHandle;
    public MaxAd maxAd;
    public final String configJson;
    public final TaskStarter.TaskListener listener;
    /**
     * A random UUID made once per wrapper and returned as the ad id, so each wrapper gets its own
     * id even when several come from the same ad unit.
     */
    public final String uniqueId;
    /**
     * Stays true until the first showInto call and guards the one-time listener callback there.
     */
    public boolean firstShow;

    public AppLovinBannerAd(MaxAdView bannerAd, AdExtras adHandle, MaxAd maxAd, String configJson, TaskStarter.TaskListener listener) {
        this.bannerAd = bannerAd;
        this.adHandle = adHandle;
        this.maxAd = maxAd;
        this.configJson = configJson;
        this.listener = listener;
        this.firstShow = true;
        uniqueId = UUID.randomUUID().toString();
    }

    @Override
    public void destroy() {
        // This tears the view down: it is hidden, refresh stops, and the view is destroyed; it
        // cannot be shown again afterwards.
        bannerAd.setVisibility(View.GONE);
        bannerAd.stopAutoRefresh();
        bannerAd.destroy(); // (was SafeDK's instrumented SpecialsBridge.maxAdViewDestroy)
    }

    /**
     * Stretches every child of the view to fill it, then sets the view's height from the ad's
     * aspect ratio and current width. For example, a 320x50 ad in a view 1080 px wide gives
     * 50/320*1080 = 168.75, which is truncated to 168 px.
     */
    public final void resizeToAd(MaxAd ad) {
        if (bannerAd.getChildCount() > 0) {
            for (int i = 0, count = bannerAd.getChildCount(); i < count; i++) {
                View child = bannerAd.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // A width of 0 means the view has not been laid out yet, and the ratio would then give a
        // height of 0, so the height change is skipped.
        if (ad != null && bannerAd.getWidth() != 0) {
            ViewGroup.LayoutParams layoutParams = bannerAd.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) ((float) ad.getSize().getHeight() / ad.getSize().getWidth() * bannerAd.getWidth());
                bannerAd.requestLayout();
            }
        }
    }

    @Override
    public void showInto(Context context, FrameLayout viewGroup) {
        // A view can have only one parent, so the view is detached from any earlier parent before
        // it is added here. That earlier parent is cleared entirely, not just of this view.
        viewGroup.removeAllViews();
        ViewParent viewParent = bannerAd.getParent();
        ViewGroup parent = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
        if (parent != null) {
            parent.removeAllViews();
        }
        // The height in dp comes from banner_height in the config string and falls back to 50 when
        // the config is not JSON.
        int height = AppLovinBannerLoader.sizeParser.getBannerHeight(configJson);
        viewGroup.addView(bannerAd, ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, height));
        bannerAd.setVisibility(View.VISIBLE);
        bannerAd.startAutoRefresh();
        // onPaused is sent only on the first display of this wrapper; later showInto calls just
        // re-add the view and restart refresh.
        if (firstShow) {
            firstShow = false;
            if (listener != null) {
                listener.onPaused(this);
            }
        }
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when there is no handle or the handle has no params.
        AdData adData = null;
        if (adHandle != null && adHandle.getParams() != null) {
            adData = new AdData();
            adData.setExtras(adHandle.getParams());
        }
        return adData;
    }

    @Override
    public String getAdId() {
        return uniqueId;
    }

    @Override
    public String getPackageName() {
        return "com.applovin.sdk";
    }

    @Override
    public String getPlacementId() {
        return "applovin";
    }

    @Override
    public Object getRawAd() {
        return bannerAd;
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
        return "banner";
    }
}
