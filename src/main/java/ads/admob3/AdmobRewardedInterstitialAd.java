/*
 * Wraps one loaded AdMob rewarded interstitial as an ads2.ConsentAd and tracks whether its reward
 * was earned. requestConsent stores the close callback and shows the ad, and the reward listener
 * sets rewarded. Full-screen events later arrive through notifyDismissed or notifyFailed, which
 * hand the outcome to that callback once and, on dismissal only, also to the task listener. The
 * identity getters return fixed strings, except getAdId, which returns a random id made per
 * instance.
 */
package ads.admob3;

import android.app.Activity;

import ads.AdData;
import ads.AdExtras;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskStarter.TaskListener;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.HashMap;
import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class AdmobRewardedInterstitialAd implements ads2.ConsentAd {

    public final    RewardedInterstitialAd rewardedInterstitialAd;
    public final    TaskListener listener;
    public  final AdExtras adInfo;
    public final String uuid;
    /**
     * Starts false and is set only by the reward listener in showAd, so it is true at dismissal
     * only if the user earned the reward before closing.
     */
    public  boolean rewarded;



    public AdmobRewardedInterstitialAd(   RewardedInterstitialAd rewardedInterstitialAd, TaskListener listener, AdExtras adInfo) {
        this.rewardedInterstitialAd = rewardedInterstitialAd;
        this.listener = listener;
        this.adInfo = adInfo;
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Kept from requestConsent until the first close notification, then cleared, so the callback
     * runs at most once per request.
     */
    public Function1<? super Boolean, Unit> closeCallback;


    @Override
    public String getAdId() {
        return uuid;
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
        return "reward_interstitial";
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public Object getRawAd() {
        return rewardedInterstitialAd;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null unless both the extras object and its params map exist; otherwise each call
        // wraps the params in a new AdData.
        if (adInfo != null) {
            HashMap<String, String> params = adInfo.getParams();
            if (params != null) {
                AdData adData = new AdData();
                adData.setExtras(params);
                return adData;
            }
        }
        return null;
    }


    @Override
    public void requestConsent(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        this.closeCallback = closeCallback;
        showAd(activity);
    }

    public final   void  showAd(Activity activity) {
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public final void onUserEarnedReward(RewardItem rewardItem) {
                AdLog.logLong("AdmobRewardInterstitial", "onUserEarnedReward: ");
                rewarded = true;
            }
        });
    }

    public final  void  invokeCloseCallback(boolean result) {
        Function1<? super Boolean, Unit> callback = closeCallback;
        if (callback != null) {
            Unit unit = callback.invoke(result);
        }
        closeCallback = null;
    }

    public final void  notifyDismissed() {
        // The callback runs before the listener and gets false unless a reward arrived;
        // notifyFailed reaches only the callback, never the listener.
        invokeCloseCallback(rewarded);
        listener.onComplete(this, rewarded);
    }


    public final void  notifyFailed() {
        invokeCloseCallback(false);
    }
}
