/*
 * Runs a started service that shows one download notification (id 103) and keeps it in step with
 * the unfinished task list from DownloadManager. onCreate builds the channel and a single shared
 * builder, may go foreground, and registers taskListObserver; each list change reaches
 * updateNotification, which attaches a TaskObserver to each newly active task key and rewrites the
 * notification text. TaskObservers count successes and record failed keys, and updateNotification
 * reads those counts for the summary it posts once no task is active, when it also leaves
 * foreground and stops the service. A success also schedules handleTaskCompletion, which updates
 * the video record on the IO dispatcher or asks the media scanner to index the file.
 */
package com.dravovio.app.download

import app.common.LocaleContextWrapper
import app.common.MmkvStore
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import app.download2.DownloadManager
import app.download2.DownloadTask
import com.dravovio.app.android.R
import analytics.EventTracker
import app.common2.AppForegroundMonitor
import app.common2.NotificationConfig
import app.common2.SizeFormatter
import app.util.PLog
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import md.data.DataManagerProvider
import app.config2.FileCategory
import app.context.AppContextHolder
import wd.NotificationIntentHelper
import wd.TaskCategories

class DownloadService : Service() {
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Keyed by taskKey; updateNotification adds an entry the first time a key is active, and the
     * entry stays after its observer is detached on SUCCESS, so the same key is never observed
     * twice; onDestroy detaches every entry.
     */
    private val taskObservers = HashMap<String, Observer<DownloadTask>>()
    /**
     * Records whether startForeground has run, so onCreate and onStartCommand promote the service
     * at most once until updateNotification leaves foreground.
     */
    private var isForeground = false

    companion object {
        /**
         * Process-wide flag, set only after a start call returns without throwing and cleared in
         * onDestroy.
         */
        private var isServiceRunning = false

        fun startDownloadService(context: Context) {
            // While the flag is set, repeated calls send no intent.
            if (isServiceRunning) return


            val intent = Intent(context, DownloadService::class.java)
            // startService throws IllegalStateException on Android 8+ when the app may not start
            // background services; the fallback below starts it as a foreground service instead.
            try {
                context.startService(intent)
                isServiceRunning = true
            } catch (e: IllegalStateException) {
                // 在Android 8.0及以上版本，需要使用startForegroundService
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // A service started this way must call startForeground soon after, which
                        // onStartCommand does when isForeground is still false.
                        context.startForegroundService(intent)
                        isServiceRunning = true
                    } catch (e: Exception) {
                        // 忽略异常
                    }
                }
            }
        }

        fun stopDownloadService(context: Context) {
            context.stopService(Intent(context, DownloadService::class.java))
        }

        /**
         * The channel id must match the one the builder uses in onCreate; sound, lights and
         * vibration are off so each count update stays silent.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun createDownloadChannel(): NotificationChannel {
            return NotificationChannel(
                "channel_id_download_service",
                "DownloadService",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setSound(null, null)
                vibrationPattern = longArrayOf(0)
                enableLights(false)
                enableVibration(false)
            }
        }
    }


    /**
     * Only started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        PLog.error("DownloadService", "onCreate")

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on API 26+; creating one with an existing id on a later onCreate
            // does not add a second channel.
            notificationManager?.createNotificationChannel(createDownloadChannel())
        }

        // 构建前台服务通知
        notificationBuilder = NotificationCompat.Builder(this, "channel_id_download_service")
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(getString(R.string.task_downloading))
            .setShowWhen(true)
            .setOngoing(true)
            .setAutoCancel(false)
            .setVibrate(longArrayOf(0))
            .setContentIntent(NotificationIntentHelper.getClickIntent(this, true))

        if (NotificationConfig.isGroupEnabled()) {
            notificationBuilder?.setGroup("download_group")
        }

        // When the app is in the foreground, onCreate skips startForeground but still registers
        // the task list observer. onStartCommand still promotes the service with the same
        // notification.
        try {
            if (!AppForegroundMonitor.instanceHolder.isForeground()) {
                // Every notify call in this class uses id 103, so progress text and the final
                // summary replace one another in a single notification.
                startForeground(103, notificationBuilder!!.build())
                isForeground = true
            }

            // The list of unfinished tasks: the states counted below are never in the completed
            // list getCompletedTasks returns.
            DownloadManager.getPendingTasks().observeForever(taskListObserver)
        } catch (e: Exception) {
            // Any failure while promoting or registering stops the service, and onDestroy then
            // runs its cleanup.
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        PLog.error("DownloadService", "onDestroy")

        stopForeground(true)
        isForeground = false

        // Cleanup errors are swallowed so that isServiceRunning is still reset below.
        try {
            DownloadManager.getPendingTasks().removeObserver(taskListObserver)
            taskObservers.forEach {
                DownloadManager.observeTask(it.key).removeObserver(it.value)
            }
        } catch (e: Exception) {
            // 捕获清理过程中可能的异常
        }

        // Clearing the flag lets the next startDownloadService call start the service again.
        isServiceRunning = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PLog.error("DownloadService", "onStartCommand")
        // Runs on every start request; promotes only if onCreate skipped it because the app was in
        // the foreground.
        if (!isForeground) {
            startForeground(103, notificationBuilder!!.build())
            isForeground = true
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(intent: Intent?) {
        PLog.error("DownloadService", "onTaskRemoved")
        // 当用户从最近任务中移除应用时调用
        stopSelf() // 确保服务停止
        super.onTaskRemoved(intent)
    }

    /**
     * Property initializers run during construction, before onCreate, so this observer already
     * exists when onCreate registers it.
     */
    private val taskListObserver = Observer<List<DownloadTask>> {
        updateNotification(it)
    }

    /**
     * Holds the active count last shown; compared with each new list so the notification is
     * redrawn only when the count changes.
     */
    private var downloadingCount = AtomicInteger(0)
    /**
     * successCount and failedTaskIds are never reset here, so they cover every task finished
     * during this service instance.
     */
    private var successCount = AtomicInteger(0)
    /**
     * A set, so a task reporting ERROR more than once counts as one failure.
     */
    private var failedTaskIds: MutableSet<String> = mutableSetOf()

    private fun updateNotification(t: List<DownloadTask>) {
        // Only these three states count as active; a list with no task in them is handled as the
        // end of the batch.
        val downloading = t.filter {
            it.state in arrayOf("START", "RETRY", "PENDING")
        }
        val localedContext = localizedContext
        if (downloading.isNotEmpty()) {
            // A count of 0 means this is the first active list since creation or the last summary,
            // so the impression event is reported once per batch.
            if (downloadingCount.get() == 0) {
                EventTracker.create("notification_action")
                    .put("act", "imp")
                    .put("type", "downloading")
                    .report()
            }

            notificationBuilder!!.setAutoCancel(false)
            notificationBuilder!!.setOngoing(true)
            notificationBuilder!!.setContentIntent(NotificationIntentHelper.getClickIntent(this, true))
            // Attaches a per-task observer to each active key not seen before; those observers
            // feed successCount and failedTaskIds.
            downloading.forEach {
                if (taskObservers[it.taskKey] == null) {
                    val to = TaskObserver()
                    DownloadManager.observeTask(it.taskKey).observeForever(to)
                    taskObservers[it.taskKey] = to
                }
            }

            // Example: going from 3 active tasks to 2 sets the count to 2 and shows the plural
            // text for 2; swapping one task for another at 2 active redraws nothing.
            if (downloading.size != downloadingCount.get()) {
                downloadingCount.set(downloading.size)
                notificationBuilder!!.setContentTitle(localedContext.resources.getString(R.string.task_downloading))
                notificationBuilder!!.setContentText(
                    localedContext.resources.getQuantityString(
                        R.plurals.tip_task_downloading,
                        downloadingCount.get(),
                        downloadingCount.get()
                    )
                )
                if (downloadingCount.get() != 0) {
                    notificationManager!!.notify(103, notificationBuilder!!.build())
                }
            }

        } else {
            // No active task is left: the notification becomes dismissible and its click intent is
            // rebuilt with false.
            notificationBuilder!!.setAutoCancel(true)
            notificationBuilder!!.setOngoing(false)
            notificationBuilder!!.setContentIntent(NotificationIntentHelper.getClickIntent(this, false))

            // The ongoing notification is removed here, and the summary is posted afterwards under
            // the same id so it stays visible.
            stopForeground(true)
            isForeground = false

            stopDownloadService(this)

            // Formats the finished title with an empty argument array.
            notificationBuilder!!.setContentTitle(
                String.format(
                    localedContext.resources.getString(R.string.task_downloading_finished),
                    *arrayOfNulls<Any>(0)
                )
            )

            // Example: 0 successes and 2 failures gives only the failure text; 3 and 1 give the
            // success text, a comma and the failure text; 3 and 0 give only the success text.
            val contentStr = when {
                successCount.get() == 0 -> {
                    localedContext.resources.getQuantityString(
                        R.plurals.task_downloading_finished_content_fail,
                        failedTaskIds.size,
                        failedTaskIds.size
                    )
                }

                failedTaskIds.isNotEmpty() -> {
                    localedContext.resources.getQuantityString(
                        R.plurals.task_downloading_finished_content_suc,
                        successCount.get(),
                        successCount.get()
                    ) + localedContext.resources.getString(R.string.comma) + localedContext.resources.getQuantityString(
                        R.plurals.task_downloading_finished_content_fail,
                        failedTaskIds.size,
                        failedTaskIds.size
                    )
                }

                else -> {
                    localedContext.resources.getQuantityString(
                        R.plurals.task_downloading_finished_content_suc,
                        successCount.get(),
                        successCount.get()
                    )
                }
            }

            // Resetting makes the next active list count as a new batch and report its impression
            // again.
            downloadingCount.set(0)

            // With no recorded outcome, e.g. an empty list right after onCreate, no summary is
            // posted and no event is reported.
            if (successCount.get() != 0 || failedTaskIds.isNotEmpty()) {
                notificationBuilder!!.setContentText(contentStr)
                notificationManager!!.notify(103, notificationBuilder!!.build())
                EventTracker.create("notification_action")
                    .put("act", "imp")
                    .put("type", "download_finish")
                    .report()
            }
        }
    }

    inner class TaskObserver : Observer<DownloadTask> {
        override fun onChanged(t: DownloadTask) {
            if (t != null) {
                PLog.info(
                    "DownloadService",
                    "t.state = ${t.state}" + "  " + SizeFormatter.formatSize(t.downloadedBytes) + "/" + SizeFormatter.formatTotalSize(
                        t.contentLength
                    )
                )
                // On SUCCESS the task is counted, its follow-up is scheduled and its observer is
                // detached so later updates are ignored.
                if (t.state == "SUCCESS") {
                    successCount.getAndIncrement()

                    // The Handler takes the current thread's looper; handleTaskCompletion runs
                    // 2000 ms later with the application context.
                    Handler().postDelayed({
                        AppContextHolder.getContext().let {
                            handleTaskCompletion(it, t)
                        }
                    }, 2000)

                    taskObservers[t.taskKey]?.let {
                        DownloadManager.observeTask(t.taskKey).removeObserver(it)
                    }

                    // Redraws with the current downloadingCount, which updateNotification may not
                    // yet have changed for this task.
                    notificationBuilder!!.setContentText(
                        resources.getQuantityString(
                            R.plurals.tip_task_downloading,
                            downloadingCount.get(),
                            downloadingCount.get()
                        )
                    )

                    if (downloadingCount.get() != 0) {
                        notificationManager!!.notify(103, notificationBuilder!!.build())
                    }
                } else if (t.state == "ERROR") {
                    // Failed keys are only recorded here; they are read when the summary is built.
                    failedTaskIds.add(t.taskKey)
                }
            }
        }
    }

    private fun notifyMediaScanner(context: Context, path: String?, uri: Uri?) {
        // Broadcasts with the URI the scanner passed to its callback; that URI may be null.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(intent)
    }

    // 更新媒体库
    private fun scanMediaFiles(context: Context, paths: Array<String>) {
        // A null MIME type array lets the scanner infer each type from the file extension.
        MediaScannerConnection.scanFile(context, paths, null) { path, uri ->
            notifyMediaScanner(context, path, uri)
        }
    }

    /**
     * Maps the task to a category and type: video types update the stored record, media types are
     * scanned, and any other type is not handled.
     */
    fun handleTaskCompletion(context: Context, t: DownloadTask) {
        PLog.info("DownloadService", "download list ${DownloadManager.getCompletedTasks().value}")
        // 根据分类处理任务结果
        val category = TaskCategories.categoryOf(t)

        when (TaskCategories.typeOf(category)) {
            FileCategory.videoCategory() -> {
                t.downloadUrl.uuid?.let {
                    // GlobalScope is not tied to this service, so the update keeps running after
                    // the service stops; it runs only when the URL's uuid is non-null.
                    GlobalScope.launch(Dispatchers.IO) {
                        downloadSucceed(it, t)
                    }
                }
            }

            FileCategory.mediaCategory() -> {
                scanMediaFiles(context, arrayOf(File(t.fileDir, t.fileName).path))
            }

        }
    }

    private var cachedLocale: String? = null


    /**
     * Looks up the video by key; join waits for the path update to finish before the extension map
     * is written; saveVideoByPath runs whether or not a record was found.
     */
    private suspend fun downloadSucceed(videoKey: String, taskInfo: DownloadTask) {
        val video =
            DataManagerProvider.getDataManager().getVideoById(videoKey)
        var filePath = File(taskInfo.fileDir, taskInfo.fileName).path
        if (video != null) {
            DataManagerProvider.getDataManager()
                .updateVideoPath(
                    video.id,
                    filePath
                ).join()
            // Sets key_ext_video_type to "0" in the record's extension map before it is written
            // back.
            video.extMapInfo["key_ext_video_type"] = "0"
            DataManagerProvider.getDataManager()
                .updateVideoExt(
                    video.id,
                    video.extMapInfo
                )
            video.putExtMapInfo(video.extMapInfo)
        }

        DataManagerProvider.getDataManager().saveVideoByPath(filePath, true, null, "")
    }

    /**
     * A wrapping failure is logged and the base context is still attached; the locale stored at
     * attach time is cached for localizedContext.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            newBase?.let {
                LocaleContextWrapper.instance.wrapContext(it)
            }
        } catch (e: Exception) {
            PLog.errorWithThrowable("DownloadService", "attachBaseContext", e)
        }
        super.attachBaseContext(newBase)
        // 在对象创建时缓存当前语言
        cachedLocale = MmkvStore.instance.getString("kLocaleKey", "")
    }

    /**
     * Compares the stored locale with the one cached at attach time; e.g. cached "en" and now "fr"
     * returns a newly wrapped context on each call, because cachedLocale is not updated here.
     */
    private val localizedContext: Context
        get() {
            // 只在语言变化时更新
            val currentLocale = MmkvStore.instance.getString("kLocaleKey", "")
            return if (currentLocale != cachedLocale) {
                LocaleContextWrapper.instance.wrapContext(baseContext)
            } else {
                baseContext
            }
        }
}
