/*
 * Starts a Vungle banner load for a task request and reports its outcome through
 * TaskStarter.TaskListener. It builds a VungleBannerAd from the request's url, owner and extra,
 * maps four of the banner events onto the task listener, then loads with a size read from the
 * request's JSON path.
 */
package app.ads.vungle;

import android.content.Context;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.LinkedList;
import java.util.List;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import app.ad.mediator.AdLog;

import org.json.JSONObject;

public class VungleBannerLoader implements TaskStarter {


    @Override
    public void start(Context context, final TaskRecord adRequest, final TaskStarter.TaskListener listener) {

        // Reports error code 0 and returns before any ad object is created.
        if (!Vungle.isInitialized()) {
            listener.onError(0, "Vungle SDK not initialized");
            AdLog.logError("VungleAds", "Vungle SDK not initialized");
            return;
        }

        // The request's url becomes the placement id, its owner the extras returned by getAdInfo,
        // and its extra the AdData id.
        VungleBannerAd vungleBannerAd = new VungleBannerAd(
                adRequest.getUrl(),
                adRequest.getOwner(),
                adRequest.getExtra()
        );

        // Only load, show, click and error reach the task listener; every other banner event is
        // ignored.
        vungleBannerAd.setListener(new VungleBannerAd.BannerListener() {
            @Override
            public void onAdLoaded(String placementId) {
                // A successful load is reported as a list holding just this one banner.
                List loaded = new LinkedList<>();
                loaded.add(vungleBannerAd);
                listener.onListLoaded(loaded);
            }

            @Override
            public void onAdShown(String placementId) {
                // Showing the banner is reported as onPaused.
                listener.onPaused(vungleBannerAd);
            }

            @Override
            public void creativeId(String creativeId) {

            }

            @Override
            public void onAdClick(String placementId) {
                // A click is reported as onStarted.
                listener.onStarted(vungleBannerAd);
            }

            @Override
            public void onAdEnd(String placementId) {

            }

            @Override
            public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

            }

            @Override
            public void onAdLeftApplication(String placementId) {

            }

            @Override
            public void onAdRewarded(String placementId) {

            }

            @Override
            public void onAdStart(String placementId) {

            }

            @Override
            public void onAdViewed(String placementId) {

            }

            @Override
            public void onError(String placementId, VungleException exception) {
                // The SDK's exception code is passed on as the task error code, together with a
                // prefixed message.
                listener.onError(exception.getExceptionCode(), "vungle banner failed msg : " + exception.getLocalizedMessage());
            }
        });

        // Parse banner size from the JSON config
        AdConfig.AdSize adSize = parseBannerSize(adRequest.getPath());
        // Runs after setListener, so the onAdLoaded raised on success is not dropped.
        vungleBannerAd.loadBanner(adSize);
    }

    /**
     * Matches banner_size case-insensitively against four names; any other value, or a path that
     * fails to parse, leaves BANNER.
     */
    public final AdConfig.AdSize parseBannerSize(String path) {
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        try {
            JSONObject jsonObj = new JSONObject(path);
            // optString gives an empty string when the key is absent, which matches no branch and
            // keeps the default.
            String size = jsonObj.optString("banner_size");

            if (size.equalsIgnoreCase("banner")) {
                adSize = AdConfig.AdSize.BANNER;
            } else if (size.equalsIgnoreCase("banner_short")) {
                adSize = AdConfig.AdSize.BANNER_SHORT;
            } else if (size.equalsIgnoreCase("banner_leaderboard")) {
                adSize = AdConfig.AdSize.BANNER_LEADERBOARD;
            } else if (size.equalsIgnoreCase("mrec")) {
                adSize = AdConfig.AdSize.VUNGLE_MREC;
            }
        } catch (Exception e) {
            // Ignore a malformed config and keep the default size
        }
        return adSize;
    }

}
