/*
 * Creates Audience Network ad loaders for a task framework. The constructor starts SDK
 * initialization and can run a callback when it finishes. createStarter turns a network name and
 * an ad type into a new loader, and returns null for any other network, an empty type or an
 * unknown type.
 */
package app.eltavio;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

import app.ads.facebook.FacebookNativeBannerAdLoader;
import app.ads.facebook.FacebookNativeAdLoader;
import ads.facebook.FacebookAdLoader;
import app.ads.interstitial.FacebookInterstitialLoader;
import app.ads.facebook2.FacebookRewardLoader;

public class EltaVioProvider implements TaskStarterFactory {

    public EltaVioProvider(Context context) {
        this(context, null);
    }

    /**
     * The runnable fires from onInitialized whatever the InitResult reports, so it signals that
     * initialization finished, not that it worked; a null runnable simply skips the callback.
     */
    public EltaVioProvider(Context context, Runnable runnable) {
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                })
                .initialize();
    }

    @Override
    public TaskStarter createStarter(String network, String type) {
        if (!("facebook".equals(network)) || TextUtils.isEmpty(type)) {
            return null;
        }
        // Each call returns a fresh loader; for example ("facebook", "native_banner") gives a new
        // FacebookNativeBannerAdLoader.
        switch (type) {
            case "interstitial":
                return new FacebookInterstitialLoader();
            case "banner":
                return new FacebookAdLoader();
            case "native":
                return new FacebookNativeAdLoader();
            case "native_banner":
                return new FacebookNativeBannerAdLoader();
            case "reward":
                return new FacebookRewardLoader();
            default:
                return null;
        }
    }
}
