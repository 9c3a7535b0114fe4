package app.download.engine

import analytics.EventTracker
import android.util.Log
import app.download2.DownloadError
import app.download3.logError
import com.dravovio.dl.exception.DownloadFileException
import com.dravovio.dl.exception.DownloadHttpException
import com.dravovio.dl.exception.DownloadThreadUnknownException
import com.dravovio.dl.exception.DownloadWifiOnlyException
import com.dravovio.dl.exception.DownloadWriteCacheException

/**
 * Turns the engine's exceptions into the DownloadError a task shows, and reports failures.
 */
object DownloadErrors {
    const val ERROR_UNKNOWN = 1000
    const val ERROR_NETWORK = 1001
    const val ERROR_WIFI_ONLY = 1002
    const val ERROR_FILE = 1003
    const val ERROR_NO_SPACE = 1004
    const val ERROR_WRITE_CACHE = 1005
    const val ERROR_THREAD = 1006

    /**
     * An HTTP error keeps the server's status code when there was one; a null throwable (a finished
     * download whose file could not be resolved) is a file error.
     */
    fun toDownloadError(t: Throwable?): DownloadError {
        val code = when (t) {
            null -> ERROR_FILE
            is DownloadHttpException -> if (t.responseCode > 0) t.responseCode else ERROR_NETWORK
            is DownloadWifiOnlyException -> ERROR_WIFI_ONLY
            is DownloadFileException -> if (t.message?.contains("No space left on device") == true) ERROR_NO_SPACE else ERROR_FILE
            is DownloadWriteCacheException -> ERROR_WRITE_CACHE
            is DownloadThreadUnknownException -> ERROR_THREAD
            else -> ERROR_UNKNOWN
        }
        return DownloadError(code, t?.message ?: "file resolve error", t)
    }

    fun reportDownloadError(url: String, taskKey: String, t: Throwable) {
        if (DownloadSettings.isReportDisabled) return
        EventTracker.event("download_error")
            .put("item_id", taskKey)
            .put("item_src", url)
            .put("item_name", t.javaClass.simpleName)
            .put("ext0", Log.getStackTraceString(t))
            .apply()
    }

    /** An uncaught failure in one of the download scopes. */
    fun report(t: Throwable, scope: String) {
        logError("uncaught error in $scope", t)
        if (DownloadSettings.isReportDisabled) return
        EventTracker.event("download_scope_error")
            .put("item_name", scope)
            .put("ext0", Log.getStackTraceString(t))
            .apply()
    }
}
