/*
 * Wraps one loaded Facebook SDK NativeBannerAd as a NativeAd2. bindView moves the inflated
 * ad_native content into a new NativeAdLayout. bindViews then fills the headline, body and
 * call-to-action, puts a MediaView in the icon container, adds ad choices and registers the views
 * with the SDK. Clicks forwarded by the loader reach the bound view through notifyAdClicked, and
 * the close button reports completion to the callback.
 */
package app.ads.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdExtras;
import ads2.NativeAd2;

import app.transfer.task.TaskStarter;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;

import ads.AdData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FacebookNativeBannerAd implements NativeAd2 {
    public final NativeBannerAd nativeBannerAd;
    public final TaskStarter.TaskListener callback;
    /**
     * A random UUID is made per wrapper, so each wrapper has its own id even for the same SDK ad.
     */
    public final String uniqueId;
    public final AdExtras adWrapper;
    /**
     * Set by bindView; notifyAdClicked does nothing until then.
     */
    public NativeAdView adView;

    public FacebookNativeBannerAd(NativeBannerAd ad, TaskStarter.TaskListener callback, AdExtras adWrapper) {
        this.uniqueId = UUID.randomUUID().toString();
        nativeBannerAd = ad;
        this.callback = callback;
        this.adWrapper = adWrapper;
    }

    @Override
    public String getAdId() {
        return uniqueId;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null unless the extras carry params; the returned AdData holds only those
        // params.
        if (adWrapper != null && adWrapper.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(adWrapper.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public void bindView(Context ctx, NativeAdView view) {
        // Any null argument returns early without touching the view.
        if (nativeBannerAd == null || ctx == null || view == null) {
            return;
        }
        adView = view;
        View adViewData = view.findViewById(R.id.ad_native);
        if (adViewData == null) {
            return;
        }
        // ad_native must lose its parent before it is added to the new layout, since addView
        // throws otherwise; clearing view and then its actual parent covers both the direct-child
        // and the nested case.
        view.removeAllViews();

        // This local is the former parent of ad_native, not the adWrapper field.
        ViewGroup adWrapper = (ViewGroup) adViewData.getParent();
        if (adWrapper != null) {
            adWrapper.removeAllViews();
        }

        // The new layout becomes the only child of view and is later passed to AdOptionsView and
        // registerViewForInteraction.
        NativeAdLayout adLayout = new NativeAdLayout(ctx);
        adLayout.addView(adViewData);
        view.addView(adLayout);

        bindViews(ctx, view, adLayout);
    }

    @Override
    public void destroy() {
        // Only the SDK ad is released here; the MediaView made in bindViews is local to that
        // method and is not held by this object.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
    }

    @Override
    public String getPlacementId() {
        return "facebook";
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getFormat() {
        // Fixed identifiers; this class differs from the full native wrapper only in its format
        // string.
        return "native_banner";
    }

    @Override
    public String getPackageName() {
        return "com.facebook.ads";
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public NativeBannerAd getRawAd() {
        return nativeBannerAd;
    }

    /**
     * Called from the loader's onAdClicked to pass an SDK click on to the bound view.
     */
    public void notifyAdClicked() {
        if (adView != null) {
            adView.onAdClicked();
        }
    }

    public final void bindViews(Context ctx, final NativeAdView adViewData, NativeAdLayout adLayout) {
        // Dropping any earlier registration lets the ad be bound again to a new layout.
        nativeBannerAd.unregisterView();

        MediaView mediaView = null;

        // The MediaView goes into ad_icon_container; it stays null when that container is absent.
        FrameLayout adMediaWrapper = (FrameLayout) adLayout.findViewById(R.id.ad_icon_container);
        if (adMediaWrapper != null) {
            adMediaWrapper.removeAllViews();
            mediaView = new MediaView(ctx);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adMediaWrapper.addView(mediaView, lp);
        }

        TextView adHeadline = adLayout.findViewById(R.id.ad_headline);
        TextView adBody = adLayout.findViewById(R.id.ad_body);
        TextView adCallToAction = adLayout.findViewById(R.id.ad_call_to_action);
        ViewGroup choicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        View adClose = adLayout.findViewById(R.id.ad_close);

        // A close tap calls the listener with onComplete and false, then tells the view it was
        // closed.
        if (adClose != null) {
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onComplete(FacebookNativeBannerAd.this, false);
                    adViewData.onAdClosed();
                }
            });
        }

        if (adHeadline != null) {
            // A missing headline is hidden with GONE and takes no space; body and call-to-action
            // use INVISIBLE and keep their space.
            if (nativeBannerAd.getAdHeadline() == null) {
                adHeadline.setVisibility(View.GONE);
            } else {
                adHeadline.setVisibility(View.VISIBLE);
                adHeadline.setText(nativeBannerAd.getAdHeadline());
            }
        }
        if (adBody != null) {
            if (nativeBannerAd.getAdBodyText() == null) {
                adBody.setVisibility(View.INVISIBLE);
            } else {
                adBody.setVisibility(View.VISIBLE);
                adBody.setText(nativeBannerAd.getAdBodyText());
            }
        }
        if (adCallToAction != null) {
            if (nativeBannerAd.getAdCallToAction() == null) {
                adCallToAction.setVisibility(View.INVISIBLE);
            } else {
                adCallToAction.setVisibility(View.VISIBLE);
                adCallToAction.setText(nativeBannerAd.getAdCallToAction());
            }
        }

        // Emptied first so that rebinding does not add a second AdOptionsView.
        if (choicesContainer != null) {
            choicesContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(ctx, nativeBannerAd, adLayout);
            choicesContainer.addView(adOptionsView);
        }

        // Headline, call-to-action, body and media are clickable when present; the close button is
        // excluded, so tapping it does not count as an ad click.
        List<View> clickableViews = new ArrayList<>();

        if (adHeadline != null) {
            clickableViews.add(adHeadline);
        }
        if (adCallToAction != null) {
            clickableViews.add(adCallToAction);
        }
        if (adBody != null) {
            clickableViews.add(adBody);
        }
        if (mediaView != null) {
            clickableViews.add(mediaView);
        }
        // Unlike the full native ad, no separate icon view is passed; the media view may be null.
        nativeBannerAd.registerViewForInteraction(adLayout, mediaView, clickableViews);
    }
}
