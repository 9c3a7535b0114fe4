/*
 * Wraps one loaded Google Mobile Ads rewarded ad as a ConsentAd with a random per-instance id and
 * fixed placement, format and package strings. requestConsent stores the caller's close callback
 * and shows the ad, and the show listener sets rewarded when the user earns the reward. The
 * loader's full-screen callbacks end the flow. finish passes the rewarded flag to both the close
 * callback and the task listener, while cancel only answers the close callback with false.
 */
package ads.admob2;

import android.app.Activity;

import ads.AdData;
import ads.AdExtras;

import ads2.ConsentAd;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskStarter;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;
import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class AdmobRewardAd implements ConsentAd {

    public final RewardedAd rewardAd;
    public final String uuid;
    public final TaskStarter.TaskListener listener;
    /**
     * Set by requestConsent and cleared after its single invocation, so it is null before showing
     * and after the flow ends.
     */
    public Function1<? super Boolean, Unit> closeCallback;
    public final AdExtras info;
    /**
     * Stays false until the SDK's earned-reward callback fires and is only ever set to true, so it
     * records whether this instance granted a reward.
     */
    public boolean rewarded;
    public AdmobRewardAd(RewardedAd rewardAd, TaskStarter.TaskListener listener, AdExtras info) {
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
        // Returns null when no extras were supplied or they carry no params map; otherwise the
        // params become the AdData extras.
        HashMap<String, String> params;
        AdExtras adExtras = this.info;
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
        // Stored before showing so that finish or cancel, triggered by the loader's full-screen
        // callbacks, find it.
        this.closeCallback = function1;
        showAd(activity);
    }

    @Override
    public String getPlacementId() {
        return "admob";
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
        return "com.google.android.gms.ads";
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
        this.rewardAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public final void onUserEarnedReward(RewardItem rewardItem) {
                AdLog.logLong("AdmobRewardAd", "onUserEarnedReward: ");
                AdmobRewardAd.this.rewarded=true;
            }
        });

    }

    public final void invokeCloseCallback(boolean z) {
        Function1<? super Boolean, Unit> function1 = this.closeCallback;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(z));
        }
        // Cleared after the call so a later finish or cancel on the same ad cannot invoke the
        // callback a second time.
        this.closeCallback = null;
    }

    public final void finish() {
        // Both receivers get the same rewarded flag; here the close callback runs before
        // onComplete.
        invokeCloseCallback(this.rewarded);
        this.listener.onComplete(this, this.rewarded);
    }

    public final void cancel() {
        invokeCloseCallback(false);
    }

}
