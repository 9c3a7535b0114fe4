/*
 * Starts an AdMob rewarded interstitial load for a task, passing the record's url as the ad unit
 * id with a default request. The result arrives later through LoadCallback, which holds the
 * listener and the record.
 */
package ads.admob3;

import android.content.Context;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public final class AdmobRewardedInterstitialLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord requestInfo,
            TaskStarter.TaskListener listener) {


        LoadCallback   callback = new LoadCallback(listener, requestInfo);
        RewardedInterstitialAd.load(context,  requestInfo.getUrl(), new AdRequest.Builder().build(),callback);


    }
}
