/*
 * Starts the Google Mobile Ads SDK when constructed and then hands out a new loader for each
 * supported AdMob ad format. The shorter constructors chain to the four-argument one, which stores
 * the activity provider, begins SDK initialization and sets the app volume. Initialization
 * completes asynchronously: the listener logs each adapter's latency and state, then runs the
 * optional callback. A failure while setting up is printed and reported as a failed
 * ad_factory_init event instead of being thrown.
 */
package ad.admob;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dravovio.app.android.R;

import ad.control.ActivityProvider;

import app.ad.mediator.AdLog;

import ads.admob.AdMobBannerLoader;

import ad.admob2.AdmobInterstitialLoader;

import nativead.NativeAdLoader;

import openad.OpenAdLoader;

import ads.admob2.AdmobRewardLoader;

import ads.admob3.AdmobRewardedInterstitialLoader;

import app.transfer.task.TaskStarter;

import app.transfer.task.TaskStarterFactory;

import analytics.EventTracker;

import java.util.Map;

public class AdMobAdapterFactory implements TaskStarterFactory {

    public static int fakeAdLayout = R.layout.ad_fake_full_ad;
    public static int adCount = 0;
    /**
     * May be null when the one-argument constructor is used; only the interstitial loader receives
     * it.
     */
    public final ActivityProvider listener;


    public AdMobAdapterFactory(Context context) {
        this(context, null, null);
    }

    public AdMobAdapterFactory(Context context, Runnable callback, ActivityProvider listener) {
        // Volume 0.0f is the bottom of the SDK's 0 to 1 app-volume range.
        this(context, 0.0f, callback, listener);
    }

    public AdMobAdapterFactory(Context context, float volume, Runnable callback, ActivityProvider listener) {
        // Assigned before the try block, so the provider is kept even if SDK setup throws.
        this.listener = listener;
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus status) {
                    Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                    for (String adapters : statusMap.keySet()) {
                        AdapterStatus adapterStatus = statusMap.get(adapters);
                        AdLog.logLong("AdMobAdAdapterFactory", "Adapter name: " + adapters + ", Latency: " + adapterStatus.getLatency() + ", state: " + adapterStatus.getInitializationState());
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            // Runs right after initialize is called, not after the completion listener fires.
            MobileAds.setAppVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.newEvent("ad_factory_init").put("platform", "admob").put("status", "fail").report();
        }
    }

    @Override
    public TaskStarter createStarter(String platform, String adFormat) {
        // The match is case-sensitive: ("admob", "native_banner") yields NativeAdLoader(true),
        // while ("AdMob", "banner"), an empty format or an unknown format fall through to null.
        if ("admob".equals(platform) && !TextUtils.isEmpty(adFormat)) {
            switch (adFormat) {
                case "open_ad":
                    return new OpenAdLoader();
                case "banner":
                    return new AdMobBannerLoader();
                case "native_banner":
                    return new NativeAdLoader(true);
                case "native":
                    return new NativeAdLoader(false);
                case "reward":
                    return new AdmobRewardLoader();
                case "reward_interstitial":
                    return new AdmobRewardedInterstitialLoader();
                case "interstitial":
                    return new AdmobInterstitialLoader(this.listener);
                default:
                    break;
            }
        }
        return null;
    }
}
