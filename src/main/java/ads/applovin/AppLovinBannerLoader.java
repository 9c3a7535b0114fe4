/*
 * Starts an AppLovin MAX banner load for one task. start checks the task URL, the SDK state, the
 * network and the Activity, then picks BANNER or MREC from the configured height and creates a
 * MaxAdView whose listener reports results to the TaskListener. The first successful load becomes
 * an AppLovinBannerAd passed to onListLoaded; later refresh loads only resize that same wrapper.
 * BannerConfig reads the banner height from the task path, which holds a JSON config string, and
 * the ad wrapper reuses that string for its display height.
 */
package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarter.TaskListener;
import app.util3.NetworkUtils2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class AppLovinBannerLoader implements TaskStarter {
    /**
     * A shared, stateless parser used both here and by AppLovinBannerAd.showInto.
     */
    public static final BannerConfig sizeParser = new BannerConfig();

    public final Function0<Activity> activityProvider;

    public AppLovinBannerLoader(Function0<? extends Activity> activityProvider) {
        this.activityProvider = (Function0<Activity>) activityProvider;
    }

    @Override
    public void start(Context context, TaskRecord taskRecord, TaskListener listener) {
        // 1. 基础校验
        CharSequence url = taskRecord != null ? taskRecord.getUrl() : null;
        // The URL doubles as the ad unit id, so a missing or empty one fails at once. Every early
        // failure in start reports code 3 and returns without creating a view.
        if (context == null || url == null || url.length() == 0) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        if (!sdk.isInitialized()) {
            if (listener != null) {
                listener.onError(3, "sdk not initialized");
            }
            return;
        }
        if (Intrinsics.areEqual(NetworkUtils2.getNetworkType(context), "not_net")) {
            if (listener != null) {
                listener.onError(3, "not net work");
            }
            return;
        }
        // 2. 上下文检查
        Function0<Activity> provider = this.activityProvider;
        // The provider's Activity takes priority. The passed context is used only when the
        // provider is absent or returns null, and only if the context is itself an Activity.
        Activity activity = provider != null ? (Activity) provider.invoke() : null;
        if (activity == null) {
            Activity activity2 = !(context instanceof Activity) ? null : (Activity) context;
            activity = activity2 != null ? activity2 : null;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }
        // 3. 广告视图创建
        int bannerHeight = sizeParser.getBannerHeight(taskRecord != null ? taskRecord.getPath() : null);
        int adWidth;
        MaxAdFormat adFormat;
        if (bannerHeight == 50) {
            // The width is MATCH_PARENT (-1) for both formats; only the format and height differ.
            adWidth = -1;
            adFormat = MaxAdFormat.BANNER;
        } else {
            adWidth = -1;
            adFormat = MaxAdFormat.MREC;
        }
        String adUnitId = taskRecord != null ? taskRecord.getUrl() : null;
        // This check cannot fail here, because the URL was already checked as non-empty above.
        Intrinsics.checkNotNull(adUnitId);
        final MaxAdView bannerAd = new MaxAdView(adUnitId, adFormat, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {
            // This state belongs to one view: loadedAd is the single wrapper handed out, firstLoad
            // stops a second wrapper from being built, and errorReported stops repeated error
            // reports.
            private AppLovinBannerAd loadedAd;
            private boolean firstLoad = true;
            private boolean errorReported;

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    // A click is reported as onStarted and a collapse as onComplete with false.
                    // loadedAd is still null if either fires before the first load.
                    listener.onStarted(loadedAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (listener != null) {
                    listener.onComplete(loadedAd, false);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("applovinSdk", "banner load fail: " + (error != null ? error.getWaterfall() : null));
                // Failures after a successful load are only logged; earlier failures are reported
                // only once, so the listener never sees repeated errors.
                if (errorReported || loadedAd != null) {
                    return;
                }
                // Halts the failed view's auto-refresh cycle, with the extra parameter set before
                // the stop call.
                bannerAd.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                bannerAd.stopAutoRefresh();
                if (listener != null) {
                    String message = error != null ? error.getMessage() : null;
                    listener.onError(error != null ? error.getCode() : 3, message != null ? message : "no ad filled");
                }
                errorReported = true;
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                AppLovinBannerAd loadedAd;
                // A first load with no wrapper yet builds one wrapper around this same MaxAdView,
                // passing the task path as its config, and sends it as a one-item list. A null ad
                // is ignored once that first load has happened. Later loads with a non-null ad,
                // such as auto-refreshes, only call resizeToAd on the existing wrapper.
                if (this.loadedAd == null || ad == null) {
                    if (firstLoad) {
                        loadedAd = new AppLovinBannerAd(bannerAd, taskRecord.getOwner(), ad, taskRecord.getPath(), listener);
                        AppLovinBannerAd adWrapper = loadedAd;
                        this.loadedAd = adWrapper;
                        if (listener != null) {
                            listener.onListLoaded(kotlin.collections.CollectionsKt.listOf(adWrapper));
                        }
                        firstLoad = false;
                    }
                    return;
                }
                AppLovinBannerAd appLovinBannerAd = this.loadedAd;
                if (appLovinBannerAd != null) {
                    appLovinBannerAd.resizeToAd(ad);
                }
            }
        });
        // The initial layout height is the configured dp converted to pixels for this context.
        // showInto later replaces these params when it adds the view to its container.
        int heightPx = AppLovinSdkUtils.dpToPx(context, bannerHeight);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(adWidth, heightPx));
        // Results arrive only through the listener above; start returns right after requesting the
        // load.
        bannerAd.loadAd();
    }

    public static final class BannerConfig {
        /**
         * Returns 50 only when the string does not parse as JSON. A parsed object without a
         * numeric banner_height gives 0.
         */
        public final int getBannerHeight(String configJson) {
            JSONObject jSONObject = parseJson(configJson);
            return jSONObject != null ? jSONObject.optInt("banner_height") : 50;
        }

        public final JSONObject parseJson(String configJson) {
            // Only strings that start with '{' are parsed. A parse error is logged and returns
            // null, the same as any other input that is not JSON.
            if (configJson != null && StringsKt.startsWith(configJson, "{", false)) {
                try {
                    return new JSONObject(configJson);
                } catch (Exception e) {
                    AdLog.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
                }
            }
            return null;
        }
    }
}
