/*
 * Presents one Pangle feed ad through the mediator's native ad interface and binds it into a
 * NativeAdView. bindView(Context, NativeAdView) takes the ad_native child out of the given view
 * and makes it the only child. The one-argument bindView then fills the media, icon, title, body
 * and call-to-action views, places the ad logo, and registers the views with the SDK. SDK click
 * and show callbacks each reach the listener once, guarded by the clicked and shown flags, and the
 * close view reports completion. Each view is looked up by resource id first, with a lookup by
 * name through PangleAdapterFactory as the fallback.
 */
package ad.pangle2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.AdData;
import ads.AdExtras;

import ads.pangle.PangleAdapterFactory;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.util3.DimenUtils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.adapter.MediaView;
import com.bytedance.sdk.openadsdk.adapter.MediationAdapterUtil;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;

import ads2.NativeAd2;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 穿山甲信息流广告
 */
public final class PangleNativeAd implements NativeAd2 {

    public TTFeedAd feedAd;
    public final String adUuid;
    public TaskRecord adConfig;
    public TaskStarter.TaskListener listener;
    /**
     * Set on the first click or creative click and never reset, so one instance sends at most one
     * onStarted even if both callbacks fire.
     */
    public boolean clicked;
    /**
     * Set on the first impression and never reset, so only one onPaused is sent per instance.
     */
    public boolean shown;

    public PangleNativeAd(TTFeedAd feedAd, TaskRecord adConfig, TaskStarter.TaskListener listener) {
        this.feedAd = feedAd;
        this.adConfig = adConfig;
        this.listener = listener;
        String str = UUID.randomUUID().toString();
        this.adUuid = str;
    }

    @Override
    public String getAdId() {
        return this.adUuid;
    }

    @Override
    public String getPlacementId() {
        return "pangle";
    }

    // Maps the Pangle interaction type to the mediator's action code.
    @Override
    public String getAction() {
        Integer interactionType = feedAd != null ? Integer.valueOf(feedAd.getInteractionType()) : null;
        // The nested conditionals form a table: type 2 gives "1", 4 gives "3", 3 gives "4", 5
        // gives "5" and -1 gives "6", while any other value, or no feed ad, gives "-1". For
        // example, type 3 fails the first two tests, matches the third and returns "4".
        return (interactionType == null || interactionType.intValue() != 2) ? (interactionType == null || interactionType.intValue() != 4) ? (interactionType == null || interactionType.intValue() != 3) ? (interactionType == null || interactionType.intValue() != 5) ? (interactionType == null || interactionType.intValue() != -1) ? "-1" : "6" : "5" : "4" : "3" : "1";
    }

    @Override
    public AdData getAdInfo() {
        // Unlike the AdMob wrappers, this always returns an AdData. Its ad id comes from the
        // record's extra and stays null without a record, and extras are set only when the owner
        // has params.
        AdExtras extras = adConfig != null ? adConfig.getOwner() : null;
        AdData adData = new AdData();
        adData.setAdId(adConfig != null ? adConfig.getExtra() : null);
        if (extras != null && extras.getParams() != null) {
            adData.setExtras(extras.getParams());
        }
        return adData;
    }

    @Override
    public String getFormat() {
        return "native";
    }

    @Override
    public String getPackageName() {
        return "com.bytedance.sdk";
    }

    @Override
    public Object getRawAd() {
        return feedAd;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        // Does nothing unless the feed ad, context and view are all present, and also nothing when
        // no ad_native child is found; in those cases no SDK interaction is registered.
        if (feedAd != null && context != null && adView != null) {
            View findViewById = adView.findViewById(R.id.ad_native);
            if (findViewById == null) {
                findViewById = PangleAdapterFactory.companion.findViewByIdName(adView, "ad_native");
            }
            if (findViewById != null) {
                // Clearing adView detaches the ad_native view if it was a direct child. If it sat
                // deeper, its own parent is cleared next, because addView throws for a view that
                // still has a parent.
                adView.removeAllViews();
                ViewGroup parent = (ViewGroup) findViewById.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adView.addView(findViewById);
                bindView(adView);
            }
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * The method builds the two view lists that registerViewForInteraction takes. Both receive the
     * same views, and a part is added only when it is actually shown.
     */
    public final void bindView(final NativeAdView adView) {
        // Drops any click listener the view already had before the SDK registers its own views.
        adView.setOnClickListener(null);
        adView.setVisibility(View.VISIBLE);
        ArrayList<View> arrayList = new ArrayList<>();
        ArrayList<View> arrayList2 = new ArrayList<>();
        ViewGroup viewGroup = (ViewGroup) adView.findViewById(R.id.ad_media);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_media");
        }
        if (viewGroup != null) {
            // The container is emptied and given a fresh MediaView that fills it (-1 is
            // MATCH_PARENT), so binding again does not stack media views.
            viewGroup.removeAllViews();
            MediaView mediaView = new MediaView(viewGroup.getContext());
            viewGroup.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
            TTFeedAd tTFeedAd = this.feedAd;
            if (tTFeedAd != null) {
                // The SDK helper fills the MediaView according to the ad's image mode, using the
                // ad's own view and image list.
                MediationAdapterUtil.addNativeFeedMainView(adView.getContext(), tTFeedAd.getImageMode(), mediaView,
                        tTFeedAd.getAdView(), tTFeedAd.getImageList());
            }
            arrayList.add(mediaView);
            arrayList2.add(mediaView);
        }
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_app_icon);
        if (imageView == null) {
            imageView = (ImageView) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_app_icon");
        }
        TextView textView = (TextView) adView.findViewById(R.id.ad_headline);
        if (textView == null) {
            textView = (TextView) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_headline");
        }
        TextView textView2 = (TextView) adView.findViewById(R.id.ad_body);
        if (textView2 == null) {
            textView2 = (TextView) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_body");
        }
        TextView textView3 = (TextView) adView.findViewById(R.id.ad_call_to_action);
        if (textView3 == null) {
            textView3 = (TextView) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_call_to_action");
        }
        ViewGroup viewGroup2 = (ViewGroup) adView.findViewById(R.id.ad_choices_container);
        if (viewGroup2 == null) {
            viewGroup2 = (ViewGroup) PangleAdapterFactory.companion.findViewByIdName(adView, "ad_choices_container");
        }
        View closeView = adView.findViewById(R.id.ad_close);
        if (closeView == null) {
            closeView = PangleAdapterFactory.companion.findViewByIdName(adView, "ad_close");
        }
        if (closeView != null) {
            // Closing reports completion with a false success flag, then lets adView react through
            // onAdClosed.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TaskStarter.TaskListener listener = PangleNativeAd.this.getListener();
                    listener.onComplete(PangleNativeAd.this, false);
                    adView.onAdClosed();
                }
            });
        }
        TTFeedAd tTFeedAd2 = this.feedAd;
        // Title, body and button text all follow one rule. Missing or empty text hides the view
        // with INVISIBLE, which keeps its space, and the view joins neither list; otherwise the
        // text is set and the view is registered.
        if (TextUtils.isEmpty(tTFeedAd2 != null ? tTFeedAd2.getTitle() : null)) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                TTFeedAd tTFeedAd3 = this.feedAd;
                textView.setText(tTFeedAd3 != null ? tTFeedAd3.getTitle() : null);
            }
            if (textView != null) {
                arrayList2.add(textView);
            }
            if (textView != null) {
                arrayList.add(textView);
            }
        }
        TTFeedAd tTFeedAd4 = this.feedAd;
        if (TextUtils.isEmpty(tTFeedAd4 != null ? tTFeedAd4.getDescription() : null)) {
            if (textView2 != null) {
                textView2.setVisibility(View.INVISIBLE);
            }
        } else {
            if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
            }
            if (textView2 != null) {
                TTFeedAd tTFeedAd5 = this.feedAd;
                textView2.setText(tTFeedAd5 != null ? tTFeedAd5.getDescription() : null);
            }
            if (textView2 != null) {
                arrayList2.add(textView2);
            }
            if (textView2 != null) {
                arrayList.add(textView2);
            }
        }
        TTFeedAd tTFeedAd6 = this.feedAd;
        if (TextUtils.isEmpty(tTFeedAd6 != null ? tTFeedAd6.getButtonText() : null)) {
            if (textView3 != null) {
                textView3.setVisibility(View.INVISIBLE);
            }
        } else {
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
            }
            if (textView3 != null) {
                TTFeedAd tTFeedAd7 = this.feedAd;
                textView3.setText(tTFeedAd7 != null ? tTFeedAd7.getButtonText() : null);
            }
            if (textView3 != null) {
                arrayList2.add(textView3);
            }
            if (textView3 != null) {
                arrayList.add(textView3);
            }
        }
        TTFeedAd tTFeedAd8 = this.feedAd;
        TTImage icon = tTFeedAd8 != null ? tTFeedAd8.getIcon() : null;
        // A missing or invalid icon hides the image view with GONE, unlike the text views, so it
        // takes no space.
        if (icon == null || !icon.isValid()) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (imageView != null) {
                // (was the Pangle SDK's internal image loader; Glide loads the icon)
                com.bumptech.glide.Glide.with(imageView).load(icon.getImageUrl()).into(imageView);
            }
            if (imageView != null) {
                arrayList2.add(imageView);
            }
            if (imageView != null) {
                arrayList.add(imageView);
            }
        }
        // Cleared even when the ad has no logo, so a logo from an earlier binding does not remain.
        if (viewGroup2 != null) {
            viewGroup2.removeAllViews();
        }
        TTFeedAd tTFeedAd9 = this.feedAd;
        View adLogoView = tTFeedAd9 != null ? tTFeedAd9.getAdLogoView() : null;
        if (adLogoView != null) {
            // The logo gets a fixed square, with both sides set to the value DimenUtils gives for
            // 30 dp.
            int dpToPx = DimenUtils.dpToPx(adView.getContext(), 30.0f);
            if (viewGroup2 != null) {
                viewGroup2.addView(adLogoView, dpToPx, dpToPx);
            }
        }
        TTFeedAd tTFeedAd10 = this.feedAd;
        if (tTFeedAd10 != null) {
            // Registration only happens when a feed ad is present; its callbacks report through
            // this instance's flags and listener.
            tTFeedAd10.registerViewForInteraction(adView, arrayList, arrayList2, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // Click and creative click share the clicked flag. Whichever fires first logs,
                    // calls onStarted and notifies adView, and any later call returns at once.
                    if (PangleNativeAd.this.clicked) {
                        return;
                    }
                    PangleNativeAd.this.clicked = true;
                    PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                    StringBuilder sb = new StringBuilder();
                    sb.append("native ad, ");
                    TaskRecord adConfig = PangleNativeAd.this.getAdConfig();
                    sb.append(adConfig != null ? adConfig.getName() : null);
                    sb.append(" ad click");
                    companion.log(sb.toString());
                    TaskStarter.TaskListener listener = PangleNativeAd.this.getListener();
                    if (listener != null) {
                        listener.onStarted(PangleNativeAd.this);
                    }
                    adView.onAdClicked();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (PangleNativeAd.this.clicked) {
                        return;
                    }
                    PangleNativeAd.this.clicked = true;
                    PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                    StringBuilder sb = new StringBuilder();
                    sb.append("native ad, ");
                    TaskRecord adConfig = PangleNativeAd.this.getAdConfig();
                    sb.append(adConfig != null ? adConfig.getName() : null);
                    sb.append(" ad creative click");
                    companion.log(sb.toString());
                    TaskStarter.TaskListener listener = PangleNativeAd.this.getListener();
                    if (listener != null) {
                        listener.onStarted(PangleNativeAd.this);
                    }
                    adView.onAdClicked();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    // Only the first impression is forwarded, as onPaused, the same way the AdMob
                    // loader maps a show.
                    if (PangleNativeAd.this.shown) {
                        return;
                    }
                    PangleNativeAd.this.shown = true;
                    PangleAdapterFactory.Companion companion = PangleAdapterFactory.companion;
                    StringBuilder sb = new StringBuilder();
                    sb.append("native ad, ");
                    TaskRecord adConfig = PangleNativeAd.this.getAdConfig();
                    sb.append(adConfig != null ? adConfig.getName() : null);
                    sb.append(" ad show");
                    companion.log(sb.toString());
                    TaskStarter.TaskListener listener = PangleNativeAd.this.getListener();
                    if (listener != null) {
                        // Unlike a click, a show sends nothing to adView.
                        listener.onPaused(PangleNativeAd.this);
                    }
                }
            });
        }
    }

    public final TaskRecord getAdConfig() {
        return this.adConfig;
    }

    public final TaskStarter.TaskListener getListener() {
        return this.listener;
    }
}
