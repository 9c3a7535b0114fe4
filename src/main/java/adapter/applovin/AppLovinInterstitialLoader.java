/*
 * Starts a MAX interstitial load for the ad unit id taken from the task record's URL and reports
 * the result through the task listener. start runs its guards in order: context and non-empty URL,
 * SDK initialized, network available, then an Activity from the provider or from the context
 * itself. Each failure reports error code 3 and returns before any ad is created. On success the
 * MAX listener wraps the loaded ad and forwards click, display and hide events to the same task
 * listener with that wrapper.
 */
package adapter.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.util3.NetworkUtils2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * 加载 {@link MaxInterstitialAd}
 */
public final class AppLovinInterstitialLoader implements TaskStarter {

    /**
     * Supplies the Activity to load against; when it is absent or returns null, the Context passed
     * to start is used only if it is itself an Activity.
     */
    private final Function0<Activity> activityProvider;

    @SuppressWarnings("unchecked")
    public AppLovinInterstitialLoader(Function0<? extends Activity> activity) {
        // The cast only widens the result type; invoke is its only use, and any Activity subtype
        // it returns is still an Activity.
        this.activityProvider = (Function0<Activity>) activity;
    }

    @Override
    public void start(Context context, TaskRecord taskRecord, final TaskListener listener) {
        if (null == context || (taskRecord == null || taskRecord.getUrl() == null || taskRecord.getUrl().isEmpty())) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }

        // 检查 AppLovin SDK 是否初始化
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        // An SDK that is not initialized ends the request here with code 3 instead of starting a
        // load.
        if (!sdk.isInitialized()) {
            if (listener != null) {
                listener.onError(3, "sdk not initialized");
            }
            return;
        }

        // 检查网络状态
        if ("not_net".equals(NetworkUtils2.getNetworkType(context))) {
            if (listener != null) {
                listener.onError(3, "not net work");
            }
            return;
        }

        // Example: a provider returning null together with an Application context leaves config as
        // that context, the instanceof check fails, and the listener gets code 3 "no ad filled".
        Context config = context;
        if (activityProvider != null) {
            Activity activity = activityProvider.invoke();
            if (activity != null) {
                config = activity;
            }
        }
        // 获取 Activity
        final Activity activity = config instanceof Activity ? (Activity) config : null;
        //检查有没有传 Activity
        if (activity == null) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }

        // 创建广告
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(taskRecord.getUrl(), activity);
        final TaskRecord task = taskRecord;
        // The listener is attached before loadAd, so the load result reaches it; the callbacks
        // capture listener, task and activity from this call.
        interstitialAd.setListener(new MaxAdListener() {

            // Set only in onAdLoaded and shared by the later callbacks, so every forwarded event
            // refers to the same wrapper.
            private AppLovinInterstitialAd ad;

            //成功回调
            @Override
            public void onAdLoaded(MaxAd ad) {
                // The task's owner becomes the wrapper's extras, so its params are what getAdInfo
                // returns.
                this.ad = new AppLovinInterstitialAd(interstitialAd, task.getOwner(), activity);
                if (listener != null) {
                    listener.onListLoaded(CollectionsKt.listOf(this.ad));
                }
            }

            //失败回调
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (listener != null) {
                    // When MAX passes no error or no message, code 3 and "no ad filled" are used,
                    // the same as the guard failures above.
                    int code = error != null ? error.getCode() : 3;
                    String msg = error != null && error.getMessage() != null ? error.getMessage() : "no ad filled";
                    listener.onError(code, msg);
                }
            }

            // 点击回调
            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    // A click is reported as onStarted, a display as onPaused and a hide as
                    // onComplete with false, each carrying the loaded wrapper.
                    listener.onStarted(this.ad);
                }
            }

            // 播放开启回调
            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onPaused(this.ad);
                }
            }

            // 播放开启失败回调
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            // 播放关闭回调
            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onComplete(this.ad, false);
                }
            }
        });

        // 加载广告
        interstitialAd.loadAd();
    }
}
