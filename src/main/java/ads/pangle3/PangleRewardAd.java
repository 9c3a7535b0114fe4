/*
 * Wraps one loaded Pangle rewarded video as a ConsentAd with a random per-instance id and fixed
 * placement, format and package strings. requestConsent stores the close callback and shows the
 * video. Unlike the Admob wrapper, rewarded is set from outside through markRewarded, which the
 * loader calls on a positive reward verification. finish reports the flag to the task listener and
 * then to the close callback, while cancel answers only the close callback with false.
 */
package ads.pangle3;

import android.app.Activity;

import ads.AdData;
import ads.AdExtras;

import ads2.ConsentAd;

import app.transfer.task.TaskStarter;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PangleRewardAd implements ConsentAd {

    public final TTRewardVideoAd rewardAd;
    public final String uuid;
    public final TaskStarter.TaskListener listener;
    public Function1<? super Boolean, Unit> closeCallback;
    public final AdExtras info;
    /**
     * False until markRewarded is called; it is only ever set to true.
     */
    public boolean rewarded;
    public PangleRewardAd(TTRewardVideoAd rewardAd, TaskStarter.TaskListener listener, AdExtras info) {
        Intrinsics.checkNotNullParameter(rewardAd, "rewardAd");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rewardAd = rewardAd;
        this.listener = listener;
        this.info = info;
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
        this.uuid = uuid;
    }

    @Override
    public String getAdId() {
        return this.uuid;
    }

    @Override
    public AdData getAdInfo() {
        HashMap<String, String> params;
        AdExtras adExtras = this.info;
        // Null when there are no extras or no params map.
        if (adExtras != null && (params = adExtras.getParams()) != null) {
            AdData adData = new AdData();
            adData.setExtras(params);
            return adData;
        }
        return null;
    }

    @Override
    public void requestConsent(Activity activity, Function1<? super Boolean, Unit> function1) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(function1, "closeCallback");
        // Stored before showing so that finish or cancel from the loader's interaction listener
        // can answer it.
        this.closeCallback = function1;
        showAd(activity);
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
        return "reward";
    }

    @Override
    public String getPackageName() {
        return "com.bytedance.sdk";
    }

    @Override
    public Object getRawAd() {
        return this.rewardAd;
    }

    @Override
    public String getSource() {
        return "";
    }

    public final void showAd(Activity activity) {
        this.rewardAd.showRewardVideoAd(activity);

    }

    public final void invokeCloseCallback(boolean z) {
        Function1<? super Boolean, Unit> function1 = this.closeCallback;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(z));
        }
        // Cleared after use so the callback fires at most once per requestConsent, even if cancel
        // follows finish.
        this.closeCallback = null;
    }

    public final void finish() {
        // The task listener is told first and then the close callback, both with the same rewarded
        // flag.
        this.listener.onComplete(this, this.rewarded);
        invokeCloseCallback(this.rewarded);
    }

    public final void markRewarded() {
        this.rewarded = true;
    }

    public final void cancel() {
        invokeCloseCallback(false);
    }

}
