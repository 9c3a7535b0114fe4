/*
 * Initializes the Vungle SDK once per manager and hands out loaders by ad type. Interstitial and
 * reward loaders get a fallback that records the task and its listener in two maps keyed by
 * TaskRecord. When init succeeds, each recorded pair is replayed by building a new loader for the
 * stored type and starting it. Banner requests choose between two loaders by the child-directed
 * flag. Below Android API 21 the SDK is not initialized and only a log line is written.
 */
package ads.vungle;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarter.TaskListener;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import ads.vungle2.VungleAdLoader;

import app.ads.vungle.VungleBannerLoader;

import vungle.VungleInterstitialLoader;

import java.util.HashMap;
import java.util.Map;

public class VungleAdManager {

    public Boolean childDirected;
    /**
     * Both maps are filled together by the fallback and read in the init success callback, which
     * replays an entry only when both its type and its listener are present.
     */
    public Map<TaskRecord, String> placements = new HashMap<>();
    public Map<TaskRecord, TaskListener> listeners = new HashMap<>();

    public VungleAdManager(final Context context, String appId, Boolean childDirected) {
        this.childDirected = childDirected;
        if (Build.VERSION.SDK_INT < 21) {
            AdLog.logLong("VungleAds", "sdk init error for android version lower than L");
        } else {
            final VungleSettings settings = new VungleSettings.Builder()
                    .setMinimumSpaceForAd(20 * 1024 * 1024) // 20 MB
                    .setMinimumSpaceForInit(21 * 1024 * 1024) // 21 MB
                    .setAndroidIdOptOut(false)
                    .build();
            Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    AdLog.logLong("VungleAds", "sdk init success");
                       // Personalize rewarded ad dialog buttons/texts (Optional)
                    Vungle.setIncentivizedFields("User", "RewardTitle", "RewardedBody", "KeepWatching", "RewardedClose");
                    // Pending requests are replayed with the constructor's context; a repeated
                    // fallback for the same record only overwrites its entry, so each record is
                    // started once per replay.
                    if (!placements.isEmpty()) {
                        for (TaskRecord info: placements.keySet()) {
                            if (placements.get(info) != null && listeners.get(info) != null) {
                                createAd(placements.get(info)).start(context, info, listeners.get(info));
                            }
                        }
                    }
                }
                @Override
                public void onError(VungleException exception) {
                    AdLog.logError("VungleAds", "sdk init error code : " + exception.getExceptionCode() +
                            "msg : " + exception.getLocalizedMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placemementId) {

                }
            }, settings);

        }
    }

    /**
     * Returns null for a null, empty or unknown type. Interstitial and reward share one loader
     * class, which is given the type so the fallback can store it for replay.
     */
    public TaskStarter createAd(final String adType) {
        if (TextUtils.isEmpty(adType)) {
            return null;
        }
        switch (adType) {
            case "interstitial":
            case "reward":
                return new VungleInterstitialLoader(new VungleInterstitialLoader.FallbackLoader() {
                    @Override
                    public void loadFallback(TaskRecord info, TaskListener listener) {
                        if (info != null) {
                            placements.put(info, adType);
                            listeners.put(info, listener);
                        }
                    }
                }, adType);
            case "banner":
                // Unboxes childDirected, so it must be non-null before any banner is requested, or
                // this throws NullPointerException.
                if (childDirected) {
                    return new VungleAdLoader();
                } else {
                    return new VungleBannerLoader();
                }
            default:
                return null;
        }
    }
}
