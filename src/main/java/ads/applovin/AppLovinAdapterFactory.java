package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;

import adapter.applovin.AppLovinInterstitialLoader;
import app.applovin.AppLovinRewardedLoader;
import app.nativead.AppLovinNativeLoader;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

import kotlin.jvm.functions.Function0;

/**
 * AppLovin MAX adapters: starts the SDK once, then makes the loader for "applovin" requests by
 * format. The loaders refuse to load until the SDK reports initialized.
 */
public class AppLovinAdapterFactory implements TaskStarterFactory {

    public final Function0<? extends Activity> activityProvider;

    public AppLovinAdapterFactory(Context context, Function0<? extends Activity> activityProvider) {
        this.activityProvider = activityProvider;
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public TaskStarter createStarter(String platform, String format) {
        if (!"applovin".equals(platform) || TextUtils.isEmpty(format)) {
            return null;
        }
        switch (format) {
            case "interstitial":
                return new AppLovinInterstitialLoader(activityProvider);
            case "banner":
                return new AppLovinBannerLoader(activityProvider);
            case "native":
                return new AppLovinNativeLoader();
            case "reward":
                return new AppLovinRewardedLoader(activityProvider);
            default:
                return null;
        }
    }
}
