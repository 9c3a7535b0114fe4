/*
 * Downloads one byte range of a URL into a shared local file and resumes from the progress stored
 * in a DbTaskThread row. start() calls downloadData(), which opens a data source at position plus
 * the bytes already fetched, writes 16 KiB chunks at the same file offset, saves progress at most
 * every five seconds and reports the written span to the progress reporter. A recoverable HTTP
 * error sets needRetry, and start() then waits with exponential backoff and runs downloadData()
 * again. Other errors are thrown as typed exceptions. cancel() sets a flag that stops progress
 * writes and any further attempts.
 */
package app.download3

import android.content.Context
import app.download.db.DbTaskThread
import app.download.engine.DownloadSettings
import app.download.engine.DownloadReporter
import app.download.engine.SpeedLimiter
import app.download2.DownloadUrl
import com.dravovio.dl.db.DownloadDatabase
import com.dravovio.dl.exception.DownloadFileException
import com.dravovio.dl.exception.DownloadHttpException
import com.dravovio.dl.exception.DownloadThreadUnknownException
import com.dravovio.dl.exception.DownloadWifiOnlyException
import com.dravovio.dl.model.NetworkMonitor
import download.cache.TaskCache
import fileaccess.RandomAccessFileCompat
import java.io.File
import java.io.IOException
import java.io.SyncFailedException
import kotlin.math.pow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DownloadThread(
    val downloadUrl: DownloadUrl,
    val file: File,
    private val dbTaskThread: DbTaskThread,
    private val progressReporter: TaskCache?,
    private val speedLimiter: SpeedLimiter?,
    private val alignSpans: Boolean,
    private val alignSize: Long,
    private val downloadFrom: String,
    private val referrer: String,
    private val downloadDatabase: DownloadDatabase?,
    private val wifiCheck: Boolean,
) {
    companion object {
        /**
         * Minimum gap in milliseconds between two non-forced database writes of the thread row.
         */
        private const val DELAY_LIMIT = 5_000
    }

    // Configuration
    // Whether the configured download source handles this URL.
    private val customSource: Boolean =
        DownloadSettings.customDataSourceProvider?.isSupported(downloadUrl) == true

    // Private fields
    private var retryCount = 0
    /**
     * Set by cancel() and cleared by start(); while true, saveDownloadInfo does nothing and the
     * retry loop returns.
     */
    private var cancelled = false
    /**
     * Wall-clock time of the last database write; at 0 the first non-forced save writes at once.
     */
    private var lastSaveTime = 0L
    /**
     * Starts from the persisted readyLength, so a restarted thread continues after the bytes
     * already on disk.
     */
    private var readyDownloadSize = dbTaskThread.readyLength

    /**
     * Set by each downloadData() pass and read by start() to decide whether to back off and try
     * again.
     */
    private var needRetry = true

    /**
     * Checks if the current retry count is within the configured maximum retry limit.
     * @return true if retries are allowed (either unlimited or not exceeded), false otherwise.
     */
    private fun canRetry(): Boolean {
        // A negative maximum means unlimited retries; with a maximum of 3, retries are allowed
        // while retryCount is 0, 1 or 2.
        return DownloadSettings.maxRetryCount < 0 ||
                retryCount < DownloadSettings.maxRetryCount
    }

    /**
     * Forwards this thread's progress range to the progress reporter.
     */
    private fun notifyProgress() {
        // Without a reporter, progress is only persisted and never reported.
        progressReporter ?: return
        // When the length is known, fails with IllegalStateException if more bytes are recorded
        // than the range holds.
        check(dbTaskThread.length == -1L ||
                dbTaskThread.readyLength <= dbTaskThread.length) {
            "dbTaskThread readyLength error"
        }
        val readyLength = dbTaskThread.readyLength
        if (readyLength > 0) {
            progressReporter.addDownloadSpan(
                file,
                dbTaskThread.position,
                dbTaskThread.position,
                dbTaskThread.readyLength
            )
        }
    }

    fun isDownloadComplete(): Boolean {
        // When the length is unknown, both sides are -1 only after the stream ended, so this also
        // covers open-ended ranges.
        return readyDownloadSize == dbTaskThread.length
    }

    override fun toString(): String {
        return "DownloadThread(downloadUrl=$downloadUrl, file=$file, dbTaskThread=$dbTaskThread, " +
                "downloadFrom='$downloadFrom', referrer='$referrer', wifiCheck=$wifiCheck, " +
                "readyDownloadSize=$readyDownloadSize, needRetry=$needRetry, retryCount=$retryCount, " +
                "lastSaveTime=$lastSaveTime)"
    }

    fun getSafeReadyLength(): Long {
        // Maps the -1 end-of-stream marker to 0 so callers summing sizes never subtract.
        return if (readyDownloadSize == -1L) 0 else readyDownloadSize
    }

    // ---------------------------------------------------------------------------
    // Speed listener — throttling + speed reporting
    // ---------------------------------------------------------------------------

    private val speedListener: app.download.datasource.ReadCallback =
        object : app.download.datasource.ReadCallback {
            // Called before each read; counted reads wait on the shared limiter first.
            override fun onReadStarted(isSpeedCount: Boolean) {
                if (isSpeedCount && speedLimiter != null) {
                    speedLimiter.throttle()
                }
            }

            override fun onReadFinished(
                readSize: Int,
                isSpeedCount: Boolean,
                consumeTimeMillis: Long
            ) {
                // Feeds the bytes just read back into the limiter so later throttle() calls see
                // the real rate.
                if (isSpeedCount && speedLimiter != null) {
                    speedLimiter.addBytes(readSize.toLong())
                }
            }
        }

    // ---------------------------------------------------------------------------
    // Core download loop
    // ---------------------------------------------------------------------------

    /**
     * Transfers bytes from the DataSource to the file.
     *
     * Retry logic:
     * - Recoverable HTTP errors → marked for retry (backoff happens in [start])
     * - Write errors (e.g. disk full) → thrown immediately
     */
    suspend fun downloadData() =
        coroutineScope {
        // ========== Handle unknown content length ==========
        if (dbTaskThread.length == -1L) {
            // With no known length there is no reliable offset to resume from, so the range is
            // fetched again from its start.
            dbTaskThread.readyLength = 0L
            readyDownloadSize = 0L
        }

        // Absolute offset of the next byte; for example position 1000 with 500 bytes ready gives
        // 1500, and the request asks for length minus 500 bytes.
        val read = dbTaskThread.position + readyDownloadSize

        // ========== Wrap data source with speed-limiting listener ==========
        val wrappedDataSource: app.download.datasource.DataSource = if (customSource) {
            // Data source created by the configured download source, wrapped to report reads.
            val source = DownloadSettings.customDataSourceProvider!!
            val raw = source.createDataSource(
                app.download.engine.TaskKeyProvider.generateTaskKey(downloadUrl),
                downloadUrl,
                read,
                if (dbTaskThread.length == -1L)
                    -1L
                else
                    dbTaskThread.length - readyDownloadSize,
            )
            // Wrapped so the speed listener also sees reads made by the provider's source.
            app.download.datasource.WrappingDataSource(raw, speedListener)
        } else {
            val dataSource = app.download.datasource.MixCacheDataSource(
                downloadUrl,
                read,
                if (dbTaskThread.length == -1L)
                    -1L
                else
                    dbTaskThread.length - readyDownloadSize,
                false,
                alignSpans,
                alignSize,
                false,
            )
            dataSource.setListener(speedListener)
            dataSource
        }

        // ========== Copy data from source to file ==========
        var randomAccessFile: RandomAccessFileCompat? = null
        try {
            // Checked before opening the file so a wifi-only block fails before any write.
            checkWifi()
            val context: Context = app.context.AppContextHolder.getContext()
            // Opened read-write and positioned at the same offset as the request, so chunks land
            // at their place in the file that all ranges share.
            randomAccessFile = RandomAccessFileCompat(context, file, "rw")
            randomAccessFile.seek(read)
            var pullCount = 0L
            // Number of bytes to copy between two progress reports.
            val skipSize = DownloadSettings.maxBytesPerRound
            wrappedDataSource.open()

            val buff = ByteArray(16 * 1024)
            var len = 0
            // Reset once the source has opened, so a failure while reading counts its retries from
            // 0 again.
            retryCount = 0
            // Stops at end of stream (-1) or when the coroutine is cancelled; len keeps the last
            // read result for the check after the loop.
            while (isActive && wrappedDataSource.read(buff, 0, buff.size)
                    .also { len = it } != -1) {
                checkWifi()
                randomAccessFile.write(buff, 0, len)
                readyDownloadSize += len
                pullCount += len

                // Persist progress every 5 seconds
                saveDownloadInfo(false)

                // Report progress after each round of bytes and keep reading
                if (pullCount > skipSize) {
                    // Reports after more than maxBytesPerRound bytes, then starts counting again.
                    notifyProgress()
                    pullCount = 0L
                }
            }

            // Reaching end of stream on an unknown length stores -1 as the finished marker that
            // isDownloadComplete() compares against.
            if (len == -1 && dbTaskThread.length == -1L) {
                dbTaskThread.readyLength = -1L
                readyDownloadSize = -1L
            }
            // Reached on both end of stream and coroutine cancellation, so start() returns instead
            // of retrying.
            needRetry = false
        } catch (e: DownloadHttpException) {
            // Retries only with a network, under the retry limit, and for retry-limited errors
            // only while at most one retry has been counted so far.
            if (NetworkMonitor.isNetworkAvailable() && canRetry() &&
                !(e.isRetryLimited() && retryCount > 1)
            ) {
                retryCount++
                needRetry = true
                logError("catch exception in download thread, $e")
                DownloadReporter.reportRetry(
                    downloadUrl.url,
                    dbTaskThread.taskKey,
                    dbTaskThread.position,
                    dbTaskThread.length,
                    e
                )
            } else {
                needRetry = false
                throw e
            }
        } catch (e: IOException) {
            // Rethrown unchanged so the caller sees the wifi-only condition itself, not a wrapped
            // error.
            if (e is DownloadWifiOnlyException) {
                throw e
            }
            val errorMsg = e.message ?: "download thread error msg"
            // Disk-full is recognised only from the message text and becomes a file error instead
            // of a thread error.
            if (errorMsg.contains("No space left on device")) {
                throw DownloadFileException(file, errorMsg, e)
            } else {
                logError("downloadThread run write error, $e")
                throw DownloadThreadUnknownException(
                    downloadUrl.url,
                    file,
                    errorMsg,
                    e
                )
            }
        } finally {
            // Flushes written bytes to storage before close so the saved readyLength does not get
            // ahead of the file contents.
            try {
                randomAccessFile?.fileDescriptor?.sync()
            } catch (ignored: SyncFailedException) {
                // A failed sync is not treated as a download error
            }
            FileUtils.closeQuietly(randomAccessFile)
            // Forced save in finally, so progress is stored after success and failure alike unless
            // the thread was cancelled.
            saveDownloadInfo(true)
            notifyProgress()
            FileUtils.closeQuietly(wrappedDataSource)
        }
        }

    // ---------------------------------------------------------------------------
    // Persistence
    // ---------------------------------------------------------------------------

    /**
     * Syncs in-memory progress to [dbTaskThread]. If [force] is false, only writes
     * every [DELAY_LIMIT] ms for performance.
     */
    fun saveDownloadInfo(force: Boolean) {
        // After cancel(), neither the in-memory row nor the database is touched.
        if (cancelled) return

        val curTime = System.currentTimeMillis()
        dbTaskThread.readyLength = readyDownloadSize
        dbTaskThread.time = curTime

        // For example, with the last save at 10 000 ms, a call at 14 000 ms only updates the row
        // in memory, while one at 15 001 ms also writes it to the database.
        if (force || (curTime - lastSaveTime) > DELAY_LIMIT) {
            lastSaveTime = curTime
            downloadDatabase?.taskThreadDao()?.insert(dbTaskThread)
        }
    }

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------

    suspend fun start(): Boolean {
        // A finished range returns true at once without opening a source.
        if (isDownloadComplete()) return true

        cancelled = false
        retryCount = 0

        if (cancelled) return isDownloadComplete()

        downloadData()
        // Returns the completion state when no retry is wanted; errors that cannot be retried have
        // already been thrown by downloadData().
        if (!needRetry) return isDownloadComplete()

        // Wait with exponential backoff: 2^n seconds, capped at configured max
        var time = 2.0.pow(retryCount.toDouble()).toLong() * 1000
        // Backoff is 2^retryCount seconds, so a first retry waits 2000 ms and a third waits 8000
        // ms, never more than maxBackoffMillis.
        if (time > DownloadSettings.maxBackoffMillis) {
            time = DownloadSettings.maxBackoffMillis
        }
        delay(time)

        // Retry loop
        while (true) {
            logDebug("retry count = $retryCount")
            // The persisted attempt counter grows by one on every pass and is written before the
            // next attempt, separate from the in-memory retryCount.
            dbTaskThread.retryCount++
            downloadDatabase?.taskThreadDao()?.insert(dbTaskThread)

            // Lets cancel(), called from elsewhere, stop the loop between two attempts.
            if (cancelled) return isDownloadComplete()

            downloadData()
            if (!needRetry) return isDownloadComplete()

            // Exponential backoff again
            var time = 2.0.pow(retryCount.toDouble()).toLong() * 1000
            if (time > DownloadSettings.maxBackoffMillis) {
                time = DownloadSettings.maxBackoffMillis
            }
            delay(time)
        }
    }

    fun cancel() {
        cancelled = true
    }

    // ---------------------------------------------------------------------------
    // Network checks
    // ---------------------------------------------------------------------------

    @Throws(DownloadWifiOnlyException::class)
    private fun checkWifi() {
        if (wifiCheck && DownloadSettings.isWifiOnly) {
            // Throws only when some network is up but it is not wifi; with no network at all, the
            // read fails on its own.
            if (!NetworkMonitor.isWifiConnected() &&
                NetworkMonitor.isNetworkAvailable()
            ) {
                throw DownloadWifiOnlyException("Download interrupted！！！")
            }
        }
    }
}
