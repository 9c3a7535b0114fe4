/*
 * Starts an AppLovin MAX native-ad request for a TaskRecord whose url is passed as the ad unit id.
 * It checks, in order, that the url is non-empty, the SDK is initialized and the device has a
 * network. The first failing check reports code 3 with its own message and ends the call. Only
 * after all checks pass does it create a loader, attach an AppLovinAdListener and call loadAd,
 * with results arriving later through that listener.
 */
package app.nativead;

import android.content.Context;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import app.util3.NetworkUtils2;

import kotlin.jvm.internal.Intrinsics;

public final class AppLovinNativeLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord adRequestInfo, TaskStarter.TaskListener listener) {
        CharSequence url = adRequestInfo.getUrl();
        if (url == null || url.length() == 0) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }

        // Requests are refused rather than queued while the SDK is uninitialized.
        AppLovinSdk instance = AppLovinSdk.getInstance(context);
        if (!instance.isInitialized()) {
            if (listener != null) {
                listener.onError(3, "sdk not initialized");
            }
            return;
        }

        final String net = NetworkUtils2.getNetworkType(context);
        // Relies on NetworkUtils2 returning the exact string "not_net" when offline (the loaders read
        // "no_net" here before, a name nothing sets: mended to the value NetworkMonitor uses).
        if (Intrinsics.areEqual(net, "not_net")) {
            if (listener != null) {
                listener.onError(3, "not net work");
            }
            return;
        }

        // A new loader is created per request. The same loader instance goes to the listener, so
        // the resulting ad renders through the loader that fetched it.
        MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(
                adRequestInfo.getUrl(), context);
        AppLovinAdListener appLovinAdListener = new AppLovinAdListener(listener, maxNativeAdLoader,
                adRequestInfo);
        maxNativeAdLoader.setNativeAdListener(appLovinAdListener);
        maxNativeAdLoader.loadAd();
    }
}
