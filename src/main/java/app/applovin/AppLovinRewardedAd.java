/*
 * Wraps one AppLovin MAX rewarded ad unit behind the ConsentAd interface and relays the SDK's
 * listener callbacks to a TaskStarter.TaskListener. The loader creates an instance and calls
 * loadAd. The SDK then reports the result through onAdLoaded or onAdLoadFailed. Later,
 * requestConsent stores a close callback and shows the ad. onUserRewarded sets the shared rewarded
 * flag, and notifyClosed hands that flag to the close callback when the ad is hidden, fails to
 * display, or is not ready.
 */
package app.applovin;

import android.app.Activity;

import ads.AdData;
import ads.AdExtras;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads2.ConsentAd;

import app.ad.mediator.AdLog;

import app.transfer.task.TaskStarter;

import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class AppLovinRewardedAd implements ConsentAd, MaxRewardedAdListener {

    public final String unitId;
    public final AdExtras adUnit;
    public final TaskStarter.TaskListener loadListener;
    public final String uuid;
    /**
     * Set only by onUserRewarded and never reset; notifyClosed and onAdHidden both report this
     * value.
     */
    public boolean rewarded;
    /**
     * Stored by requestConsent and cleared by notifyClosed, so each stored callback runs at most
     * once.
     */
    public Function1<? super Boolean, Unit> closeCallback;

    public AppLovinRewardedAd(String unitId, AdExtras adUnit, TaskStarter.TaskListener loadListener) {

        this.unitId = unitId;
        this.adUnit = adUnit;
        this.loadListener = loadListener;
        // A fresh random id per instance, returned by getAdId to tell apart ads that share one
        // unit id.
        uuid = UUID.randomUUID().toString();
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getAdId() {
        return uuid;
    }

    @Override
    public AdData getAdInfo() {

        // Returns null instead of an empty AdData when there are no extras or no params.
        if (adUnit == null || adUnit.getParams() == null)
            return null;

        AdData adData = new AdData();

        adData.setExtras(adUnit.getParams());

        return adData;
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getPackageName() {
        return "com.applovin.sdk";
    }

    @Override
    public Object getRawAd() {
        // Gives back the unit id string, not an SDK ad object.
        return unitId;
    }

    @Override
    public void requestConsent(Activity activity, Function1<? super Boolean, Unit> closeCallback) {

        this.closeCallback = closeCallback;

        // The callback must be stored before showAd, because showAd may call notifyClosed at once
        // when the ad is not ready.
        showAd(activity);
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getPlacementId() {
        return "applovin";
    }

    public void loadAd(Activity activity) {

        MaxRewardedAd rewardedVideoAd = MaxRewardedAd.getInstance(unitId, activity);
        // Registering this object before loadAd lets the load result reach onAdLoaded or
        // onAdLoadFailed.
        rewardedVideoAd.setListener(this);

        rewardedVideoAd.loadAd();
    }

    public void notifyClosed() {

        if (closeCallback != null) {

            // Passes the reward flag, for example true if onUserRewarded fired before the ad was
            // hidden.
            Unit unit = closeCallback.invoke(rewarded);
        }

        closeCallback = null;
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        if (loadListener != null)
            loadListener.onStarted(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        notifyClosed();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

        if (loadListener != null)
            loadListener.onPaused(this);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

        AdLog.logLong("applovin", "onAdHidden, " + rewarded);

        notifyClosed();

        if (loadListener != null)
            loadListener.onComplete(this, rewarded);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        if (loadListener != null) {

            // With a null error the listener gets code 3 and "no ad filled", the same pair the
            // loader uses for its own failures.
            int errorCode = error != null ? error.getCode() : 3;
            String errorMessage = error != null && error.getMessage() != null ? error.getMessage() : "no ad filled";
            loadListener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

        if (loadListener != null)
            loadListener.onListLoaded(kotlin.collections.CollectionsKt.listOf(this));
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

        AdLog.logLong("applovin", "onUserRewarded");
        rewarded = true;
    }

    public void showAd(Activity activity) {

        MaxRewardedAd rewardedVideoAd = MaxRewardedAd.getInstance(unitId, activity);

        if (rewardedVideoAd == null)
            return;

        if (!rewardedVideoAd.isReady()) {

            // Not ready ends the request at once, calling back with the current flag, which is
            // false unless a reward was already recorded.
            notifyClosed();

            return;
        }

        // The listener is attached again before showing so display, reward and hide events reach
        // this instance.
        rewardedVideoAd.setListener(this);
        rewardedVideoAd.showAd();
    }
}
