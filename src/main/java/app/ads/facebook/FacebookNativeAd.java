/*
 * Wraps one loaded Facebook SDK NativeAd as a NativeAd2 that the app's ad views can show. bindView
 * moves the inflated ad_native content out of the supplied NativeAdView into a new NativeAdLayout.
 * bindViews then fills the headline, body, icon, call-to-action, media and ad-choices views and
 * registers them with the SDK. The loader forwards SDK clicks to the bound view through
 * notifyAdClicked, and the close button reports completion to the callback. destroy releases the
 * SDK ad and the media view created during binding.
 */
package app.ads.facebook;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.AdData;
import ads.AdExtras;
import ads2.NativeAd2;

import app.transfer.task.TaskStarter;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FacebookNativeAd implements NativeAd2 {
    public final NativeAd nativeAd;
    public final TaskStarter.TaskListener callback;
    /**
     * A random UUID is made per wrapper, so two wrappers around the same SDK ad still return
     * different ids from getAdId.
     */
    public final String uniqueId;
    public final AdExtras adWrapper;
    /**
     * Set by bindView and null until then; notifyAdClicked does nothing while it is null.
     */
    public NativeAdView adView;
    /**
     * Kept as a field so destroy can release the MediaView that bindViews created; it stays null
     * when the layout has no ad_media container.
     */
    public MediaView mediaView;

    public FacebookNativeAd(NativeAd ad, TaskStarter.TaskListener callback, AdExtras adWrapper) {
        this.uniqueId = UUID.randomUUID().toString();
        nativeAd = ad;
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
        // Any null argument returns early, leaving the view untouched and adView unset.
        if (nativeAd == null || ctx == null || view == null) {
            return;
        }
        adView = view;
        // adView is already recorded here, so clicks still reach the view even if ad_native is
        // missing and nothing is rebuilt.
        View adViewData = view.findViewById(R.id.ad_native);
        if (adViewData == null) {
            return;
        }
        // addView throws if the child still has a parent, so ad_native must be detached first:
        // this call handles it as a direct child of view, and the parent lookup below handles it
        // at any deeper level.
        view.removeAllViews();

        // This local is the former parent of ad_native and is unrelated to the adWrapper field.
        ViewGroup adWrapper = (ViewGroup) adViewData.getParent();
        if (adWrapper != null) {
            adWrapper.removeAllViews();
        }

        // The new layout becomes the only child of view, and it is the layout passed to
        // AdOptionsView and registerViewForInteraction.
        NativeAdLayout adLayout = new NativeAdLayout(ctx);
        adLayout.addView(adViewData);
        view.addView(adLayout);

        bindViews(ctx, view, adLayout);
    }

    @Override
    public void destroy() {
        // Unregistering before destroy detaches the SDK from the views registered in bindViews.
        if(nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        if(mediaView != null) {
            mediaView.destroy();
            // Clearing the field makes a repeated destroy call skip the media view.
            mediaView = null;
        }
    }

    @Override
    public String getPlacementId() {
        // These fixed strings identify the network and format; getAction and getSource give no
        // value.
        return "facebook";
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getFormat() {
        return "native";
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
    public NativeAd getRawAd() {
        return nativeAd;
    }

    /**
     * Called from the loader's onAdClicked, so an SDK click reaches the bound NativeAdView.
     */
    public void notifyAdClicked() {
        if (adView != null) {
            adView.onAdClicked();
        }
    }

    public final void bindViews(Context ctx, final NativeAdView nativeAdView, NativeAdLayout adLayout) {
        // Dropping any earlier registration first lets bindViews run again on a fresh layout.
        nativeAd.unregisterView();

        FrameLayout mediaContainer = (FrameLayout) adLayout.findViewById(R.id.ad_media);
        // Without an ad_media container, mediaView keeps its previous value, which is null on the
        // first bind.
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaView = new MediaView(ctx);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(mediaView, lp);
        }

        ImageView adIcon = adLayout.findViewById(R.id.ad_app_icon);
        TextView adHeadline = adLayout.findViewById(R.id.ad_headline);
        TextView adBody = adLayout.findViewById(R.id.ad_body);
        TextView adCallToAction = adLayout.findViewById(R.id.ad_call_to_action);
        ViewGroup choicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        View adClose = adLayout.findViewById(R.id.ad_close);

        // A close tap calls the loader's listener with onComplete and false, then tells the view
        // it was closed.
        if (adClose != null) {
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onComplete(FacebookNativeAd.this, false);
                    nativeAdView.onAdClosed();
                }
            });
        }
        if (adCallToAction != null) {
            adCallToAction.setText(nativeAd.getAdCallToAction());
        }

        if (adIcon != null) {
            // A missing icon or headline is hidden with GONE and takes no space; body and
            // call-to-action below use INVISIBLE, which keeps their space.
            if (nativeAd.getAdIcon() == null) {
                adIcon.setVisibility(View.GONE);
            } else {
                adIcon.setImageURI(Uri.parse(nativeAd.getAdIcon().toString()));
                adIcon.setVisibility(View.VISIBLE);
            }
        }

        if (adHeadline != null) {
            if (nativeAd.getAdHeadline() == null) {
                adHeadline.setVisibility(View.GONE);
            } else {
                adHeadline.setVisibility(View.VISIBLE);
                adHeadline.setText(nativeAd.getAdHeadline());
            }
        }
        if (adBody != null) {
            if (nativeAd.getAdBodyText() == null) {
                adBody.setVisibility(View.INVISIBLE);
            } else {
                adBody.setVisibility(View.VISIBLE);
                adBody.setText(nativeAd.getAdBodyText());
            }
        }
        if (adCallToAction != null) {
            if (nativeAd.getAdCallToAction() == null) {
                adCallToAction.setVisibility(View.INVISIBLE);
            } else {
                adCallToAction.setVisibility(View.VISIBLE);
                adCallToAction.setText(nativeAd.getAdCallToAction());
            }
        }

        // The container is emptied first so that rebinding does not stack several AdOptionsViews.
        if (choicesContainer != null) {
            choicesContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(ctx, nativeAd, adLayout);
            choicesContainer.addView(adOptionsView);
        }

        // Headline, call-to-action, body and media are clickable when present; the close button is
        // left out, so tapping it closes the ad instead of counting as a click.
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
        // The media view may be null here, and the icon is passed separately from the clickable
        // list.
        nativeAd.registerViewForInteraction(adLayout, mediaView, adIcon, clickableViews);
    }
}
