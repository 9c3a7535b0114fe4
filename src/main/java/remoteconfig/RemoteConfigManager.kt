/*
 * Coordinates remote configuration updates between the processes of one app, using content URIs
 * under the app's RemoteConfigProvider authority plus a cache file that every process resolves to
 * the same path. init stores the setting, picks the cache file and registers one observer for the
 * success, failure and reset URIs. The fetching process writes the payload to the cache file and
 * posts a change, and observers in other processes read that file and pass it to ConfigPresenter.
 * requestFetch fetches directly when this process runs the scheduler, and otherwise asks the
 * provider by inserting on the fetch URI. init must run first, because the lazy URIs read
 * configSetting's package name.
 */
package remoteconfig

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.annotation.WorkerThread
import analytics.EventTracker
import app.config3.ConfigFetchScheduler
import app.config3.ConfigFilesKt.getMainHandler
import app.config3.ConfigFilesKt.readText
import app.config3.ConfigFilesKt.require
import app.config3.ConfigFilesKt.writeText
import com.dravovio.recg.ConfigPresenter
import com.dravovio.recg.publish.ConfigSetting
import threading.runInBackground
import threading.runOnMain
import java.io.File

internal object RemoteConfigManager {

    /**
     * Callbacks arrive through the main-thread handler, and this one instance is used both for
     * registration and as the sender in every notifyChange call.
     */
    private var contentObserver = RemoteConfigObserver(getMainHandler())

    /**
     * Keeps the observers registered at most once, even when init is called again with another
     * setting.
     */
    private var registered = false

    private var started = false
    /**
     * Set only by startFetchScheduler; once true, requestFetch calls ConfigPresenter directly
     * instead of going through the provider.
     */
    private var inProcess = false

    private var cacheFile: File? = null

    private var scheduler: ConfigFetchScheduler ?= null

    @SuppressLint("StaticFieldLeak")
    private var configSetting: ConfigSetting? = null

    private val fetchUpdateUri: Uri by lazy { buildProviderUri("fetch_update") }
    private val updateSuccUri: Uri by lazy { buildProviderUri("update_succ") }
    private val updateFailUri: Uri by lazy { buildProviderUri("update_fail") }
    private val resetConfigUri: Uri by lazy { buildProviderUri("reset_config") }

    /**
     * Prefers the external app files directory and falls back to internal filesDir when that is
     * null or throws, then returns config/conf_ipc_update_cache under it.
     */
    private fun buildCacheFile(context: Context): File {
        val dir: File?
        val base = try {
            dir = context.getExternalFilesDir(null)
            dir ?: context.filesDir
        }catch (e: Exception) {
            e.printStackTrace()
            context.filesDir
        }
        val cacheDir =
            File(base, "config")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        return File(cacheDir, "conf_ipc_update_cache")
    }

    private fun buildProviderUri(suffix: String): Uri {
        if (configSetting == null) {
            require(true, "please call init first!")
        }
        return Uri.parse(
            "content://" + configSetting!!.context.packageName + ".RemoteConfigProvider/" + suffix
        )
    }

    class RemoteConfigObserver(handler: Handler?) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // Changes flagged as self changes are ignored.
            if (selfChange) return
            if (uri == updateSuccUri) {
                // The cache file is read off the main thread; a missing file or a null read skips
                // the update.
                runInBackground {
                    val json = cacheFile?.let { readText(it) }
                    if (json != null) {
                        ConfigPresenter.handleRemoteDataAndNotify(json)
                    }
                }
            } else if (uri == updateFailUri) {
                ConfigPresenter.notifyFail()
            } else if (uri == resetConfigUri) {
                ConfigPresenter.resetConfig()
            }
        }
    }

    fun init(setting: ConfigSetting) {
        configSetting = setting
        cacheFile =
            buildCacheFile(configSetting!!.context)
        if (!registered) {
            registered = true
            configSetting!!.context.contentResolver.registerContentObserver(
                updateSuccUri, true, contentObserver
            )
            configSetting!!.context.contentResolver.registerContentObserver(
                updateFailUri, true, contentObserver
            )
            configSetting!!.context.contentResolver.registerContentObserver(
                resetConfigUri, true, contentObserver
            )
            // scheduler is still null unless startFetchScheduler already ran, so this only
            // schedules in the process that owns fetching.
            scheduler?.schedule(configSetting!!.fetchIntervalInSeconds)
        }
    }

    /**
     * Looks for a running process with this pid whose name equals the package name; no match or
     * any exception gives false.
     */
    private fun isMainProcess(context: Context): Boolean {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid = android.os.Process.myPid()
            val myProcessName = context.packageName
            for (process in am.runningAppProcesses) {
                if (process.pid == pid && myProcessName == process.processName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Posted on the main thread, and any resolver exception is swallowed so a failure notice never
     * throws.
     */
    fun notifyUpdateFail() {
        val context = configSetting?.context ?: return
        runOnMain {
            try {
                context.contentResolver.notifyChange(updateFailUri, contentObserver)
            } catch (_: Exception) {}
        }
    }

    @WorkerThread
    fun saveAndNotifySuccess(data: String) {
        // The file is written before the notification so that readers receiving update_succ find
        // the new data.
        cacheFile?.let { writeText(data, it) }
        val context = configSetting?.context ?: return
        runOnMain {
            try {
                context.contentResolver.notifyChange(updateSuccUri, contentObserver)
            } catch (_: Exception) {}
        }
    }

    fun resetAndNotify() {
        // Resets this process directly, then signals the other processes through the reset URI.
        ConfigPresenter.resetConfig()
        val context = configSetting?.context ?: return
        runOnMain {
            try {
                context.contentResolver.notifyChange(resetConfigUri, contentObserver)
            } catch (_: Exception) {}
        }
    }

    /**
     * Falls back in steps: insert, then delete if insert throws (each failure is tracked), and
     * only if both fail does the main process take over scheduling and fetch locally.
     */
    fun requestFetch() {
        if (inProcess) {
            ConfigPresenter.fetchConfig()
            return
        }
        val context = configSetting?.context ?: return
        try {
            context.contentResolver.insert(fetchUpdateUri, ContentValues())
        } catch (e: Exception) {
            EventTracker.track("config_ipc_exception")
                .put("item_type", "ipc_insert")
                .put("reason", e.toString())
                .setMode(ConfigPresenter.setting!!.requestReportPercent)
            try {
                context.contentResolver.delete(fetchUpdateUri, null, null)
            }catch (e: Exception) {
                if (isMainProcess(context)) {
                    startFetchScheduler()
                    ConfigPresenter.fetchConfig()
                }
                EventTracker.track("config_ipc_exception")
                    .put("item_type", "ipc_delete")
                    .put("reason", e.toString())
                    .setMode(ConfigPresenter.setting!!.requestReportPercent)
            }
        }
    }

    /**
     * Runs once per process, marks it as the fetching process and schedules at the setting's
     * interval when a setting exists.
     */
    fun startFetchScheduler() {
        if (started) {
            return
        }
        started = true
        inProcess = true
        scheduler = ConfigFetchScheduler()
        configSetting?.let { scheduler?.schedule(it.fetchIntervalInSeconds) }
    }
}
