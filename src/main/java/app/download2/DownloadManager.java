/*
 * Static facade over the download engine. configure wires the task-key factory, HTTP interceptors,
 * settings, cache, metadata database and dispatcher from one DownloadConfig. Most other calls
 * first pass checkConfigured, then log and delegate to DownloadDispatcher. The static configured
 * flag is the shared state that enforces the call order configure, then use, then release; release
 * clears it so configure may run again. Loading the class initializes the network monitor with the
 * app context. Proxy URL creation and cache lookups go to ProxyManager instead and do not require
 * configure.
 */
package app.download2;

import static app.download3.DownloadUtilsKt.logInfo;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import analytics.EventTracker;
import app.context.AppContextHolder;
import app.download.datasource.HttpClientManager;
import app.download.engine.DownloadMetadataStore;
import app.download.engine.DownloadSettings;
import app.download.engine.TaskKeyProvider;
import app.speedlimit.ProxyManager;
import com.dravovio.dl.DownloadDispatcher;
import com.dravovio.dl.model.NetworkMonitor;
import download.cache.CacheManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

import java.io.File;
import java.util.List;

public final class DownloadManager {

    private static final String TAG = "DownloadManger";

    /**
     * Set only at the end of configure and cleared by release; checkConfigured reads it to reject
     * calls made outside that window.
     */
    public static boolean configured;
    public static final DownloadManager INSTANCE = new DownloadManager();

    static {
        // Runs once, when the class is first used, so the network monitor is initialized with the
        // app context independently of configure.
        NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
        Context context = AppContextHolder.getContext();
        networkMonitor.init(context);
    }

    public static void checkConfigured() {
        if (!configured) {
            throw new IllegalStateException("Please call config method first!!!");
        }
    }

    /**
     * 配置
     */
    public static void configure(DownloadConfig downloadConfig) {
        // One-shot: a second call throws until release has reset the flag.
        if (configured) {
            throw new IllegalStateException("DownloadManager can't config again!");
        }
        logInfo(TAG + " config = " + downloadConfig);
        // The metadata store and the dispatcher both receive the same database directory from the
        // config.
        TaskKeyProvider.INSTANCE.setTaskKeyFactory(downloadConfig.getTaskKeyFactory());
        HttpClientManager.INSTANCE.init(downloadConfig.getInterceptors());
        DownloadSettings.INSTANCE.configure(downloadConfig);

        CacheManager.INSTANCE.config(downloadConfig.getCacheConfig());
        DownloadMetadataStore.INSTANCE.initDatabase(downloadConfig.getDatabaseDir());
        DownloadDispatcher.INSTANCE.init(downloadConfig.getDatabaseDir());
        // Set last, so if any earlier step throws, the flag stays false and checkConfigured keeps
        // rejecting calls.
        configured = true;
    }

    /**
     * 开始所有任务
     */
    public static void startAll() {
        checkConfigured();
        logInfo(TAG + " startAll");
        DownloadDispatcher.INSTANCE.startPendingTasks();
    }

    /**
     * 暂停所有任务
     */
    public static void pauseAll() {
        checkConfigured();
        logInfo(TAG + " pauseAll");
        DownloadDispatcher.INSTANCE.pauseAllTasks();
    }

    /**
     * 配置同时下载任务的数量
     */
    public static void configMaxTasks(int maxTasks) {
        // No checkConfigured here: the limit is stored in settings first, then the dispatcher
        // adjusts its running tasks to it.
        logInfo(TAG + " configMaxDownloadTask = " + maxTasks);
        DownloadSettings.INSTANCE.setMaxTasks(maxTasks);
        DownloadDispatcher.INSTANCE.adjustRunningTasks();
    }

    /**
     * 是否只在wifi下下载。
     */
    public static void configWifiOnly(boolean wifiOnly) {
        logInfo(TAG + " configWifiOnly = " + wifiOnly);
        DownloadSettings.INSTANCE.setWifiOnly(wifiOnly);
        // The dispatcher re-evaluates its tasks as it does after a network change, so the new
        // Wi-Fi rule is applied to them.
        DownloadDispatcher.INSTANCE.onNetworkChanged();
    }

    /**
     * 创建任务
     */
    public static DownloadTask launchTask(TaskParam taskParam) {
        checkConfigured();
        logInfo(TAG + " launchTask = " + taskParam);
        // Returns the task the dispatcher created for this parameter set.
        return DownloadDispatcher.INSTANCE.createTask(taskParam);
    }

    /**
     * 暂停下载
     */
    public static void pauseTask(String taskKey) {
        checkConfigured();
        logInfo(TAG + " pauseTask = " + taskKey);
        DownloadDispatcher.INSTANCE.pauseTask(taskKey);
    }

    /**
     * 启动/重新下载任务
     */
    public static void startTask(String taskKey) {
        checkConfigured();
        logInfo(TAG + " startTask = " + taskKey);
        DownloadDispatcher.INSTANCE.startTask(taskKey);
    }

    /**
     * 删除任务
     */
    public static void deleteTask(String taskKey, boolean deleteFile, Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        logInfo(TAG + " deleteTask = " + taskKey + " deleteFile = " + deleteFile);
        // The outcome arrives through the callback, not a return value.
        DownloadDispatcher.INSTANCE.deleteTask(taskKey, deleteFile, callback);
    }

    /**
     * 根据taskKey获取任务
     */
    public static DownloadTask getTask(String taskKey) {
        checkConfigured();
        return DownloadDispatcher.INSTANCE.findTaskInfo(taskKey);
    }

    /**
     * 修改任务的下载地址
     */
    public static void updateTaskUrl(String taskKey, DownloadUrl downloadUrl, Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        logInfo(TAG + " updateTaskUrl = " + taskKey);
        DownloadDispatcher.INSTANCE.updateTaskUrl(taskKey, downloadUrl, callback);
    }

    /**
     * 修改文件的存放地址
     */
    public static void updateTaskFile(File oldFile, File newFile, Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        logInfo(TAG + " updateTaskFile oldFile = " + oldFile + ", newFile = " + newFile);
        DownloadDispatcher.INSTANCE.updateTaskFile(oldFile, newFile, callback);
    }

    /**
     * 监听任务
     */
    public static LiveData<DownloadTask> observeTask(String taskKey) {
        checkConfigured();
        return DownloadDispatcher.INSTANCE.getAutoManageLiveTaskInfo(taskKey);
    }

    /**
     * 加速任务
     */
    public static void speedUpTask(String taskKey, long currentTimeMs) {
        checkConfigured();
        logInfo(TAG + " speedUpTask = " + taskKey + ", speedUpTime = " + currentTimeMs);
        // The given time is passed on as the argument to the dispatcher's updateTaskLength.
        DownloadDispatcher.INSTANCE.updateTaskLength(taskKey, currentTimeMs);
    }

    public static String createProxyUrl(DownloadUrl downloadUrl, UrlProxyParam urlProxyParam) {
        // A decrypting proxy needs the encrypted video data source factory in settings; without it
        // this throws before any proxy work. This method does not call checkConfigured.
        if (urlProxyParam != null && urlProxyParam.getVideoDecrypt()
                && DownloadSettings.INSTANCE.getEncryptVideoDataSourceFactory() == null) {
            throw new RuntimeException("Please config encryptVideoDataSourceFactory first!!!");
        }
        logInfo(TAG + " createProxyUrl = " + downloadUrl + ", urlProxyParam = " + urlProxyParam);
        String proxyUrl;
        try {
            proxyUrl = ProxyManager.INSTANCE.createProxyUrl(downloadUrl, urlProxyParam);
        } catch (Exception e) {
            // Any proxy failure is reported as a proxy_url_fail event carrying the URL, the param
            // and the stack trace; the plain URL is then returned, so callers still get a string.
            EventTracker.event("proxy_url_fail")
                    .put("item_id", downloadUrl.toString())
                    .put("item_name", String.valueOf(urlProxyParam))
                    .put("ext0", Log.getStackTraceString(e))
                    .report();
            proxyUrl = downloadUrl.getUrl();
        }
        return proxyUrl;
    }

    public static boolean isCached(String url) {
        // Delegates straight to ProxyManager without checkConfigured.
        return ProxyManager.INSTANCE.isCached(url);
    }

    /**
     * 修改扩展信息
     */
    public static void updateTaskExtObj(String taskKey, Object newExtObj, Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        logInfo(TAG + " updateTaskExtObj = " + taskKey);
        DownloadDispatcher.INSTANCE.updateTaskExtInfo(taskKey, newExtObj, callback);
    }

    public static void release() {
        logInfo(TAG + " release");
        // The flag is cleared first. Teardown then runs dispatcher, metadata store, cache,
        // settings, HTTP client and key factory, roughly the reverse of configure, after which
        // configure may run again.
        configured = false;
        DownloadDispatcher.INSTANCE.clearAll();
        DownloadMetadataStore.INSTANCE.closeDatabase();
        CacheManager.INSTANCE.release();
        DownloadSettings.INSTANCE.release();
        HttpClientManager.INSTANCE.reset();
        TaskKeyProvider.INSTANCE.clearTaskKeyFactory();
    }

    /**
     * The dispatcher's completed tasks.
     */
    public static LiveData<List<DownloadTask>> getCompletedTasks() {
        checkConfigured();
        return DownloadDispatcher.INSTANCE.getCompletedLiveData();
    }

    /**
     * The dispatcher's pending (not yet finished) tasks.
     */
    public static LiveData<List<DownloadTask>> getPendingTasks() {
        checkConfigured();
        return DownloadDispatcher.INSTANCE.getPendingLiveData();
    }

    /**
     * 删除任务
     */
    public static void deleteTasks(List<String> taskKeys, boolean deleteFile, Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        // taskKeys must be non-null, since its size is read for the log line.
        logInfo(TAG + " deleteTasks count:" + taskKeys.size() + " deleteFile = " + deleteFile);
        DownloadDispatcher.INSTANCE.deleteTasks(taskKeys, deleteFile, callback);
    }

    public static Job checkUrl(DownloadUrl downloadUrl, boolean isVideo, Function1<? super CheckResult, Unit> onResult) {
        checkConfigured();
        logInfo(TAG + " checkUrl = " + downloadUrl);
        // Returns the coroutine Job running the check, which the caller can cancel; the result
        // itself arrives through onResult.
        return DownloadDispatcher.INSTANCE.checkUrl(downloadUrl, isVideo, onResult);
    }
}
