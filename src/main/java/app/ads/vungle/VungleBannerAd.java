/*
 * Wraps a Vungle SDK banner as a BannerAd. loadBanner asks the SDK for a banner of a given size;
 * on success it stores the created VungleBanner and routes every SDK playback callback to the
 * single BannerListener set through setListener. showInto then places that stored banner, centred,
 * into a host FrameLayout, sized in pixels from the loaded size's dp dimensions. destroy detaches
 * and drops the banner. The listener must be set before loadBanner so that onAdLoaded is
 * delivered, and loadBanner must succeed before showInto has anything to show.
 */
package app.ads.vungle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdData;
import ads.AdExtras;

import ads2.BannerAd;

import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.UUID;

import app.ad.mediator.AdLog;

public class VungleBannerAd implements BannerAd {
    public VungleBanner banner;
    public AdExtras requestInfo;
    /**
     * Starts as BANNER and is replaced by the configured size when a load succeeds; showInto uses
     * it both for the canPlayAd check and for the layout dimensions.
     */
    public AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
    /**
     * Passed to every SDK load, getBanner and canPlayAd call and to the listener's onAdShown;
     * getPlacementId returns a fixed label instead of this value.
     */
    public final String placementId;
    public final String extraData;
    /**
     * Every callback checks this for null, so events that arrive while no listener is set are
     * dropped.
     */
    public BannerListener listener;
    /**
     * Generated once per instance and returned by getAdId, so each wrapper has its own id.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    @Override
    public String getPlacementId() {
        return "vungle";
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
    public String getSource() {
        return "";
    }

    @Override
    public Object getRawAd() {
        return banner;
    }

    @Override
    public String getAdId() {
        return uniqueId;
    }

    @Override
    public String getPackageName() {
        return "com.vungle.ads";
    }

    public VungleBannerAd(String placementId, AdExtras requestInfo, String extraData) {
        this.placementId = placementId;
        this.requestInfo = requestInfo;
        this.extraData = extraData;
    }

    @Override
    public AdData getAdInfo() {
        // Builds a new AdData on each call; the id comes from extraData and the extras from
        // requestInfo's params, and each is left unset when its source is null.
        AdData requestParams = new AdData();
        if (extraData!=null) requestParams.setAdId(extraData);
        if (requestInfo!=null&&requestInfo.getParams()!=null) requestParams.setExtras(requestInfo.getParams());
        return requestParams;
    }

    @Override
    public void destroy() {
        // The banner is removed from its parent before the reference is cleared; a second call
        // finds banner null and does nothing.
        if (banner!=null&&banner.getParent()!=null) ((ViewGroup)banner.getParent()).removeView(banner);
        banner = null;
    }

    @Override
    public void showInto(Context context, FrameLayout view) {
        // Each early return only logs: the listener gets no callback when the SDK is not
        // initialized, nothing has loaded yet, or the SDK reports the placement cannot play at
        // adSize.
        if (!Vungle.isInitialized()) {
            AdLog.logError("VungleAds", "Vungle SDK not initialized");
            return;
        }
        if (banner==null||!Banners.canPlayAd(placementId, adSize)) {
            AdLog.logError("VungleAds", "Vungle banner can not play");
            return;
        }
        // Clears whatever the host container showed before, so only this banner remains in it.
        if (view.getChildCount()>0) view.removeAllViews();
        if (this.banner!=null) {
            // An Android view can have only one parent, so the banner is detached from any earlier
            // container before addView.
            if (this.banner.getParent()!=null) ((ViewGroup)this.banner.getParent()).removeView(this.banner);
            // Converting 1 dp gives pixels per dp; with a factor of 2.0, a 320 by 50 dp size
            // becomes a 640 by 100 pixel layout.
            float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, view.getContext().getResources().getDisplayMetrics());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(((float)this.adSize.getWidth())*density), (int)(((float)this.adSize.getHeight())*density));
            layoutParams.gravity = Gravity.CENTER;
            view.addView(this.banner, layoutParams);
            // Fired only after the banner is attached; the loader turns this into its onPaused
            // call.
            if (this.listener!=null) this.listener.onAdShown(this.placementId);
        }
    }

    /**
     * Combines the SDK's playback events with onAdLoaded and onAdShown, which this class raises
     * itself.
     */
    public interface BannerListener {
        void creativeId(String creativeId);

        void onAdClick(String placementId);

        void onAdEnd(String placementId);

        void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

        void onAdLeftApplication(String placementId);

        void onAdLoaded(String placementId);

        void onAdRewarded(String placementId);

        void onAdShown(String placementId);

        void onAdStart(String placementId);

        void onAdViewed(String placementId);

        void onError(String placementId, VungleException exception);
    }

    /**
     * Does nothing beyond logging when the SDK is not initialized; the listener gets neither
     * onAdLoaded nor onError in that case.
     */
    public void loadBanner(AdConfig.AdSize adSize) {
        if(!Vungle.isInitialized()) {
            AdLog.logError("VungleAds", "Vungle SDK not initialized");
            return;
        }

        BannerAdConfig config = new BannerAdConfig();
        config.setAdSize(adSize);
        // Every banner loaded through this method is requested muted.
        config.setMuted(true);

        Banners.loadBanner(this.placementId, config, new LoadAdCallback() {
            public void onAdLoad(String placementId) {
                // The size and banner are stored before onAdLoaded is sent, so a listener that
                // calls showInto from that callback finds them ready.
                VungleBannerAd.this.adSize = config.getAdSize();
                // Each PlayAdCallback method below forwards its arguments unchanged to the current
                // listener.
                VungleBannerAd.this.banner = Banners.getBanner(VungleBannerAd.this.placementId, config, new PlayAdCallback() {
                    public void creativeId(String creativeId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.creativeId(creativeId);
                        }

                    }

                    public void onAdEnd(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdEnd(placementId);
                        }

                    }

                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdEnd(placementId, completed, isCTAClicked);
                        }

                    }

                    public void onAdStart(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdStart(placementId);
                        }

                    }

                    public void onAdRewarded(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdRewarded(placementId);
                        }

                    }

                    public void onAdViewed(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdViewed(placementId);
                        }

                    }

                    public void onAdClick(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdClick(placementId);
                        }

                    }

                    public void onAdLeftApplication(String placementId) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onAdLeftApplication(placementId);
                        }

                    }

                    public void onError(String placementId, VungleException exception) {
                        if(VungleBannerAd.this.listener != null) {
                            VungleBannerAd.this.listener.onError(placementId, exception);
                        }

                    }
                });
                if(VungleBannerAd.this.listener != null) {
                    VungleBannerAd.this.listener.onAdLoaded(placementId);
                }

            }

            // Load failures reach the same onError as playback errors, and the banner field keeps
            // whatever value it held before.
            public void onError(String placementId, VungleException exception) {
                if(VungleBannerAd.this.listener != null) {
                    VungleBannerAd.this.listener.onError(placementId, exception);
                }

            }
        });
    }

    /**
     * Replaces any earlier listener; only one listener receives events at a time.
     */
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

   
}
