/*
 * Configures the download engine once for the current user at app startup, after the statistics,
 * remote, crash and log initializers have run. On the first run it moves the old shared download
 * database into a per-user folder, points the cache at a per-user directory and builds the
 * manager's settings. After a three-second delay it watches pending tasks and starts the download
 * service when a task is active while the app is in the background. `isInit`, `curUid` and
 * `delayJob` hold the shared state. `switchUserIfChanged` calls `release` and then `init`, so a
 * user change rebuilds the engine against that user's folders.
 */
package com.dravovio.app.init

import android.content.Context
import androidx.startup.Initializer
import api.FileDataSource
import app.common.UserManager
import app.common2.AppForegroundMonitor
import app.config2.AppSettings
import app.download2.DownloadConfig
import app.download2.DownloadManager
import com.dravovio.app.FileUpApplication
import com.dravovio.app.download.DownloadService
import com.dravovio.app.plugin.DownloadPlugin
import download.DownloadInterceptor
import download.MediaFileMover
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // Startup delegates to the companion's `init`, so later code can call `init` again through
        // `switchUserIfChanged` after a `release`.
        DownloadInitializer.init()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(StatisticsInitializer::class.java,
            RemoteInitializer::class.java, CrashUtilsInitializer::class.java, PLogInitializer::class.java)
    }

    companion object {

        private var curUid: String? = null

        fun getCurrentUid(): String {
            // With no signed-in user the id is "0", so signed-out use gets its own "database_0"
            // folder and "0" cache directory.
            return UserManager.getCurrentUser()?.uid ?: "0"
        }

        private var isInit = false

        fun init() {
            if (!isInit) {
                val uid = getCurrentUid()
                FileUpApplication.getApplication().run {
                    // Move the legacy shared download database into a per-user directory
                    val databasePath = getDatabasePath("download_database")
                    // The SQLite shared-memory and write-ahead-log sidecar files move together
                    // with the main file, so the relocated database keeps its uncommitted pages.
                    val databaseShmPath = getDatabasePath("download_database-shm")
                    val databaseWalPath = getDatabasePath("download_database-wal")
                    val databaseDir = File(filesDir, "database_$uid")
                    if (!databaseDir.exists()) {
                        databaseDir.mkdirs()
                    }
                    // Each move only happens while the old file still exists, so the first user id
                    // seen at upgrade receives the legacy data and later runs skip these steps.
                    if (databasePath.exists()) {
                        databasePath.renameTo(File(databaseDir, "download_database"))
                    }
                    if (databaseShmPath.exists()) {
                        databaseShmPath.renameTo(File(databaseDir, "download_database-shm"))
                    }
                    if (databaseWalPath.exists()) {
                        databaseWalPath.renameTo(File(databaseDir, "download_database-wal"))
                    }
                    DownloadManager.configure(
                        DownloadConfig.Builder()
                            .cacheDir(File(cacheDir.absolutePath, uid))
                            .maxDownloadTask(DownloadPlugin.getMaxTasks())
                            .wifiOnly(AppSettings.INSTANCE.isMobileNetworkBlocked())
                            .debugMode(AppSettings.isDebugMode())
                            .databaseDir(databaseDir)
                            .addInterceptor(DownloadInterceptor())
                            .addInterceptor(FileDataSource())
                            .addDownloadFilePostProcessor(MediaFileMover())
                            .useScopeStorageFileProcessor(false)
                            .supportHls(false)
                            .generateStatisticsExtParamsCallback {
                                // Only the "resolution" entry is kept: {"resolution": "720p", "x":
                                // "1"} becomes {"resolution": "720p"}, and a missing or empty
                                // value gives an empty map.
                                val resolution = it["resolution"]
                                if (resolution.isNullOrEmpty()) emptyMap() else mapOf("resolution" to resolution)
                            }
                            .build()
                    )
                }
                // The task observer is attached from the main dispatcher after 3000 ms. The job is
                // kept so that `release` can cancel it if it runs during that delay.
                delayJob = GlobalScope.launch(Dispatchers.Main){
                    delay(3000)
                    listenFinishTask()
                }
                // The uid and flag are set only after configuration, and `switchUserIfChanged`
                // compares against this stored uid.
                curUid = uid
                isInit = true
            }
        }

        /**
         * This is `lateinit` because it is only assigned by `init`, so `release` checks
         * `isInitialized` before cancelling it.
         */
        private lateinit var delayJob: Job

        fun switchUserIfChanged(){
            // A null `curUid` means the engine is not set up or was released, so this call also
            // works as a plain initialization.
            if(curUid==null || curUid != getCurrentUid()){
                release()
                init()
            }
        }

        fun release(){
            if(isInit){
                // The flags are cleared before the manager is released, so the following `init`
                // configures the engine again instead of returning early.
                isInit = false
                curUid = null
                if(this::delayJob.isInitialized){
                    delayJob.cancel()
                }
                DownloadManager.release()
            }
        }

        private fun listenFinishTask() {
            DownloadManager.getPendingTasks()
                .observeForever {
                    // A task counts as active in state "START" or "RETRY". For example, a list
                    // holding one "RETRY" task starts the service if the app is not in the
                    // foreground.
                    val running = it.any { task ->
                        task.state in arrayOf("START", "RETRY")
                    }
                    if (running) {
                        if (!AppForegroundMonitor.getInstanceHolder().isForeground()) {
                            DownloadService.startDownloadService(FileUpApplication.getApplication())
                        }
                    }
                }
        }
    }
}
