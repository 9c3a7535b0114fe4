// Stand-in for Google Mobile Ads (play-services-ads, not served): the part its full-screen formats share
// (not an SDK class). An ad is shown once; a second show fails to show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAdBase {
    final String adUnitId;
    private FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;
    private boolean shown;

    protected FullScreenAdBase(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        this.rewardListener = rewardListener;
        AdActivity.pending = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    void shown() {
        if (callback != null) callback.onAdShowedFullScreenContent();
    }

    void clicked() {
        if (callback != null) callback.onAdClicked();
    }

    void dismissed() {
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
        });
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }

    static boolean isBadRequest(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }
}
