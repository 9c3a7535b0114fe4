package app.download3

import android.os.SystemClock
import app.download.db.DbDownloadInfo
import com.dravovio.dl.db.DownloadDatabase
import kotlinx.coroutines.launch

/**
 * Base class for a single file download: tracks the download duration and persists
 * the task row to the database.
 */
abstract class DownloadTask(
    val taskInfoChangeListener: ResultCallback,
    val downloadDatabase: DownloadDatabase,
) {
    // The members the dispatcher drives; HttpDownloadTaskImpl and the BT tasks implement them.
    abstract fun getDownloadInfo(): DbDownloadInfo
    abstract fun getTaskInfo(): app.download2.DownloadTask
    abstract fun getDownloadType(): String
    abstract fun getStatus(): String
    abstract fun start()
    abstract fun pause()
    abstract fun pending()
    abstract fun forceInterrupt()
    abstract suspend fun delete(deleteFile: Boolean)
    open val url: String get() = getDownloadInfo().downloadUrl.url

    private var lastSaveTime = 0L
    private var lastSpeedTime = 0L

    fun updateDownloadInfo(dbDownloadInfo: DbDownloadInfo, force: Boolean) {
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

    fun saveDownloadInfo(downloadInfo: DbDownloadInfo) {
        // The insert runs on another coroutine, so this returns before the row is stored.
        DownloadScopes.INSTANCE.runScope.launch { downloadDatabase.downloadInfoDao().insert(downloadInfo) }
    }

}
