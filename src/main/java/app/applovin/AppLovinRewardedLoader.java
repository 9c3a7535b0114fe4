/*
 * Starts a rewarded-ad load for a TaskRecord whose URL is used as the AppLovin unit id. It fails
 * early, always with code 3, when the input is missing, the SDK is not initialized, there is no
 * network, or no Activity can be found. Otherwise it hands the task's owner and the listener to a
 * new AppLovinRewardedAd. The load result then reaches the listener through that ad's callbacks.
 */
package app.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import app.util3.NetworkUtils2;

import com.applovin.sdk.AppLovinSdk;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class AppLovinRewardedLoader implements TaskStarter {

    public final Function0<Activity> activityProvider;


    public AppLovinRewardedLoader(Function0<? extends Activity> activityProvider) {

        // Unchecked cast; it is sound because the provider only ever produces Activity values.
        this.activityProvider = (Function0<Activity>) activityProvider;
    }


    @Override
    public void start(Context context, TaskRecord task, TaskListener listener) {

        if (context == null || task == null || TextUtils.isEmpty(task.getUrl())) {

            if (listener != null)
                listener.onError(3, "no ad filled");

            return;
        }


        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);

        if (!appLovinSdk.isInitialized()) {

            if (listener != null)
                listener.onError(3, "sdk not initialized");

            return;
        }

        // Compares against the "not_net" marker that NetworkUtils2 returns for no connection.
        if (Objects.equals(NetworkUtils2.getNetworkType(context), "not_net")) {

            if (listener != null)
                listener.onError(3, "not net work");

            return;
        }


        Activity activity = null;

        if (activityProvider != null)
            activity = activityProvider.invoke();

        // Falls back to the context itself when the provider is absent or returns null.
        if (activity == null)
            activity = (context instanceof Activity) ? (Activity) context : null;

        if (activity == null) {

            if (listener != null)
                listener.onError(3, "no ad filled");

            return;
        }

        AppLovinRewardedAd appLovinRewardedAd = new AppLovinRewardedAd(task.getUrl(), task.getOwner(), listener);

        // No result is reported here; success or failure arrives later through the ad's listener
        // methods.
        appLovinRewardedAd.loadAd(activity);
    }
}
