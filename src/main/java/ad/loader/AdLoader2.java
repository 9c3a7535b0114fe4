/*
 * Loads ads for one placement by walking its ordered list of ad requests, a waterfall, and keeps
 * the ads that load in a time-stamped FIFO cache. A load begins in setAdExtras, which opens a
 * request id and calls loadIfAllowed. canLoad picks the request at retryIndex and builds a starter
 * for its platform, and requestAd starts it with an OnLoadListener. Each failure, skip or missing
 * starter raises retryIndex and tries the next request, until one fills or the list runs out; then
 * handleLoadFailure reports once and resets the index. Placement changes asked for during a load
 * are held in pendingCallback and applied after the outcome.
 */
package ad.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads2.BaseAd;

import ads.AdExtras;
import ads.AdLoader;
import ads.AdLoader.AdLoadedListener;

import com.dravovio.ad.mediator.entity.AdPlacement;
import com.dravovio.ad.mediator.entity.AdRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import app.ad.mediator.AdLog;
import app.ad.mediator.AdRequestHelper;
import app.ad.mediator.AdStatReporter;

import app.config.AppConfig;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

import analytics.EventTracker;

import kotlin.Pair;

public class AdLoader2 implements AdLoader {
    public final Context context;
    public String configVersion;
    public AdPlacement placement;
    public AdEventListener loadListener;
    /**
     * Each entry pairs a loaded ad with the SystemClock.elapsedRealtime() at which it was cached;
     * entries are only appended in load order, so the head is the oldest.
     */
    public final List<Pair<BaseAd, Long>> cachedAds = new LinkedList<>();
    /**
     * Set just before a starter is started and cleared on each outcome. While true, setAdExtras
     * returns early and resetPlacementInfo defers placement changes.
     */
    public volatile boolean loading = false;
    public final TaskStarterFactory loaderFactory;
    public AdExtras requestParams;
    public TaskStarter adSource;
    /**
     * Position in placement.getAdRequests() of the request being tried; raised after each unit
     * that fails or is skipped, reset to 0 on success and on final failure.
     */
    public int retryIndex;
    /**
     * Start time of the current unit's attempt, used for the per-unit detail reports.
     */
    public long loadStartTime;
    /**
     * Start time of the whole load cycle, set in setAdExtras; cleared to 0 once the overall
     * failure is reported, so handleLoadFailure reports it at most once per cycle.
     */
    public long requestTime;
    /**
     * Deferred placement update from resetPlacementInfo; run and cleared after a successful load
     * or a final failure.
     */
    public Runnable pendingCallback = null;
    /**
     * Fresh UUID for each load cycle, passed to every report and into the task record so all
     * events of one cycle share it.
     */
    public String requestId;
    /**
     * Receives impression callbacks forwarded from OnLoadListener.onPaused.
     */
    public AdLoadedListener impressionListener;

    public AdLoader2(@NonNull Context context, @NonNull AdPlacement placement, @NonNull TaskStarterFactory adFactory, @NonNull String configVersion) {
        this.context = context;
        this.placement = placement;
        this.loaderFactory = adFactory;
        this.configVersion = configVersion;
    }

    public synchronized boolean hasCachedAds() {
        return !cachedAds.isEmpty();
    }

    /**
     * Entry point for every waterfall step: canLoad may fail the cycle or advance to the next
     * request and recurse, and returns true only when requestAd should start the selected request.
     */
    public final void loadIfAllowed() {
        if (!canLoad()) {
            return;
        }
        requestAd();
    }

    /**
     * Ends a load cycle without fill: retryIndex goes back to 0 so the next cycle starts at the
     * first request, the overall failure is reported only while requestTime is set, then the
     * listener is told and any deferred placement change is applied.
     */
    public final void handleLoadFailure(int errorCode, String msg) {
        retryIndex = 0;
        if (requestTime > 0) {
            AdStatReporter.reportFail(placement, "", errorCode, configVersion, requestId, requestTime);
            requestTime = 0;
        }
        if (loadListener != null) {
            loadListener.onAdFailed(errorCode, msg);
        }
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    /**
     * Starts the request at retryIndex. canLoad has already built adSource for it, and selecting
     * again yields the same request because retryIndex has not changed in between.
     */
    public final void requestAd() {
        AdRequest adRequest = selectRequest();
        if (adRequest == null || TextUtils.isEmpty(adRequest.getUnitid())) {
            handleLoadFailure(6, "adRequest or adUnitId is null");
            return;
        }
        AdLog.logLong("AdLoader", "requestAd->adUnitId:" + adRequest.getUnitid() + ";currentIndex:" + retryIndex);
        // skip units that keep returning no fill
        if (AdRequestHelper.isRequestSkipped(adRequest)) {
            AdLog.logLong("AdLoader", "skip by too many no fill");
            AdStatReporter.reportFailDetail(placement, adRequest.getUnitid(), 9, configVersion, requestId, System.currentTimeMillis(), adRequest);
            loading = false;
            // A skipped unit counts as a failed attempt: loading is cleared and loadIfAllowed
            // recurses until a request starts or the list is exhausted.
            retryIndex++;
            loadIfAllowed();
            return;
        }
        try {
            // request ad
            TaskRecord taskRecord = new TaskRecord.Builder()
                    .state(adRequest.getCount())
                    .url(adRequest.getUnitid())
                    .path(adRequest.getExt())
                    .tag(configVersion)
                    .owner(requestParams)
                    .extra(requestId)
                    .name(placement.getId())
                    .build();
            if (adSource != null) {
                // loading is set before start so that a loadAd call arriving during the attempt
                // returns early; the listener clears it on every outcome, since an empty result
                // goes through onError.
                loading = true;
                AdStatReporter.reportStartDetail(placement, configVersion, requestId, adRequest.getUnitid(), adRequest);
                loadStartTime = System.currentTimeMillis();
                adSource.start(context, taskRecord, new OnLoadListener(adRequest));
            } else {
                // not support
                AdStatReporter.reportFail(placement, adRequest.getUnitid(), 7, configVersion, requestId, requestTime);
                // No starter: the same advance-and-retry path as a skipped unit, reported with
                // code 7.
                retryIndex++;
                loadIfAllowed();
            }
        } catch (Exception e) {
            // Any exception while building or starting the task is reported with code 11 and
            // treated as a failed unit; loading is cleared because start may have thrown after it
            // was set.
            AdStatReporter.reportFail(placement, adRequest.getUnitid(), 11, configVersion, requestId, requestTime);
            EventTracker.event("ad_exception").put("type", "requestAd").put("errmsg", e.getMessage()).send(10);
            loading = false;
            retryIndex++;
            loadIfAllowed();
        }
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        this.loadListener = listener;
    }

    @Override
    public synchronized BaseAd getAd() {
        evictExpired("get_ad");
        if (cachedAds.isEmpty()) {
            return null;
        }
        BaseAd result = cachedAds.get(0).getFirst();
        cachedAds.remove(0);
        AdLog.logLong("AdLoader", "getAd->currentAdObject:" + result);
        return result;
    }

    @Override
    public void loadAd() {
        setAdExtras(null);
    }

    @Override
    public synchronized void setAdExtras(@Nullable AdExtras extras) {
        // Eviction runs even during a load. A call made while loading is otherwise ignored, so the
        // running cycle keeps its extras and request id.
        evictExpired("load_ad");
        AdLog.logLong("AdLoader", "loadAd->placement id:" + placement.getId());
        if (loading) {
            return;
        }
        requestId = UUID.randomUUID().toString();
        requestParams = extras;
        AdStatReporter.reportStart(placement, configVersion, requestId);
        requestTime = System.currentTimeMillis();
        loadIfAllowed();
    }

    /**
     * Has side effects besides the check. A missing format only notifies the listener with code 5,
     * without the report, index reset or pending update of handleLoadFailure. Otherwise adSource
     * is replaced with a starter for the selected request's platform and format. A missing starter
     * advances retryIndex and recurses, then returns false because the inner call already handled
     * the next request. Example: with three requests whose first platform has no starter,
     * retryIndex goes from 0 to 1 and the inner call starts request 1.
     */
    public final boolean canLoad() {
        if (TextUtils.isEmpty(placement.getFormat())) {
            if (loadListener != null) {
                loadListener.onAdFailed(5, "format is null");
            }
            return false;
        }

        AdRequest adRequest = selectRequest();
        if (adRequest == null || TextUtils.isEmpty(adRequest.getUnitid())) {
            handleLoadFailure(6, "adRequest or adUnitId is null");
            return false;
        }
        adSource = loaderFactory.createStarter(adRequest.getPlatform(), placement.getFormat());
        if (adSource == null) {
            AdStatReporter.reportFail(placement, adRequest.getUnitid(), 7, configVersion, requestId, requestTime);
            retryIndex++;
            loadIfAllowed();
            return false;
        }
        // Returning false while a unit is loading keeps a second start from overlapping it.
        if (loading) {
            AdLog.logError("AdLoader", "checkLoadAd->isLoadingAd:" + loading);
        }
        return !loading;
    }

    @Override
    public void resetPlacementInfo(final AdPlacement placement, final String configVersion) {
        if (loading) {
            AdLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> isLoading");
            pendingCallback = new Runnable() {
                @Override
                public void run() {
                    AdLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> old:" + AdLoader2.this.configVersion + ",new:" + configVersion);
                    AdLoader2.this.placement = placement;
                    AdLoader2.this.configVersion = configVersion;
                }
            };
        } else {
            AdLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> old:" + this.configVersion + ",new:" + configVersion);
            this.placement = placement;
            this.configVersion = configVersion;
        }
    }

    /**
     * Removes cached ads older than AppConfig.getTimeoutMs() and reports one cache timeout per
     * call that removed any; a timeout of 0 or less turns expiry off. Its callers here, getAd and
     * setAdExtras, hold the instance lock. Because the head is the oldest entry, a fresh head
     * means nothing has expired and the scan is skipped. Example: timeout 30000, entries cached at
     * 1000 and 15000, now 40000; their ages are 39000 and 25000, so only the first is removed and
     * true is returned.
     */
    public boolean evictExpired(@NonNull String actionName) {
        if (AppConfig.getTimeoutMs() <= 0 || !hasCachedAds()) {
            return false;
        }
        long firstTimestamp = cachedAds.get(0).getSecond();
        long now = SystemClock.elapsedRealtime();
        if (now - firstTimestamp < AppConfig.getTimeoutMs()) {
            return false;
        }
        List<Pair<BaseAd, Long>> expiredAds = new ArrayList<>();
        for (Pair<BaseAd, Long> ad : cachedAds) {
            // The comparison is strict, so an entry exactly one timeout old passes the head check
            // above but is kept here.
            if (now - ad.getSecond() > AppConfig.getTimeoutMs()) {
                expiredAds.add(ad);
            }
        }
        cachedAds.removeAll(expiredAds);
        boolean hasExpiredAds = !expiredAds.isEmpty();
        if (hasExpiredAds) {
            AdStatReporter.reportCacheTimeout(placement.getId(), actionName);
        }
        return hasExpiredAds;
    }

    /**
     * Returns null when placement is null or retryIndex has reached the list size. With a
     * "special_one_platform" entry in the extras, the position is ignored and the first request of
     * that platform is returned, or null if none matches. retryIndex still bounds the list, so
     * that one request comes back after each failure. Example: three requests and a matching
     * platform give up to three attempts on the same unit.
     */
    public final AdRequest selectRequest() {
        if (placement != null && placement.getAdRequests().size() > retryIndex) {
            if (requestParams != null && requestParams.getParams() != null && requestParams.getParams().get("special_one_platform") != null) {
                String platform = (String) requestParams.getParams().get("special_one_platform");
                for (AdRequest request : placement.getAdRequests()) {
                    if (request.getPlatform().equals(platform)) {
                        return request;
                    }
                }
                return null;
            }
            return placement.getAdRequests().get(retryIndex);
        }
        return null;
    }

    /**
     * Receives the outcome and later ad events of one started request, and holds that request so
     * reports and result records name the unit that produced them.
     */
    private class OnLoadListener implements TaskStarter.TaskListener {

        private final AdRequest request;

        OnLoadListener(AdRequest adRequest) {
            this.request = adRequest;
        }

        @Override
        public void onError(int code, String msg) {
            if (loadStartTime > 0) {
                AdStatReporter.reportFailDetail(placement, request.getUnitid(), code, configVersion, requestId, loadStartTime, request);
            }
            AdRequestHelper.recordRequestResult(request, false, code);
            loading = false;
            retryIndex++;
            AdLog.logLong("AdLoader", "onLoadError->errorCode:" + code + ";errorMsg:" + msg + ";currentIndex:" + retryIndex);
            AdRequest nextRequest = selectRequest();
            if (nextRequest == null) {
                handleLoadFailure(3, "no ad filled");
            } else {
                AdLog.logLong("AdLoader", "onLoadError->loadAd again");
                loadIfAllowed();
            }
        }

        @Override
        public void onListLoaded(List<BaseAd> ads) {
            if (ads == null || ads.isEmpty()) {
                onError(10, "response error");
                return;
            }
            if (loadStartTime > 0) {
                AdStatReporter.reportSuccess(placement, request.getUnitid(), configVersion, requestId, requestTime, ads);
                AdStatReporter.reportSuccessDetail(placement, request.getUnitid(), configVersion, requestId, loadStartTime, ads, request);
            }
            AdRequestHelper.recordRequest(request, true);
            loading = false;
            AdLog.logLong("AdLoader", "onLoadSuccess->adObjectList:" + ads.toString() + ";size:" + ads.size() + ";firstObject:" + ads.get(0).getRawAd());
            for (BaseAd ad : ads) {
                cachedAds.add(new Pair<>(ad, SystemClock.elapsedRealtime()));
            }
            retryIndex = 0;
            if (loadListener != null) {
                // On success the listener is notified through onLoadSuccess.
                loadListener.onLoadSuccess();
            }
            if (pendingCallback != null) {
                pendingCallback.run();
                pendingCallback = null;
            }
        }

        @Override
        public void onComplete(final BaseAd baseAd, final boolean rewarded) {
            if (baseAd == null) {
                return;
            }
            AdStatReporter.reportClose(baseAd, placement.getId(), request, configVersion);
            if (null != loadListener) {
                loadListener.onAdClosed(baseAd, rewarded);
            }
        }

        @Override
        public void onStarted(final BaseAd baseAd) {
            if (baseAd == null) {
                return;
            }
            if (null != loadListener) {
                loadListener.onAdClicked(baseAd);
            }
            AdStatReporter.reportClick(baseAd, placement.getId(), request, configVersion);
            AdLog.logLong("AdLoader", "onClicked");
        }

        @Override
        public void onPaused(BaseAd baseAd) {
            if (baseAd == null) {
                return;
            }
            AdStatReporter.reportImpression(baseAd, placement.getId(), request, configVersion);
            AdLog.logLong("AdLoader", "onImpressed");
            if (null != impressionListener) {
                impressionListener.onAdImpression(baseAd);
            }
        }
    }
}
