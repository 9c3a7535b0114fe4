/*
 * Runs one download (plain HTTP, HLS, or through a configured custom data source) as a set of
 * DownloadThread workers, each fetching a byte range or a separate attachment file, and moves the
 * task through its states. start() launches a run coroutine that takes the mutex, probes the URL
 * once for length, type and filename, restores or creates workers from the thread table, then
 * awaits them while a one-second looper copies progress and limiter values into taskInfo and
 * notifies the listener. Exceptions from a run go to its handler, which chooses between waiting
 * for the network, a backoff retry and ERROR. pause, pending, forceInterrupt and delete stop a run
 * through cancelDownloadJob. The single speed limiter is passed to every worker.
 */
package app.download3

import androidx.annotation.WorkerThread
import app.download.datasource.HttpDataSource2
import app.download.db.DbDownloadInfo
import app.download.db.DbTaskThread
import app.download.engine.DownloadSettings
import app.download.engine.DownloadErrors
import app.download.engine.DownloadMetadataStore
import app.download.engine.DownloadReporter
import app.download.engine.SpeedLimiter
import app.download.hls.HlsDetector
import app.download.scope.DownloadFile
import app.context.AppContextHolder
import app.download2.DownloadUrl
import app.download2.DownloadTask as TaskInfo
import com.dravovio.dl.db.DownloadDatabase
import com.dravovio.dl.exception.DownloadFileException
import com.dravovio.dl.exception.DownloadHttpException
import com.dravovio.dl.exception.DownloadWifiOnlyException
import com.dravovio.dl.model.NetworkMonitor
import download.cache.TaskCache
import download.cache.CacheManager
import download.interceptor.InterceptorChain
import fileaccess.FileCompatKt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil
import kotlin.math.pow

/**
 * The persisted DbDownloadInfo and the taskInfo mirror that listeners receive are kept side by
 * side; most state changes write both, then save the former.
 */
class HttpDownloadTaskImpl(
    private val downloadInfo: DbDownloadInfo,
    taskInfoChangeListener: ResultCallback,
    downloadDatabase: DownloadDatabase
) : DownloadTask(taskInfoChangeListener, downloadDatabase) {
    /**
     * A non-null startJob marks a run in progress, so start() ignores further calls;
     * cancelDownloadJob clears it.
     */
    private var startJob: Job? = null
    private var progressJob: Job? = null
    private var retryJob: Job? = null
    /**
     * Exponent for the retry backoff and the count checked by canRetry; it is reset by pause,
     * pending, forceInterrupt and delete, and when the looper sees a nonzero speed.
     */
    private var retryCount = 0
    /**
     * Set by processDownloadFile only for errorType 1, so that setStatus can attach that error to
     * a SUCCESS state.
     */
    private var fileException: DownloadFileException? = null
    /**
     * True when the configured provider claims this URL; the task then uses the provider's data
     * source, gets no TaskCache and reports type "custom".
     */
    private val customSource = DownloadSettings.customDataSourceProvider?.isSupported(downloadInfo.downloadUrl) == true

    private val taskInfo: TaskInfo = TaskInfo.Companion.fromDbInfo(downloadInfo)
    /**
     * A copy-on-write list lets the looper and getDownloadedLength iterate while workers are being
     * added or cancelled on other threads.
     */
    private val taskThreads by lazy { CopyOnWriteArrayList<DownloadThread>() }
    /**
     * Serializes runs: a new run coroutine waits here until the previous run's job, its workers
     * included, has completed.
     */
    private val lock = Mutex()
    private val speedLimiter = SpeedLimiter()
    /**
     * Decided once from the URL and the stored content type; it changes how progress is counted
     * and how the workers are scheduled.
     */
    private val isHls = HlsDetector.isHls(downloadInfo.downloadUrl.url, downloadInfo.contentType)

    init {
        // Only a positive stored limit is applied to the limiter; null, zero and negative values
        // leave it as constructed.
        downloadInfo.limitBytesPerSec?.let { limit ->
            if (limit > 0) {
                speedLimiter.setSpeedLimit(limit)
            }
        }
        // Buckets the reported percent in steps of ten, e.g. 27 gives 2 and 45 gives 4; 50 and
        // above, and negative values, give 0.
        speedLimiter.setSpeedListener { percent ->
            val speedValue = when (percent) {
                in 0..9 -> 0
                in 10..19 -> 1
                in 20..29 -> 2
                in 30..39 -> 3
                in 40..49 -> 4
                else -> 0
            }
            DownloadReporter.reportSpeedUpFail(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                downloadInfo.downloadSource ?: "",
                downloadInfo.referrer ?: "",
                getDownloadType(),
                isTrafficCapped(),
                speedValue,
                downloadInfo.extInfoData
            )
        }
    }

    /**
     * keepStartJob is true when called from the run itself or its exception handler, where the job
     * is already ending. skipSave is used by delete, which removes the record right after.
     */
    private fun cancelDownloadJob(keepStartJob: Boolean = false, skipSave: Boolean = false) {
        if (!skipSave) {
            updateDownloadInfo(downloadInfo, true)
        }
        // The limiter is disabled here and enabled again at the start of each run.
        speedLimiter.disable()
        taskThreads.forEach { it.cancel() }
        if(!keepStartJob) {
            startJob?.cancel()
        }
        // Cleared even when the job is kept, so a later start() can launch a new run while the old
        // coroutine is still unwinding; the mutex makes that run wait.
        startJob = null
        progressJob?.cancel()
        progressJob = null
        // The mutex is not unlocked here: a cancelled run may still be in a blocking read, and the
        // run releases it itself once it has ended (see start()).
    }

    /**
     * Only start() passes false, so a retry-triggered start keeps the grown backoff exponent.
     */
    private fun cancelRetryJob(resetRetryCount: Boolean) {
        retryJob?.cancel()
        retryJob = null
        if (resetRetryCount) {
            retryCount = 0
        }
    }

    /**
     * 目标文件被删除，异常抛出
     */
    private fun verifyDownloadedFile() {
        // Checked only once something has been downloaded. The file counts as missing only when
        // both the resolved path and the plain filePath/fileName path are absent, and the
        // exception then reaches the run's exception handler.
        if (getDownloadedLength() > 0L) {
            val downloadFile = FileUtils.getDownloadFile(downloadInfo.filePath, downloadInfo.fileName)
            if (!downloadFile.exists()) {
                val file = File(downloadInfo.filePath, downloadInfo.fileName)
                if (!file.exists()) {
                    throw DownloadFileException(file, "File is deleted in download")
                }
            }
        }
    }

    /**
     * For HLS, progress counts finished workers rather than bytes, e.g. 3 of 10 finished segments
     * gives 3; otherwise it is the sum of every worker's safe ready length.
     */
    private fun getDownloadedLength(): Long {
        return if(isHls) {
            taskThreads.count { it.isDownloadComplete() }.toLong()
        } else taskThreads.fold(0L) { acc, thread -> acc + thread.getSafeReadyLength() }
    }

    private fun initDownloadInfo() {
        // -1 means the URL has not been probed yet; any other value means an earlier run already
        // stored the metadata, so no request is made.
        if (downloadInfo.contentLength != -1L) {
            return
        }
        val key = downloadInfo.taskKey
        val dataSource = if (customSource) {
            // Throws IllegalStateException if the provider is null now, even though it was present
            // when customSource was computed.
            check(DownloadSettings.customDataSourceProvider != null) { "customDataSourceProvider is null!!!" }
            DownloadSettings.customDataSourceProvider!!.createDataSource(key, downloadInfo.downloadUrl, 0, -1)
        } else HttpDataSource2(key, downloadInfo.downloadUrl.url, 0, -1, downloadInfo.downloadUrl.requestHeader)
        // Opened only to read the response metadata and closed at once, without reading the body.
        val openResult = dataSource.open()
        dataSource.close()
        taskInfo.downloadUrl.attachmentUrls = downloadInfo.downloadUrl.attachmentUrls
        // The fields copied back below are read from taskInfo after this chain has run over the
        // open result.
        InterceptorChain(0, openResult, taskInfo).proceed()

        downloadInfo.contentLength = taskInfo.contentLength
        downloadInfo.contentType = taskInfo.mimeType
        downloadInfo.partSupport = taskInfo.supportRange
        downloadInfo.fileName = taskInfo.fileName
        downloadInfo.extInfoData = taskInfo.extInfo
        // Saved so that a later run sees a contentLength other than -1 and skips the probe;
        // initTaskThreads reads the total size from the metadata store recorded next.
        saveDownloadInfo(downloadInfo)
        DownloadMetadataStore.recordOpenResult(downloadInfo.downloadUrl, openResult)
        notifyListener()
        logInfo("downloadInfoInit: $downloadInfo")
    }

    /**
     * 初始化下载线程
     */
    private fun initTaskThreads() {
        // Workers built by an earlier run of this instance are reused as they are.
        if(taskThreads.isNotEmpty()) return
        if (downloadInfo.fileName.isEmpty() || downloadInfo.fileDir.isEmpty()) {
            throw IllegalStateException("filename can't be empty!")
        }
        val taskKey = downloadInfo.taskKey
        // 载入缓存策略
        val taskCache = if(customSource) null else CacheManager.getOrCreateTask(taskKey)
        val downloadFile = FileUtils.getDownloadFile(downloadInfo.filePath, downloadInfo.fileName)

        // Resume path: each stored row becomes a worker. A row with extUrl is an attachment and
        // gets its own URL, no cache, and extFilename as its target file.
        downloadDatabase.taskThreadDao().getByTaskKey(taskKey)?.forEach { dbThread ->
            val url: DownloadUrl
            val currentTaskCache: TaskCache?
            if (dbThread.extUrl.isNotEmpty()) {
                url = DownloadUrl(dbThread.extUrl, null, null, null)
                currentTaskCache = null
            } else {
                url = downloadInfo.downloadUrl
                currentTaskCache = taskCache
            }
            val targetFile = if (dbThread.extFilename.isNotEmpty()) {
                FileUtils.getDownloadFile(downloadInfo.filePath, dbThread.extFilename)
            } else downloadFile
            taskThreads.add(
                DownloadThread(
                    url, targetFile, dbThread, currentTaskCache, speedLimiter,
                    downloadInfo.requestRangeAlign, downloadInfo.requestRangeLength, downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", downloadDatabase, true
                )
            )
        }

        // Rows restored from the database mean the split below is skipped entirely.
        if(taskThreads.isNotEmpty()) return
        val totalSize = DownloadMetadataStore.getTotalSize(downloadInfo.downloadUrl)
        if (downloadInfo.partSupport && totalSize != -1L) {
            // Several workers are used only above the threshold; otherwise a single worker covers
            // the whole size.
            val threadCount = if(totalSize > DownloadSettings.multiThreadThreshold) downloadInfo.threadCount else 1
            // Unaligned chunks are total/count+1 so truncation never leaves bytes uncovered, e.g.
            // 10 bytes on 3 workers gives 4, 4 and 2. Aligned chunks round up to whole request
            // lengths, e.g. 10,000,000 bytes, 3 workers and 1,048,576 per request gives
            // ceil(3.18)=4 requests, so chunks of 4,194,304, 4,194,304 and 1,611,392.
            val threadSize = when {
                threadCount == 1 -> totalSize
                threadCount > 1 && downloadInfo.requestRangeAlign && downloadInfo.requestRangeLength != -1L -> {
                    // 对齐范围请求时，每个分块都应是请求长度的整数倍
                    ceil(totalSize.toDouble() / downloadInfo.threadCount / downloadInfo.requestRangeLength).toLong() * downloadInfo.requestRangeLength
                }
                else -> totalSize / threadCount + 1L
            }
            var startPos = 0L
            for (i in 0 until threadCount) {
                // Rounding up can cover the total early, e.g. 2,000,000 bytes aligned to 1,048,576
                // fills the total after two chunks, so the third iteration breaks and fewer rows
                // than threadCount exist.
                if (startPos >= totalSize) break
                // The last chunk is clipped to the bytes that remain.
                val length = if (startPos + threadSize > totalSize) (totalSize - startPos) else threadSize
                val taskThread = DbTaskThread(taskKey, startPos, length, 0, System.currentTimeMillis(), 0, "", "")
                logInfo("initDownloadThread taskKey=$taskKey,$taskThread")
                // The row is inserted before the worker is created, so a later run restores it
                // through the resume path above.
                downloadDatabase.taskThreadDao().insert(taskThread)
                taskThreads.add(
                    DownloadThread(
                        downloadInfo.downloadUrl, downloadFile, taskThread, taskCache, speedLimiter,
                        downloadInfo.requestRangeAlign, downloadInfo.requestRangeLength, downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", downloadDatabase, true
                    )
                )
                startPos += length
            }
        } else {
            // Without range support or a known size, one worker covers the whole resource, with
            // totalSize as its length even when that is -1.
            val taskThread = DbTaskThread(taskKey, 0, totalSize, 0, System.currentTimeMillis(), 0, "", "")
            downloadDatabase.taskThreadDao().insert(taskThread)
            taskThreads.add(
                DownloadThread(
                    downloadInfo.downloadUrl, downloadFile, taskThread, taskCache, speedLimiter, 
                    downloadInfo.requestRangeAlign, downloadInfo.requestRangeLength, downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", downloadDatabase, true
                )
            )
            logInfo("initDownloadThread taskKey=$taskKey,$taskThread")
        }

        // Each attachment that has a filename gets its own row, storing its URL and filename in
        // the extUrl and extFilename fields that the resume path reads; attachments without a
        // filename are skipped.
        downloadInfo.downloadUrl.attachmentUrls?.forEach { attachment ->
            attachment.filename?.let { filename ->
                val size = DownloadMetadataStore.getTotalSize(DownloadUrl(attachment.url, null, null, null))
                val taskThread = DbTaskThread(taskKey, 0, size, 0, System.currentTimeMillis(), 0, attachment.url, filename)
                logInfo("initDownloadThread taskKey=$taskKey,$taskThread")
                downloadDatabase.taskThreadDao().insert(taskThread)
                val attachmentFile = FileUtils.getDownloadFile(downloadInfo.filePath, filename)
                taskThreads.add(
                    DownloadThread(
                        DownloadUrl(attachment.url, null, null, null), attachmentFile, taskThread, null, speedLimiter, 
                        downloadInfo.requestRangeAlign, downloadInfo.requestRangeLength, downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", downloadDatabase, true
                    )
                )
            }
        }
    }

    @WorkerThread
    private fun updateDownloadedSize() {
        // A finished task reports its full content length; otherwise the stored ready lengths of
        // all rows are summed, giving 0 when there are no rows.
        taskInfo.progress = if(downloadInfo.state == "SUCCESS") downloadInfo.contentLength else {
            downloadDatabase.taskThreadDao().getByTaskKey(downloadInfo.taskKey)?.sumOf { it.readyLength } ?: 0L
        }
    }

    /**
     * True only when a positive limit is set and the limiter has no remaining time left.
     */
    private fun isTrafficCapped(): Boolean {
        val limit = downloadInfo.limitBytesPerSec
        if(limit != null) {
            if(limit > 0) {
                return speedLimiter.getRemainingTime() <= 0
            } else return false // 不限制流量，返回false
        } else return false // 不限制流量，返回false
    }

    private fun launchRetry() {
        retryJob = DownloadScopes.INSTANCE.runScope.launch {
            // The delay doubles from 2 s on each retry, 2000, 4000, 8000 ms and so on, until it is
            // capped at maxRetryDelay; retryCount is incremented after it is read.
            val delayTime = (2000 * 2.0.pow(retryCount++)).toLong()
            delay(if(delayTime > DownloadSettings.maxRetryDelay) DownloadSettings.maxRetryDelay else delayTime)
            // A retry cancelled while it was waiting does not restart the download.
            if (isActive) {
                downloadInfo.retryCount += 1
                saveDownloadInfo(downloadInfo)
                DownloadReporter.reportTaskRetry(
                    downloadInfo.taskKey, downloadInfo.downloadUrl.url, getDownloadedLength(),
                    downloadInfo.contentLength, downloadInfo.retryCount,
                    downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
                )
                // Cleared before start(), because start() cancels any pending retry job and would
                // otherwise cancel this coroutine.
                retryJob = null
                start()
            }
        }
    }

    private fun canRetry(): Boolean {
        // A negative maxRetryCount allows unlimited retries.
        return DownloadSettings.maxRetryCount < 0 || retryCount < DownloadSettings.maxRetryCount
    }

    private fun notifyListener() {
        taskInfoChangeListener.onResult(taskInfo)
    }

    /**
     * Returns null on any DownloadFileException, but only errorType 1 is kept for setStatus; other
     * types are only logged. The stored directory and name are updated only when the resolved file
     * exists.
     */
    private fun processDownloadFile(): File? {
        return try {
            fileException = null
            DownloadFile(taskInfo).resolveFile().also {
                if(it.exists()) {
                    downloadInfo.fileDir = it.parentFile?.absolutePath ?: ""
                    downloadInfo.fileName = it.name
                    taskInfo.fileDir = downloadInfo.fileDir
                    taskInfo.fileName = downloadInfo.fileName
                }
            }
        } catch (exp: DownloadFileException) {
            if(exp.errorType == 1) {
                fileException = exp
            }
            logInfo("processDownloadFile exception = $exp")
            null
        }
    }

    private fun progressNotifyLooper(scope: CoroutineScope): Job {
        // Launched in the run's scope, so it stops when the run completes or is cancelled; the
        // first update comes after one second.
        return scope.launch(Dispatchers.IO) {
            resetTimestamps()
            if (!isActive) return@launch
            delay(1000L)
            while (true) {
                updateDownloadInfo(downloadInfo, false)
                // Values are copied from the limiter's speed info into these taskInfo fields
                // exactly as assigned, and listeners read them from there.
                taskInfo.apply {
                    progress = getDownloadedLength()
                    lastUpdateTime = downloadInfo.downloadDuration
                    speedLimiter.buildSpeedInfo().let { 
                        speed = it.totalSpeedText
                        elapsedTime = it.speedValue
                        sourceId = it.limitedSpeedText
                        remainingSpeed = it.remainingSpeedText
                        downloadedBytes = it.overflowValue
                        retryCount = speedLimiter.getState()
                        fileSize = speedLimiter.getRemainingTime()
                        finishTime = speedLimiter.getAllowedTime()
                    }
                }
                // 速度不为0时重置任务的重试次数
                if(retryCount > 0 && !taskInfo.speed.startsWith("0")) {
                    // This is the task's backoff counter, not taskInfo.retryCount, because the
                    // apply block has closed; a speed text starting with "0" counts as stalled.
                    retryCount = 0
                }
                notifyListener()
                if (!isActive) return@launch
                delay(1000L)
            }
        }
    }

    /**
     * START and SUCCESS stamp the time. ERROR turns the throwable into a code and a reason and
     * reports it. A pending fileException is attached only to SUCCESS, and every other state
     * clears the error. Each call then saves, logs and notifies.
     */
    private fun setStatus(status: String, throwable: Throwable?) {
        if (status == "START" || status == "SUCCESS") {
            downloadInfo.updateTime = System.currentTimeMillis()
            taskInfo.startTime = downloadInfo.updateTime
        }
        downloadInfo.state = status
        taskInfo.state = status
        if (status == "ERROR") {
            DownloadErrors.toDownloadError(throwable).let {
                downloadInfo.errorCode = it.code
                downloadInfo.errorReason = it.message
                taskInfo.error = it
                DownloadReporter.reportError(
                    downloadInfo.taskKey, downloadInfo.downloadUrl.url, it,
                    downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", getDownloadType(), downloadInfo.contentType, isTrafficCapped(), downloadInfo.extInfoData
                )
            }
        } else fileException?.let {
            if(status == "SUCCESS") {
                DownloadErrors.toDownloadError(it).let { err ->
                    downloadInfo.errorCode = err.code
                    downloadInfo.errorReason = err.message
                    taskInfo.error = err
                }
            } else {
                downloadInfo.errorCode = 0
                downloadInfo.errorReason = null
                taskInfo.error = null
            }
        } ?: run {
            downloadInfo.errorCode = 0
            downloadInfo.errorReason = null
            taskInfo.error = null
        }
        saveDownloadInfo(downloadInfo)
        logInfo("HttpDownloadTaskImpl setStatus = $status, taskKey = ${downloadInfo.taskKey}")
        notifyListener()
    }

    /**
     * Order: stop any retry and the run without saving, drop the cache, delete the record and its
     * thread rows, then delete the files.
     */
    override suspend fun delete(deleteFile: Boolean) {
        logInfo("HttpDownloadTaskImpl delete, taskKey = ${downloadInfo.taskKey}")
        cancelRetryJob(true)
        cancelDownloadJob(skipSave = true)
        CacheManager.removeTaskSafely(downloadInfo.taskKey)
        downloadDatabase.downloadInfoDao().delete(downloadInfo)
        downloadDatabase.taskThreadDao().deleteByTaskKey(downloadInfo.taskKey)
        // Files are removed when deleteFile is set or the download did not finish, so partial
        // files always go and finished ones stay unless asked; `or` evaluates both sides.
        if(deleteFile or (downloadInfo.state != "SUCCESS")) {
            val targetFile = File(downloadInfo.filePath, downloadInfo.fileName)
            // 删除关联的资源文件
            downloadInfo.downloadUrl.attachmentUrls?.forEach { attachment ->
                val attachmentFile = FileUtils.getDownloadFile(downloadInfo.filePath, attachment.filename ?: "")
                if (attachmentFile.exists()) {
                    FileCompatKt.deleteCompat(attachmentFile, AppContextHolder.getContext())
                }
            }
            if(targetFile.exists()) {
                FileCompatKt.deleteCompat(targetFile, AppContextHolder.getContext())
            }
            // The resolved path is deleted as well as the plain File path, since the two may
            // differ.
            val file = FileUtils.getDownloadFile(downloadInfo.filePath, downloadInfo.fileName)
            if (file.exists()) {
                FileCompatKt.deleteCompat(file, AppContextHolder.getContext())
            }
        }
        DownloadReporter.reportDelete(
            downloadInfo.taskKey, downloadInfo.downloadUrl.url, deleteFile, downloadInfo.state,
            downloadInfo.downloadSource?:"", downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
        )
    }
    
    /**
     * 设置限速值（bytesPerSec）
     */
    fun setSpeedLimit(bytesPerSec: Long) {
        // Only the limiter is changed; downloadInfo.limitBytesPerSec is left as it is.
        speedLimiter.setDuration(bytesPerSec)
    }

    @Synchronized
    override fun forceInterrupt() {
        logInfo("HttpDownloadTaskImpl forceInterrupt, taskKey = ${downloadInfo.taskKey}")
        cancelRetryJob(true)
        // Unlike pause and pending, no state is set or reported.
        cancelDownloadJob()
    }

    override fun getDownloadInfo(): DbDownloadInfo = this.downloadInfo

    override fun getDownloadType(): String {
        return if(customSource) "custom" else if(isHls) "hls" else "http"
    }

    override fun getStatus(): String {
        return downloadInfo.state
    }

    override fun getTaskInfo(): TaskInfo {
        return taskInfo
    }

    @Synchronized
    override fun pause() {
        // Pausing twice is a no-op, so no duplicate pause report is sent.
        if(downloadInfo.state == "PAUSE") return
        logInfo("HttpDownloadTaskImpl pause, taskKey = ${downloadInfo.taskKey}")
        cancelRetryJob(true)
        cancelDownloadJob()
        setStatus("PAUSE", null)
        DownloadReporter.reportPause(
            downloadInfo.taskKey, downloadInfo.downloadUrl.url, downloadInfo.downloadSource?:"",
            downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
        )
    }

    @Synchronized
    override fun pending() {
        logInfo("HttpDownloadTaskImpl pending, taskKey = ${downloadInfo.taskKey}")
        cancelRetryJob(true)
        cancelDownloadJob()
        setStatus("PENDING", null)
        DownloadReporter.reportPending(
            downloadInfo.taskKey, downloadInfo.downloadUrl.url, downloadInfo.downloadSource?:"",
            downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
        )
    }

    @Synchronized
    override fun start() {
        // Once cancelDownloadJob has cleared startJob, a new run may launch, and it then waits on
        // the mutex.
        if(startJob != null) return
        logInfo("HttpDownloadTaskImpl start, taskKey = ${downloadInfo.taskKey}")
        cancelRetryJob(false)
        // Exceptions thrown by the run, including worker failures rethrown by asyncAndAwait,
        // arrive in this handler.
        startJob = DownloadScopes.INSTANCE.runScope.launch(CoroutineExceptionHandler { _, t ->
            // isWaitNetworkEnabled is the config's enableWaitNetwork: it is what makes a task wait
            // (WAIT_WIFI / WAIT_NETWORK) instead of failing.
            if(DownloadSettings.isWaitNetworkEnabled && (t is DownloadWifiOnlyException || t is DownloadHttpException && !NetworkMonitor.isNetworkAvailable())) {
                // Waiting states apply only when waiting is enabled and the failure was
                // Wi-Fi-only, or an HTTP error while the network is down.
                val status = if (t is DownloadWifiOnlyException) "WAIT_WIFI" else "WAIT_NETWORK"
                setStatus(status, t)
                DownloadReporter.reportNetworkChange(
                    downloadInfo.taskKey, downloadInfo.downloadUrl.url, downloadInfo.downloadSource?:"",
                    NetworkMonitor.requireNetworkType(), downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
                )
            } else if (NetworkMonitor.isNetworkAvailable() && t is DownloadHttpException && (!t.isUnretryable) && canRetry()) {
                // A retry needs the network up, an HTTP error not marked unretryable, and retry
                // budget left.
                setStatus("RETRY", t)
                launchRetry()
            } else {
                logError("HttpDownloadTaskImpl download error, taskKey = ${downloadInfo.taskKey}, $t")
                setStatus("ERROR", t)
                DownloadErrors.reportDownloadError(downloadInfo.downloadUrl.url, downloadInfo.taskKey, t)
            }
            // The job is already failing, so it is kept; this clears the references, stops the
            // workers and saves.
            cancelDownloadJob(true)
        }) {
            // Waits until any earlier run has fully completed.
            lock.lock()
            // Released only when this run's job has ended, its download threads included.
            coroutineContext[Job]!!.invokeOnCompletion { lock.unlock() }
            logInfo("HttpDownloadTaskImpl start, lock")
            speedLimiter.enable()
            // These checks let a pause or interrupt during setup end the run before further
            // network or database work.
            if(!isActive) return@launch
            DownloadReporter.reportStart(
                downloadInfo.taskKey, downloadInfo.downloadUrl.url, downloadInfo.downloadSource?:"",
                downloadInfo.referrer?:"", getDownloadType(), isTrafficCapped(), downloadInfo.extInfoData
            )
            setStatus("START", null)
            if(!isActive) return@launch
            initDownloadInfo()
            if(!isActive) return@launch
            initTaskThreads()
            // Run after the workers are built, so the downloaded length counts the restored ones.
            verifyDownloadedFile()
            if(!isActive) return@launch
            progressJob = progressNotifyLooper(this)
            var success = true
            if(isHls) {
                logInfo("start download m3u8s st file")
                // Workers are grouped by chunked(taskThreads, 2), and each group is awaited before
                // the next starts; a failed group marks the run unsuccessful while later groups
                // still run.
                chunked(taskThreads, 2).forEach { s ->
                    run {
                        if(!asyncAndAwait(s)) {
                            success = false
                        }
                    }
                }
            } else {
                // Non-HLS workers all run concurrently.
                success = asyncAndAwait(taskThreads)
            }
            taskInfo.progress = getDownloadedLength()
            if (success) {
                updateDownloadInfo(downloadInfo, true)
                CacheManager.removeTaskSafely(downloadInfo.taskKey)
                val file = processDownloadFile()
                // If the final file cannot be resolved, the state becomes ERROR with no throwable.
                val status = if(file == null) "ERROR" else "SUCCESS"
                setStatus(status, null)
                DownloadReporter.reportSuccess(
                    downloadInfo.taskKey,
                    downloadInfo.downloadUrl.url,
                    downloadInfo.contentLength,
                    System.currentTimeMillis() - downloadInfo.createTime,
                    downloadInfo.downloadDuration,
                    downloadInfo.retryCount,
                    downloadInfo.downloadSource?:"",
                    downloadInfo.referrer?:"",
                    getDownloadType(),
                    downloadInfo.contentType,
                    isTrafficCapped(),
                    downloadInfo.extInfoData
                )
            }
            // Called from inside startJob, so the job is kept rather than cancelled.
            cancelDownloadJob(true)
        }
    }

    /**
     * Every worker is awaited and the result is false if any returns false. Inside coroutineScope,
     * a worker that throws cancels its siblings and the exception propagates to the run.
     */
    private suspend fun asyncAndAwait(list: List<DownloadThread>): Boolean {
        return coroutineScope {
            var result = true
            val jobs: List<Deferred<Boolean>> = list.map { async { it.start() } }
            jobs.awaitAll().forEach {
                if (!it) {
                    result = false
                }
            }
            result
        }
    }
}
