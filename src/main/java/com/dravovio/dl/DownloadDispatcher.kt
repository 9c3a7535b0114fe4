package com.dravovio.dl

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.db.DbDownloadInfo
import app.download.engine.DownloadMetadataStore
import app.download.engine.DownloadReporter
import app.download.engine.DownloadSettings
import app.download.engine.TaskKeyProvider
import app.download.engine.UrlPrepareModel
import app.download2.BtTaskParam
import app.download2.CheckResult
import app.download2.DownloadUrl
import app.download2.HttpTaskParam
import app.download2.TaskParam
import app.download3.DownloadScopes
import app.download3.DownloadTask
import app.download3.HttpDownloadTaskImpl
import app.download3.ResultCallback
import app.download3.logInfo
import com.dravovio.dl.db.DownloadDatabase
import com.dravovio.dl.model.NetworkMonitor
import com.google.gson.Gson
import download.bt.BtDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.Executors
import app.download2.DownloadTask as TaskInfo

/**
 * The download scheduler behind DownloadManager: it owns the task runners (one per task key,
 * restored from the database on init), queues them so that at most DownloadSettings.maxTasks
 * download at once (oldest first), and publishes the task infos as LiveData.
 *
 * Runner calls (start/pause/pending) run on one dispatcher thread, so scheduling decisions never
 * race each other; the maps are only locked for reads and writes, never while a runner is called.
 */
object DownloadDispatcher : ResultCallback, NetworkMonitor.NetworkChangeCallback {
    private const val TAG = "DownloadDispatcher"
    private val ACTIVE = setOf("START", "RETRY")
    private val WAITING = setOf("WAIT_WIFI", "WAIT_NETWORK")

    private var database: DownloadDatabase? = null
    private val tasks = LinkedHashMap<String, DownloadTask>()
    private val liveTasks = HashMap<String, MutableLiveData<TaskInfo>>()

    /** Keys the scheduler started whose runner has not yet reported a state other than PENDING. */
    private val launching = HashSet<String>()
    // Made anew by each init: the lists belong to one configured session.
    private var pendingLiveData = MutableLiveData<List<TaskInfo>>(emptyList())
    private var completedLiveData = MutableLiveData<List<TaskInfo>>(emptyList())
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private val dispatcherThread = Executors.newSingleThreadExecutor { r -> Thread(r, "download-dispatcher") }

    fun init(dir: File?) {
        val db = DownloadDatabase.getDatabase(dir)
        database = db
        pendingLiveData = MutableLiveData<List<TaskInfo>>(emptyList())
        completedLiveData = MutableLiveData<List<TaskInfo>>(emptyList())
        // The rows are read off the caller's thread (Room refuses the main thread), and the
        // caller waits so that tasks can be looked up as soon as configure returns.
        val runners = runBlocking(Dispatchers.IO) {
            db.downloadInfoDao().getByStates("PENDING", "START", "RETRY", "PAUSE", "ERROR", "SUCCESS", "WAIT_WIFI", "WAIT_NETWORK")
                .map { info ->
                    // A task cut off by the process ending (START/RETRY) queues again, so it
                    // resumes from its saved ranges.
                    if (info.state in ACTIVE) info.state = "PENDING"
                    createRunner(info, db)
                }
        }
        synchronized(tasks) {
            runners.forEach { tasks[it.getDownloadInfo().taskKey] = it }
        }
        NetworkMonitor.addCallback(this)
        publishLists()
        logInfo("$TAG init, ${runners.size} tasks")
        adjustRunningTasks()
    }

    private fun createRunner(info: DbDownloadInfo, db: DownloadDatabase): DownloadTask {
        return if (info.contentType == "application/x-bittorrent" || UrlPrepareModel.isMagnetLink(info.downloadUrl)) {
            BtDownloadManager.INSTANCE.createTask(info, this, db)
        } else {
            HttpDownloadTaskImpl(info, this, db)
        }
    }

    private fun requireDatabase(): DownloadDatabase = checkNotNull(database) { "DownloadDispatcher is not initialized" }

    private fun runner(taskKey: String): DownloadTask? = synchronized(tasks) { tasks[taskKey] }

    private fun snapshot(): List<DownloadTask> = synchronized(tasks) { tasks.values.toList() }

    private fun post(block: () -> Unit) {
        dispatcherThread.execute {
            try {
                block()
            } catch (e: Throwable) {
                app.download3.logError("$TAG dispatch error", e)
            }
        }
    }

    private fun toExtString(ext: Any?): String? = when (ext) {
        null -> null
        is String -> ext
        else -> gson.toJson(ext)
    }

    fun createTask(param: TaskParam): TaskInfo {
        val db = requireDatabase()
        val taskKey = if (param is BtTaskParam && param.taskKey != null) param.taskKey else TaskKeyProvider.generateTaskKey(param.downloadUrl)
        runner(taskKey)?.let { existing ->
            // A task is created once per key; launching it again hands back the existing one.
            logInfo("$TAG createTask, task exists: $taskKey")
            return existing.getTaskInfo()
        }
        val now = System.currentTimeMillis()
        val chunkSize = (param as? HttpTaskParam)?.chunkSize ?: 0L
        val info = DbDownloadInfo(
            taskKey, param.downloadUrl, param.parentDir ?: "", param.filename ?: "",
            (param as? HttpTaskParam)?.threadCount ?: 1, true, "PENDING", -1L, "", 0, null,
            now, now, 0, 0L, chunkSize > 0, if (chunkSize > 0) chunkSize else -1L,
            toExtString(param.extInfo), param.source, param.referrer,
            (param as? HttpTaskParam)?.limitBytesPerSec
        )
        val runner = if (param is BtTaskParam) BtDownloadManager.INSTANCE.createBtTask(param, this, db) else createRunner(info, db)
        synchronized(tasks) { tasks[taskKey] = runner }
        runner.saveDownloadInfo(runner.getDownloadInfo())
        DownloadReporter.reportLaunch(
            taskKey, param.downloadUrl.url, param.source ?: "", param.referrer ?: "", runner.getDownloadType(),
            false, false, info.extInfoData
        )
        onResult(runner.getTaskInfo())
        adjustRunningTasks()
        return runner.getTaskInfo()
    }

    /** Starts queued tasks while slots are free, or queues the newest running ones when too many run. */
    fun adjustRunningTasks() = post {
        val all = snapshot()
        val active = all.filter { it.getStatus() in ACTIVE || it.getDownloadInfo().taskKey.let { key -> synchronized(tasks) { key in launching } } }
        var free = DownloadSettings.maxTasks - active.size
        if (free < 0) {
            active.sortedByDescending { it.getDownloadInfo().createTime }.take(-free).forEach {
                val key = it.getDownloadInfo().taskKey
                synchronized(tasks) { launching.remove(key) }
                it.pending()
            }
            return@post
        }
        for (task in all) {
            if (free <= 0) break
            val key = task.getDownloadInfo().taskKey
            if (task.getStatus() == "PENDING" && synchronized(tasks) { key !in launching }) {
                synchronized(tasks) { launching.add(key) }
                task.start()
                free--
            }
        }
    }

    fun startTask(taskKey: String) = post {
        val task = runner(taskKey) ?: return@post
        if (task.getStatus() in ACTIVE || task.getStatus() == "SUCCESS") return@post
        // A started task joins the queue; the scheduler starts it when a slot is free.
        if (task.getStatus() != "PENDING") task.pending()
        adjustRunningTasks()
    }

    fun pauseTask(taskKey: String) = post {
        val task = runner(taskKey) ?: return@post
        synchronized(tasks) { launching.remove(taskKey) }
        if (task.getStatus() != "SUCCESS") task.pause()
        adjustRunningTasks()
    }

    fun startPendingTasks() = post {
        snapshot().forEach {
            val status = it.getStatus()
            if (status == "PAUSE" || status == "ERROR" || status in WAITING) it.pending()
        }
        adjustRunningTasks()
    }

    fun pauseAllTasks() = post {
        synchronized(tasks) { launching.clear() }
        snapshot().forEach {
            val status = it.getStatus()
            if (status != "SUCCESS" && status != "PAUSE") it.pause()
        }
    }

    /**
     * Waiting tasks queue again when the network they wait for is back (any network for
     * WAIT_NETWORK, Wi-Fi or the end of Wi-Fi only for WAIT_WIFI).
     */
    fun onNetworkChanged() = post {
        if (!NetworkMonitor.isNetworkAvailable()) return@post
        val wifiOk = !DownloadSettings.isWifiOnly || NetworkMonitor.isWifiConnected()
        snapshot().forEach {
            val status = it.getStatus()
            if (status == "WAIT_NETWORK" || (status == "WAIT_WIFI" && wifiOk)) it.pending()
        }
        adjustRunningTasks()
    }

    override fun onChanged(networkType: String?) {
        onNetworkChanged()
    }

    override fun onLost() {
        // Running threads fail on their own and the tasks turn WAIT_NETWORK.
    }

    fun deleteTask(taskKey: String, deleteFile: Boolean, callback: ((Boolean) -> Unit)?) {
        deleteTasks(listOf(taskKey), deleteFile, callback)
    }

    fun deleteTasks(taskKeys: List<String>, deleteFile: Boolean, callback: ((Boolean) -> Unit)?) {
        val removed = synchronized(tasks) {
            taskKeys.mapNotNull { key -> tasks.remove(key)?.also { liveTasks.remove(key) } }
        }
        publishLists()
        DownloadScopes.INSTANCE.runScope.launch {
            var ok = removed.size == taskKeys.size
            for (task in removed) {
                try {
                    task.delete(deleteFile)
                    DownloadMetadataStore.removeMetadata(task.getDownloadInfo().taskKey)
                } catch (e: Exception) {
                    app.download3.logError("$TAG delete error", e)
                    ok = false
                }
            }
            adjustRunningTasks()
            withContext(Dispatchers.Main) { callback?.invoke(ok) }
        }
    }

    fun findTaskInfo(taskKey: String): TaskInfo? = runner(taskKey)?.getTaskInfo()

    fun getTaskByKey(taskKey: String): DownloadTask? = runner(taskKey)

    fun updateTaskUrl(taskKey: String, downloadUrl: DownloadUrl, callback: ((Boolean) -> Unit)?) {
        val task = runner(taskKey)
        if (task != null) {
            task.getDownloadInfo().downloadUrl = downloadUrl
            task.getTaskInfo().setDownloadUrl(downloadUrl)
            task.saveDownloadInfo(task.getDownloadInfo())
            onResult(task.getTaskInfo())
        }
        mainHandler.post { callback?.invoke(task != null) }
    }

    /** The file of a task was moved by the app: the record follows it (the file is not touched). */
    fun updateTaskFile(oldFile: File, newFile: File, callback: ((Boolean) -> Unit)?) {
        val task = snapshot().firstOrNull {
            File(it.getDownloadInfo().fileDir, it.getDownloadInfo().fileName).absolutePath == oldFile.absolutePath
        }
        if (task != null) {
            val info = task.getDownloadInfo()
            info.fileDir = newFile.parentFile?.absolutePath ?: ""
            info.fileName = newFile.name
            task.getTaskInfo().setFileDir(info.fileDir)
            task.getTaskInfo().setFileName(info.fileName)
            task.saveDownloadInfo(info)
            onResult(task.getTaskInfo())
        }
        mainHandler.post { callback?.invoke(task != null) }
    }

    fun updateTaskExtInfo(taskKey: String, newExtObj: Any?, callback: ((Boolean) -> Unit)?) {
        val task = runner(taskKey)
        if (task != null) {
            val ext = toExtString(newExtObj)
            task.getDownloadInfo().setExtInfoData(ext)
            task.getTaskInfo().setExtInfo(ext)
            task.getTaskInfo().extInfoObj = newExtObj
            task.saveDownloadInfo(task.getDownloadInfo())
            onResult(task.getTaskInfo())
        }
        mainHandler.post { callback?.invoke(task != null) }
    }

    /** Speed up: opens the task's speed-limit window for the given time (DownloadManager.speedUpTask). */
    fun updateTaskLength(taskKey: String, currentTimeMs: Long) {
        val task = runner(taskKey) as? HttpDownloadTaskImpl ?: return
        val info = task.getDownloadInfo()
        task.setSpeedLimit(currentTimeMs)
        DownloadReporter.reportSpeedUp(
            taskKey, info.downloadUrl.url, info.downloadSource ?: "", info.referrer ?: "",
            task.getDownloadType(), false, info.extInfoData
        )
    }

    fun getAutoManageLiveTaskInfo(taskKey: String): LiveData<TaskInfo> = synchronized(tasks) {
        liveTasks.getOrPut(taskKey) {
            MutableLiveData<TaskInfo>().also { live -> tasks[taskKey]?.let { live.postValue(it.getTaskInfo()) } }
        }
    }

    /** Tasks not finished yet, oldest first. */
    fun getPendingLiveData(): LiveData<List<TaskInfo>> = pendingLiveData

    /** Finished tasks, oldest first. */
    fun getCompletedLiveData(): LiveData<List<TaskInfo>> = completedLiveData

    private fun publishLists() {
        val infos = snapshot().map { it.getTaskInfo() }.sortedBy { it.createTime }
        pendingLiveData.postValue(infos.filter { it.state != "SUCCESS" })
        completedLiveData.postValue(infos.filter { it.state == "SUCCESS" })
    }

    /** Every state change and progress tick of a runner. */
    override fun onResult(task: TaskInfo) {
        val live = synchronized(tasks) {
            if (tasks[task.taskKey] == null) return
            liveTasks[task.taskKey]
        }
        live?.postValue(task)
        publishLists()
        if (task.state != "PENDING") {
            val wasLaunching = synchronized(tasks) { launching.remove(task.taskKey) }
            // A slot frees up when a task leaves START/RETRY.
            if (task.state !in ACTIVE || wasLaunching) adjustRunningTasks()
        }
    }

    fun checkUrl(downloadUrl: DownloadUrl, isVideo: Boolean, onResult: (CheckResult) -> Unit): Job {
        return DownloadScopes.INSTANCE.runScope.launch {
            val start = System.currentTimeMillis()
            val key = TaskKeyProvider.generateTaskKey(downloadUrl)
            DownloadReporter.reportCheckUrlStart(key, downloadUrl.url)
            val result = UrlPrepareModel.resolve(downloadUrl)
            DownloadReporter.reportCheckUrlEnd(
                key, downloadUrl.url, result.resultCode.toString(), System.currentTimeMillis() - start,
                if (UrlPrepareModel.isHttpUrl(downloadUrl)) "http" else "bt"
            )
            withContext(Dispatchers.Main) { onResult(result) }
        }
    }

    fun clearAll() {
        NetworkMonitor.removeCallback(this)
        val all = synchronized(tasks) {
            val list = tasks.values.toList()
            tasks.clear()
            liveTasks.clear()
            launching.clear()
            list
        }
        all.forEach { it.forceInterrupt() }
        publishLists()
        database = null
    }
}
