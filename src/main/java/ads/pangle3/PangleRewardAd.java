package ads.pangle3;

import android.app.Activity;

import ads.AdData;
import ads.AdExtras;

import ads2.ConsentAd;

import app.transfer.task.TaskStarter;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.UUID;

import lo.p_2;

import xo.l_2;

import util.collection.m_2;

/**
 * Wraps a Pangle rewarded video; rewarded becomes true only through markRewarded.
 */
public final class PangleRewardAd implements ConsentAd {

    public final TTRewardVideoAd rewardAd;
    public final String uuid;
    public final TaskStarter.TaskListener listener;
    public l_2<? super Boolean, p_2> closeCallback;
    public final AdExtras info;
    public boolean rewarded;
    public PangleRewardAd(TTRewardVideoAd rewardAd, TaskStarter.TaskListener listener, AdExtras info) {
        m_2.f(rewardAd, "rewardAd");
        m_2.f(listener, "listener");
        this.rewardAd = rewardAd;
        this.listener = listener;
        this.info = info;
        // Random id per wrapper so each load is told apart.
        String uuid = UUID.randomUUID().toString();
        m_2.e(uuid, "UUID.randomUUID().toString()");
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
        if (adExtras != null && (params = adExtras.getParams()) != null) {
            AdData adData = new AdData();
            adData.setExtras(params);
            return adData;
        }
        return null;
    }

    @Override
    public void requestConsent(Activity activity, l_2<? super Boolean, p_2> function1) {
        m_2.f(activity, "activity");
        m_2.f(function1, "closeCallback");
        // Must be set before showing so close and video-error events can report through it.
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
        // Reward and close events arrive through the interaction listener set by the loader, not
        // here.
        this.rewardAd.showRewardVideoAd(activity);

    }

    /**
     * Invokes and clears the callback, so a second finish or cancel does nothing.
     */
    public final void invokeCloseCallback(boolean z) {
        l_2<? super Boolean, p_2> function1 = this.closeCallback;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(z));
        }
        this.closeCallback = null;
    }

    public final void finish() {
        // Here the task listener is told before the close callback, the reverse of the AdMob
        // wrapper.
        this.listener.onComplete(this, this.rewarded);
        invokeCloseCallback(this.rewarded);
    }

    public final void markRewarded() {
        this.rewarded = true;
    }

    /**
     * Closes with false without telling the task listener.
     */
    public final void cancel() {
        invokeCloseCallback(false);
    }

}
