package app.download3

import android.os.SystemClock
import app.download.db.DownloadInfo
import app.download2.DownloadQueue
import com.dravovio.dl.db.DownloadDatabase
import kotlinx.coroutines.launch

/**
 * Base class for a single file download: tracks the download duration and persists
 * the task row to the database.
 */
abstract class DownloadTask(
    val taskInfoChangeListener: IndexProbe,
    val downloadDatabase: DownloadDatabase,
) {
    abstract val downloadInfo: DownloadInfo
    abstract val downloadThread: DownloadQueue
    abstract val url: String
    abstract val filePath: String
    abstract suspend fun start(isRetry: Boolean)
    abstract fun pause()
    abstract fun resume()
    abstract fun cancel()
    abstract fun release()

    private var lastSaveTime = 0L
    private var lastSpeedTime = 0L

    fun updateDownloadInfo(dbDownloadInfo: DownloadInfo, force: Boolean) {
        // Durations accumulate only after resetTimestamps has stamped a start time. Before that
        // the call neither adds time nor saves.
        if (lastSpeedTime == 0L) return
        val curTime = SystemClock.uptimeMillis()
        dbDownloadInfo.downloadDuration += curTime - lastSpeedTime
        lastSpeedTime = curTime

        // Rows are written at most once per 5 s of uptime unless forced, e.g. saves at 0 s and 6 s
        // but not at 3 s.
        if (force || curTime - lastSaveTime > 5_000) {
            lastSaveTime = curTime
            saveDownloadInfo(dbDownloadInfo)
        }
    }

    fun resetTimestamps() {
        lastSpeedTime = SystemClock.uptimeMillis()
        lastSaveTime = lastSpeedTime
    }

    fun saveDownloadInfo(downloadInfo: DownloadInfo) {
        // The insert runs on another coroutine, so this returns before the row is stored.
        DownloadScopes.runScope.launch { downloadDatabase.downloadInfoDao().insert(downloadInfo) }
    }

}
