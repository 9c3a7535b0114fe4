/*
 * Loads one ad for a placement by running several of its ordered requests at once on IO
 * coroutines. Each filled ad is cached under its request index, so a lower index is served first.
 * setAdExtras starts a load, and each worker's loadTask suspends in requestAd2 until the network
 * adapter answers. The worker then finishes the load, waits the placement's waitTime for a lower
 * index still in flight, or moves on to the next unstarted index. The cache, the in-flight marks
 * and the finished flag are shared by worker threads and network callbacks under the loader's
 * monitor. finishLoad reports each load's outcome once and applies any placement change deferred
 * while loading.
 */
package ad.loader

import android.os.SystemClock
import android.util.SparseArray
import android.util.SparseBooleanArray
import androidx.core.util.keyIterator
import ads.AdExtras
import ads.AdLoader
import ads.AdLoader.AdEventListener
import ads.AdLoader.AdLoadedListener
import ads2.BaseAd
import app.ad.mediator.AdLog
import app.ad.mediator.AdRequestHelper
import app.ad.mediator.AdStatReporter
import app.config.AppConfig
import app.context.AppContextHolder
import app.transfer.task.TaskRecord
import app.transfer.task.TaskStarter
import app.transfer.task.TaskStarterFactory
import com.dravovio.ad.mediator.entity.AdPlacement
import com.dravovio.ad.mediator.entity.AdRequest
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements AdLoader; placement and configVer are var because resetPlacementInfo swaps them,
 * either at once or after the current load finishes.
 */
class AdLoaderParallel(
    private var adPlacement: AdPlacement,
    private val adAdapterFactory: TaskStarterFactory,
    private var configVer: String
) : AdLoader {
    private val logTag = "AdLoaderParallel"
    private var listener: AdEventListener? = null
    private var displayListener: AdLoadedListener? = null
    private var adExtras: AdExtras? = null
    // Shared by the IO workers and the networks' callbacks (SparseArrays are not thread-safe: a lost
    // in-flight mark ended a load never or too soon): read and changed under the loader's lock.
    private val adCache = SparseArray<Pair<BaseAd, Long>>()
    /**
     * Indexes whose network request is still in flight; SparseBooleanArray keeps keys ascending,
     * so keyAt(0) is the lowest in-flight index, which isHigherPriority compares against.
     */
    private val requestingIndexes = SparseBooleanArray()
    /**
     * Next request index not yet started: set to parallelCount when a load begins, then each
     * failed worker takes one with getAndIncrement. Example: with five requests and parallelCount
     * 2, indexes 0 and 1 start; the first failure takes 2, the next takes 3.
     */
    private var requestIndex = AtomicInteger(0)
    /**
     * True from the start of a load until its first success or until every index has failed; once
     * false, failing workers stop chaining to new indexes.
     */
    private var loading = AtomicBoolean(false)
    /**
     * Fresh UUID per load, passed to every stat report and to the task record so the reports of
     * one load share it.
     */
    private var requestId = ""
    /**
     * Makes finishLoad fire once per load; reset only when setAdExtras starts a new load.
     */
    private var loadFinished = false
    /**
     * Wall-clock start of the load, used as the start time in the load-level success and failure
     * reports.
     */
    private var loadStartTime = 0L
    /**
     * Delayed finishLoad started when a success arrived while a lower index was still in flight; a
     * later higher-priority success cancels it and finishes at once.
     */
    private var retryJob: Job? = null

    override fun setAdEventListener(listener: AdEventListener?) {
        this.listener = listener
    }

    /**
     * Hands out the cached ad with the lowest request index (SparseArray keeps keys ascending)
     * after dropping expired ones; the entry is removed so each ad is given out once, and null is
     * returned when nothing is cached.
     */
    @Synchronized
    override fun getAd(): BaseAd? {
        evictExpiredAds("get_ad")
        var ad: BaseAd? = null
        if (adCache.size() > 0) {
            ad = adCache.valueAt(0).first
            AdLog.logLong(
                logTag,
                "getAd -> id: ${adPlacement.id}, type: ${ad?.placementId}_${ad?.format}, index: ${adCache.keyAt(0)}"
            )
            adCache.removeAt(0)
        }
        return ad
    }

    /**
     * Decides whether a network load may start. An ad cached at index 0 is the best the placement
     * can have, so success is reported right away with no request; a running load or any in-flight
     * request blocks a new one without any callback.
     */
    @Synchronized
    fun canStartLoad(): Boolean {
        val format = adPlacement.format
        if (format.isNullOrEmpty()) {
            AdLog.logLong(logTag, "cancel load, format is null")
            // An empty format ends the load as failure code 5 through finishLoad.
            finishLoad(5, "format is null")
            return false
        } else if (adCache.get(0) != null) {
            AdLog.logLong(logTag, "cancel load, had high priority ad")
            listener?.onLoadSuccess()
            return false
        } else if (loading.get() || requestingIndexes.size() > 0) {
            AdLog.logLong(logTag, "cancel load, is loading")
            return false
        }
        return true
    }

    /**
     * Starts a load with no extras.
     */
    override fun loadAd() {
        setAdExtras(null)
    }

    /**
     * Extras are stored before loading because requestAdFromAdapter puts them into each task
     * record as its owner.
     */
    override fun setAdExtras(adExtras: AdExtras?) {
        // Expired ads are dropped first so an expired ad at index 0 cannot make canStartLoad
        // report success instead of loading.
        evictExpiredAds("load_ad")
        this.adExtras = adExtras
        if (canStartLoad()) {
            // State for the new load is set before any worker starts, so workers see the new
            // requestId and a cleared loadFinished.
            loading.set(true)
            requestId = UUID.randomUUID().toString()
            loadStartTime = System.currentTimeMillis()
            loadFinished = false
            AdStatReporter.reportStartDetail(adPlacement, configVer, requestId, "", null)
            val loadTasks = ArrayList<Deferred<Unit>>()
            // Starts parallelCount workers, one per leading index, each async on the IO
            // dispatcher; the outer coroutine only awaits them. If parallelCount exceeds the
            // number of requests, the extra indexes fail in requestAd2 with code 6.
            GlobalScope.launch(Dispatchers.IO) {
                val count = adPlacement.parallelCount
                // Indexes below count belong to the first workers, so chaining after a failure
                // starts at count.
                requestIndex.set(count)
                for (i in 0 until count) {
                    val job = async {
                        loadTask(i, "task${i + 1}")
                    }
                    loadTasks.add(job)
                }
                for (task in loadTasks) {
                    task.await()
                }
            }
        }
    }

    /**
     * While a load runs, the new placement is held in pendingReset and applied by finishLoad, so
     * workers keep reading the adRequests list whose indexes they use; otherwise it is applied at
     * once. A second call while loading replaces the earlier pending one.
     */
    override fun resetPlacementInfo(placement: AdPlacement, version: String) {
        if (isLoading()) {
            AdLog.logLong(logTag, "resetPlacementInfo(${adPlacement.id})-> isLoading")
            pendingReset = Runnable {
                AdLog.logLong(
                    logTag,
                    "resetPlacementInfo(${adPlacement.id})-> old:$configVer,new:$version"
                )
                adPlacement = placement
                configVer = version
            }
        } else {
            AdLog.logLong(logTag, "resetPlacementInfo(${adPlacement.id})-> old:$configVer,new:$version")
            adPlacement = placement
            configVer = version
        }
    }

    @Synchronized
    fun hasCachedAds(): Boolean {
        return adCache.size() > 0
    }

    /**
     * Removes cached ads older than AppConfig.timeoutMs (0 or less disables expiry), measured on
     * elapsedRealtime like the cache stamps. Keys are collected first and removed after the loop
     * so the iteration is not disturbed.
     */
    @Synchronized
    fun evictExpiredAds(from: String): Boolean {
        if (AppConfig.timeoutMs > 0 && hasCachedAds()) {
            val now = SystemClock.elapsedRealtime()
            val keysToRemove = ArrayList<Int>()
            for (index in adCache.keyIterator()) {
                val createdAt = adCache[index].second
                if (now - createdAt > AppConfig.timeoutMs) {
                    keysToRemove.add(index)
                }
            }
            if (keysToRemove.isEmpty()) {
                return false
            }
            // keyAt(0) is the smallest key, so expiredBest can only equal it, never be below it:
            // the result is true, and a timeout is reported, only when the ad getAd would return
            // has expired. Example: cached 1 and 3, only 3 expired gives false; 1 expired gives
            // true.
            val currentBest = adCache.keyAt(0)
            val expiredBest = keysToRemove.minOrNull()!!
            for (index in keysToRemove) {
                adCache.remove(index)
            }
            val expiredMayChangeDisplay = expiredBest <= currentBest
            if (expiredMayChangeDisplay) {
                AdStatReporter.reportCacheTimeout(adPlacement.id, from)
            }
            return expiredMayChangeDisplay
        }
        return false
    }

    /**
     * True when nothing is in flight or index is below every in-flight index. The finished
     * worker's own mark is already deleted in requestAd2's callback, so it is not compared with
     * itself. Example: 0, 1, 2 in flight and 1 fills; marks are {0, 2}, 1 < 0 is false, so the
     * load waits for 0.
     */
    @Synchronized
    fun isHigherPriority(index: Int): Boolean {
        return requestingIndexes.size() == 0 || index < requestingIndexes.keyAt(0)
    }

    fun isLoading(): Boolean {
        return loading.get()
    }

    /**
     * Runs one worker's chain of requests. A success ends loading; if it is the best still
     * possible it finishes now and cancels any delayed finish, otherwise a single delayed finish
     * is started unless one exists. A failure, while still loading, takes the next unstarted index
     * recursively, each level suspended in requestAd2.
     */
    suspend fun loadTask(index: Int, from: String) {
        val success = requestAd2(index, from)
        AdLog.logLong(logTag, "requestAdFinish($from) -> index: $index, isSuccess: $success")
        if (success) {
            loading.set(false)
            val unitId = adPlacement.adRequests.getOrNull(index)?.unitid ?: ""
            if (isHigherPriority(index)) {
                retryJob?.cancel()
                retryJob = null
                finishLoad(unitId = unitId)
            } else if (retryJob == null) {
                retryJob = GlobalScope.launch(Dispatchers.IO) {
                    // Gives lower indexes still in flight waitTime ms to fill before success is
                    // reported.
                    delay(adPlacement.waitTime)
                    finishLoad(unitId = unitId)
                    retryJob = null
                }
            }
        } else if (loading.get()) {
            val nextIndex = requestIndex.getAndIncrement()
            if (nextIndex < adPlacement.adRequests.size) {
                loadTask(nextIndex, from)
            } else {
                // The worker that runs out of indexes ends the load as no fill only when no other
                // index is in flight, so an answer still pending can yet succeed.
                if (synchronized(this) { requestingIndexes.size() == 0 }) {
                    loading.set(false)
                    finishLoad(3, "no ad filled")
                }
            }
        }
    }

    private var pendingReset: Runnable? = null

    /**
     * Suspends until one request's outcome is known and returns whether an ad is cached for index.
     * An ad already cached there counts as success without a network call; a missing request or
     * empty unit id fails with code 6.
     */
    suspend fun requestAd2(index: Int, from: String): Boolean = suspendCancellableCoroutine { continuation ->
        AdLog.logLong(logTag, "requestAd($from) -> index: $index")
        if (synchronized(this) { adCache.get(index) } != null) {
            AdLog.logLong(logTag, "requestAd -> had cache")
            continuation.resume(true)
        } else {
            val request = adPlacement.adRequests.getOrNull(index)
            if (request == null || request.unitid.isNullOrEmpty()) {
                AdLog.logLong(logTag, "requestAd -> request error")
                AdStatReporter.reportFailDetail(adPlacement, "", 6, configVer, requestId, loadStartTime, null)
                continuation.resume(false)
            } else {
                // Marked in flight before the adapter starts, so isHigherPriority and canStartLoad
                // see the request from then on.
                synchronized(this) { requestingIndexes.put(index, true) }
                requestAdFromAdapter(index, request) { ad ->
                    // The network answers on its own thread while the workers run on IO threads:
                    // both change the marks and the cache under the loader's lock.
                    synchronized(this@AdLoaderParallel) {
                        requestingIndexes.delete(index)
                        if (ad != null) {
                            adCache.put(index, Pair(ad, SystemClock.elapsedRealtime()))
                        }
                    }
                    // Resuming an already-resumed continuation throws IllegalStateException;
                    // catching it means a second report for the same request is printed and
                    // ignored instead of failing the network's thread.
                    try {
                        continuation.resume(ad != null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 请求广告
     */
    private fun requestAdFromAdapter(index: Int, adRequest: AdRequest, adListener: (ad: BaseAd?) -> Unit) {
        // Picks the starter for the request's platform and the placement's format; without one the
        // request fails with code 7 and the callback gets null, nothing being started.
        val adAdapter = adAdapterFactory.createStarter(adRequest.platform, adPlacement.format)
        if (adAdapter == null) {
            // no adapter for this platform and format
            AdStatReporter.reportFailDetail(
                adPlacement,
                adRequest.unitid,
                7,
                configVer,
                requestId,
                System.currentTimeMillis(),
                adRequest
            )
            adListener(null)
            return
        }
        // AdRequestHelper may skip the request based on its no-fill record, which onError below
        // feeds through recordRequestResult; a skip reports code 9 and fails the request.
        if (AdRequestHelper.isRequestSkipped(adRequest)) {
            AdLog.logLong(logTag, "skip by too many no fill")
            AdStatReporter.reportFailDetail(
                adPlacement,
                adRequest.unitid,
                9,
                configVer,
                requestId,
                System.currentTimeMillis(),
                adRequest
            )
            adListener(null)
            return
        }
        // Task record carrying the request's count, unit id and ext, plus configVer, extras,
        // requestId and placement id for the adapter.
        val requestRecord = TaskRecord.Builder()
            .state(adRequest.count).url(adRequest.unitid).path(adRequest.ext).tag(configVer)
            .owner(adExtras).extra(requestId).name(adPlacement.id).build()

        val start = System.currentTimeMillis()
        AdStatReporter.reportStartDetail(adPlacement, configVer, requestId, adRequest.unitid, adRequest)
        AdLog.logLong(
            logTag,
            "actRequestAd -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
        )
        // onListLoaded and onError settle the request through adListener, while onStarted,
        // onPaused and onComplete report click, impression and close for an ad already shown.
        adAdapter.start(
            AppContextHolder.appContext, requestRecord, object : TaskStarter.TaskListener {
                override fun onStarted(ad: BaseAd?) {
                    ad?.let {
                        val placementId = adPlacement.id
                        AdStatReporter.reportClick(it, placementId, adRequest, configVer)
                        listener?.onAdClicked(it)
                    }
                }

                override fun onListLoaded(ads: List<BaseAd>?) {
                    AdLog.logLong(
                        logTag,
                        "onLoadSuccess -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
                    )
                    AdStatReporter.reportSuccessDetail(adPlacement, adRequest.unitid, configVer, requestId, start, ads, adRequest)
                    AdRequestHelper.recordRequest(adRequest, true)
                    // Only the first ad of the list is cached; a null or empty list yields null,
                    // which requestAd2 counts as a failure although success was reported above.
                    val ad = ads?.firstOrNull()
                    adListener(ad)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLog.logLong(
                        logTag,
                        "onLoadError -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
                    )
                    AdStatReporter.reportFailDetail(adPlacement, adRequest.unitid, errorCode, configVer, requestId, start, adRequest)
                    AdRequestHelper.recordRequestResult(adRequest, false, errorCode)
                    adListener(null)
                }

                override fun onPaused(ad: BaseAd?) {
                    ad?.let {
                        val placementId = adPlacement.id
                        AdStatReporter.reportImpression(it, placementId, adRequest, configVer)
                        // Impressions go to displayListener, while clicks and closes go to the
                        // event listener.
                        displayListener?.onAdImpression(it)
                    }
                }

                override fun onComplete(ad: BaseAd?, success: Boolean) {
                    ad?.let {
                        val placementId = adPlacement.id
                        AdStatReporter.reportClose(it, placementId, adRequest, configVer)
                        listener?.onAdClosed(it, success)
                    }
                }
            })
    }

    /**
     * Reports the load's outcome once: code 0 is success with the unit id that filled, any other
     * code a failure. The load-level reports use loadStartTime and no request.
     */
    @Synchronized
    fun finishLoad(code: Int = 0, msg: String? = null, unitId: String = "") {
        if (loadFinished) {
            return
        }
        loadFinished = true
        if (code == 0) {
            AdLog.logLong(logTag, "loadFinish -> onLoadSuccess")
            listener?.onLoadSuccess()
            AdStatReporter.reportSuccessDetail(adPlacement, unitId, configVer, requestId, loadStartTime, null, null)
        } else {
            AdLog.logLong(logTag, "loadFinish -> onLoadError, code: $code, msg: $msg")
            listener?.onAdFailed(code, msg)
            AdStatReporter.reportFailDetail(adPlacement, unitId, code, configVer, requestId, loadStartTime, null)
        }
        // The outer run is Kotlin's scope function with the Runnable as receiver; this.run()
        // applies the deferred placement change, which is then cleared so it runs once.
        pendingReset?.run {
            this.run()
            pendingReset = null
        }
    }
}
