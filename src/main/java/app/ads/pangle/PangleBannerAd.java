/*
 * Wraps one loaded Pangle express banner as a BannerAd. The identity getters return fixed values
 * plus a random per-instance id, and getAdInfo copies the extras' params into an AdData. showInto
 * clears the target layout, hooks the dislike callback when it is given an Activity, and renders
 * through a ViewAttacher. render caches the view the SDK produces so later calls reuse it. It also
 * reports clicks, dislikes and the first render request to the task listener.
 */
package app.ads.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import ads.AdData;
import ads.AdExtras;

import ads2.BannerAd;

import app.transfer.task.TaskStarter.TaskListener;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PangleBannerAd implements BannerAd {
    public final TTNativeExpressAd bannerAd;
    public final AdExtras dataSource;
    public final TaskListener listener;
    /**
     * True until the first render request; it limits the slide-interval setup and the onPaused
     * report to a single run.
     */
    public boolean firstRender;
    public final String uuid;
    /**
     * Set by onRenderSuccess and null until then; once set, render takes the reuse path instead of
     * asking the SDK to render again.
     */
    public View view;

    public PangleBannerAd(TTNativeExpressAd bannerAd, AdExtras dataSource, TaskListener listener) {
        Intrinsics.checkNotNullParameter(bannerAd, "bannerAd");
        this.bannerAd = bannerAd;
        this.dataSource = dataSource;
        this.listener = listener;
        this.firstRender = true;
        // A fresh random UUID per instance backs getAdId, so two wrappers around the same raw ad
        // get different ids.
        String randomId = UUID.randomUUID().toString();

        Intrinsics.checkNotNullExpressionValue(randomId, "UUID.randomUUID().toString()");
        uuid = randomId;
    }


    @Override
    public String getAdId() {
        return uuid;
    }

    @Override
    public TTNativeExpressAd getRawAd() {
        return bannerAd;
    }

    @Override
    public String getPlacementId() {
        return "pangle";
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
        return "com.bytedance.sdk";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when there are no extras or no params; otherwise it returns a new AdData
        // carrying those params.
        if (dataSource != null && dataSource.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(dataSource.getParams());
            return adData;
        }
        return null;
    }

    // Releases the native ad.
    @Override
    public void destroy() {
        // Any failure while destroying is caught and dropped, so this never throws.
        // (decompiled runCatching: the discarded Result values are left out)
        try {
            this.bannerAd.destroy();
        } catch (Throwable e) {
        }

    }

    @Override
    public void showInto(Context context, FrameLayout layout) {
        // The dislike hook is registered before rendering and is skipped entirely when context is
        // not an Activity.
        this.bindDislike(context);
        if (layout != null) {
            // The layout's previous content is removed before the banner view is added to it by
            // the ViewAttacher.
            layout.removeAllViews();
        }

        this.render(new ViewAttacher(layout));
    }

    public final void bindDislike(Context context) {
        if (context instanceof Activity) {
            this.bannerAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // A dislike selection destroys the native ad first and then reports completion
                    // with false to the listener.
                    destroy();
                    var taskListener = listener;
                    if (taskListener != null) {
                        taskListener.onComplete(PangleBannerAd.this, false);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
        }
    }

    public final void render(Function1<? super View, Unit> callback) {
        View view = this.view;
        // Reuse path: the cached view is detached from any current parent first, because Android
        // will not add a View that already has a parent to another ViewGroup.
        if (view != null) {
            ViewParent viewParent = view.getParent();
            ViewGroup parent = (ViewGroup) (!(viewParent instanceof ViewGroup) ? null : viewParent);
            if (parent != null) {
                parent.removeView(view);
            }
            callback.invoke(view);
        } else {
            // First-render path: the listener is installed before render() so that onRenderSuccess
            // can cache the view and pass it to the callback. A failed render never invokes the
            // callback.
            this.bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                public void onAdClicked(View adView, int type) {
                    TaskListener taskListener = listener;
                    if (taskListener != null) {
                        taskListener.onStarted(PangleBannerAd.this);
                    }

                }

                public void onAdShow(View adView, int type) {
                }

                public void onRenderFail(View adView, String msg, int code) {
                }

                public void onRenderSuccess(View adView, float width, float height) {
                    if (adView != null) {
                        PangleBannerAd.this.view = adView;
                        callback.invoke(adView);

                    }
                }
            });
            // If render is called again before success arrives, view is still null, so this branch
            // runs again and replaces the interaction listener.
            this.bannerAd.render();
            if (this.firstRender) {
                // Runs only on the first render request, even if that render later fails.
                this.bannerAd.setSlideIntervalTime(30000);
                TaskListener taskListener = this.listener;
                if (taskListener != null) {
                    taskListener.onPaused(this);
                }

                this.firstRender = false;
            }

        }
    }

}
