/*
 * Wraps one loaded AppLovin MAX native ad behind the app's NativeAd2 interface and renders it into
 * a NativeAdView. bindView clears the container, detaches the SDK-owned media and options views
 * from any earlier layout, binds the ad_native template's ids through ViewBinderBuilder, renders
 * with the shared loader and adds the result. The first bind reports onPaused, and a posted task
 * resizes the AdChoices icon. destroy and clearAdView read adView and nativeAdView, so they only
 * have effect after bindView has set those fields.
 */
package app.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ads.AdData;
import ads.AdExtras;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;

import ads2.NativeAd2;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import java.util.UUID;

public final class AppLovinNativeAd implements NativeAd2 {
    public MaxNativeAdLoader adLoader;
    public MaxAd originalAd;
    public MaxNativeAdView adView;
    public NativeAdView nativeAdView;

    /**
     * A random UUID per instance, so two wrappers of the same MaxAd still get distinct ids.
     */
    public final String uniqueId;
    public final TaskStarter.TaskListener listener;
    public final TaskRecord adRequestInfo;

    public AppLovinNativeAd(MaxNativeAdLoader adLoader, MaxAd originalAdData,
            TaskStarter.TaskListener listener, TaskRecord adRequestInfo) {
        firstLoad = true;
        this.adLoader = adLoader;
        this.originalAd = originalAdData;
        this.listener = listener;
        this.adRequestInfo = adRequestInfo;
        this.uniqueId = UUID.randomUUID().toString();
    }

    @Override
    public String getAdId() {
        return uniqueId;
    }

    @Override
    public String getPlacementId() {
        return "applovin";
    }

    @Override
    public String getFormat() {
        return "native";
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
    public String getPackageName() {
        return "com.applovin.sdk";
    }

    @Override
    public MaxAd getRawAd() {
        return originalAd;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null unless the request record's owner and its params both exist; otherwise
        // returns a new AdData carrying only those params.
        AdExtras extras = adRequestInfo.getOwner();
        if (extras == null || extras.getParams() == null) {
            return null;
        }
        AdData adData = new AdData();
        adData.setExtras(extras.getParams());
        return adData;
    }

    @Override
    public void bindView(final Context context, final NativeAdView container) {
        if (context == null || container == null) {
            return;
        }

        // Stored before the checks below, so clearAdView can reach the container even when binding
        // stops early.
        nativeAdView = container;

        // The container must already hold the ad_native template; without it nothing is rendered
        // and no listener is called.
        View nativeAdRoot = container.findViewById(R.id.ad_native);
        if (nativeAdRoot == null) {
            return;
        }
        // Empties the container, then the template's parent if it still has one, then its
        // AdChoices slot, so a rebind starts from empty groups. The template itself becomes the
        // binder's main view below.
        container.removeAllViews();

        ViewParent parent = nativeAdRoot.getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
            viewGroup.removeAllViews();
        }
        viewGroup = nativeAdRoot.findViewById(R.id.ad_choices_container);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        // Media and options views belong to the SDK ad object and may still hang in the previous
        // render's layout; they are detached so render can attach them anew.
        // (was a cast to the SDK-internal ad class for getNativeAd(), which MaxAd itself has)
        if (originalAd != null) {
            MaxNativeAd nativeAd1 = originalAd.getNativeAd();
            if (nativeAd1 != null) {
                View mediaView = nativeAd1.getMediaView();
                if (mediaView != null && mediaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mediaView.getParent()).removeAllViews();
                }
                View optionsView = nativeAd1.getOptionsView();
                if (optionsView != null && optionsView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) optionsView.getParent()).removeAllViews();
                }
            }
        }

        // Maps template ids to ad assets. ad_media and ad_choices_container are each given as both
        // the frame-layout id and the content view group id.
        MaxNativeAdViewBinder nativeAdViewBinder = new ViewBinderBuilder(nativeAdRoot)
                .withIconView(R.id.ad_icon_container)
                .withMediaView(R.id.ad_media)
                .withOptionsView(R.id.ad_choices_container)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.ad_choices_container)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        // Create the ad view using the view binder
        adView = new MaxNativeAdView(nativeAdViewBinder, container.getContext());
        // Render the ad into the AdView
        adLoader.render(adView, originalAd);
        // render fills adView from originalAd before adView is attached to the container.
        container.addView(adView);

        // The constructor sets firstLoad to true, so onPaused fires on the first bindView only and
        // later rebinds skip it.
        if (firstLoad) {
            firstLoad = false;
            if (listener != null) {
                listener.onPaused(this);
            }
        }

        if (adView != null) {
            // The first child of the options group is the AdChoices view. Posting the resize
            // defers it to a later UI-thread pass, after render has placed the view.
            ViewGroup optionsContentViewGroup = adView.getOptionsContentViewGroup();
            if (optionsContentViewGroup != null) {
                View childAt = optionsContentViewGroup.getChildAt(0);
                // AdChoices 图标调整为具体的大小(dp)
                if (childAt != null) {
                    // Facebook/Meta：宽 40dp 高 20dp  其他：18dp
                    childAt.post(new IconSizeRunnable(childAt, this, context));
                }
            }
        }

        // The close button is looked up in the container's parent, so removeAllViews above does
        // not remove it. Each bind replaces its click listener.
        ViewParent parent1 = container.getParent();
        ViewGroup parentViewGroup = null;
        if (parent1 instanceof ViewGroup) {
            parentViewGroup = (ViewGroup) parent1;
        }
        View adCloseView = null;
        if (parentViewGroup != null) {
            adCloseView = parentViewGroup.findViewById(R.id.ad_close);
        }
        if (adCloseView != null) {
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports completion with false, then tells the container that the ad was
                        // closed.
                        listener.onComplete(AppLovinNativeAd.this, false);
                    }
                    container.onAdClosed();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // adView is nulled after recycle, so a second destroy call does nothing.
        if (adView != null) {
            adView.recycle();
        }
        adView = null;
    }

    public boolean firstLoad;

    public final void clearAdView() {
        // Forwards the click to the most recently bound container; does nothing before the first
        // bindView.
        if (nativeAdView != null) {
            nativeAdView.onAdClicked();
        }
    }

    /**
     * Static accessors used by IconSizeRunnable to reach this ad's listener, raw ad and dp
     * conversion.
     */
    public static final int scaleDp(AppLovinNativeAd appLovinNativeAd, Context context, float value) {
        return appLovinNativeAd.dpToPx(context, value);
    }

    public static final TaskStarter.TaskListener getListener(AppLovinNativeAd appLovinNativeAd) {
        return appLovinNativeAd.listener;
    }

    public static final MaxAd getOriginalAdData(AppLovinNativeAd appLovinNativeAd) {
        return appLovinNativeAd.originalAd;
    }

    public final int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        // Rounds to the nearest pixel. For example, 18 dp at density 2.75 gives 49.5 + 0.5 = 50
        // px.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
