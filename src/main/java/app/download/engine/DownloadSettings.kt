package app.download.engine

import app.download2.DeviceInfo
import app.download2.DownloadConfig
import app.download2.DownloadFilePostProcessor
import app.download2.DownloadSource
import app.download2.FileMergeCallback
import java.io.File

/**
 * The engine's runtime settings, taken from the app's DownloadConfig on DownloadManager.configure
 * (the engine, reporter and scope code read them here). maxTasks and wifiOnly change at run time
 * through DownloadManager.configMaxTasks / configWifiOnly.
 */
object DownloadSettings {
    /** Tasks that may download at once. */
    var maxTasks = 2
    var isWifiOnly = false
    var isDebug = false

    /** Waits for the network (WAIT_NETWORK) instead of failing when it is lost. */
    var isWaitNetworkEnabled = true
    var maxRetryCount = -1
    var supportHls = true
    var useScopeStorageFileProcessor = true
    var downloadDir: File? = null
    var btInfoHost: String? = null
    var customDataSourceProvider: DownloadSource? = null
    var encryptVideoDataSourceFactory: DeviceInfo? = null
    var hlsFileMergeAction: FileMergeCallback? = null
    var downloadFilePostProcessors: List<DownloadFilePostProcessor> = emptyList()

    /** Maps a task's ext map to the extra fields of its download_data events. */
    var extraMapper: ((Map<String, String>) -> Map<String, String>)? = null
    var isReportDisabled = false

    /** A blocking reader (the player) pauses the background readers of the same cache. */
    var isReadPriorityEnabled = true

    /** Files at or below this size get one range whatever the task's thread count. */
    const val multiThreadThreshold = 1024L * 1024L

    /** Cap of the task-level retry back-off (2 s, 4 s, 8 s...). */
    const val maxRetryDelay = 60_000L

    /** Cap of the thread-level retry back-off. */
    const val maxBackoffMillis = 16_000L

    /** A download thread reports progress to the cache after this many bytes. */
    const val maxBytesPerRound = 512L * 1024L

    /** Bytes of one span an encrypted play-while-downloading read copies into the cache. */
    var cacheLimit = 128L * 1024L * 1024L

    fun configure(config: DownloadConfig) {
        maxTasks = config.maxDownloadTask
        isWifiOnly = config.wifiOnly
        isDebug = config.isDebugMode
        isWaitNetworkEnabled = config.isEnableWaitNetwork
        maxRetryCount = config.maxRetryCount
        supportHls = config.supportHls
        useScopeStorageFileProcessor = config.useScopeStorageFileProcessor
        downloadDir = config.downloadDir
        btInfoHost = config.btInfoHost
        customDataSourceProvider = config.customDataSourceProvider
        encryptVideoDataSourceFactory = config.encryptVideoDataSourceFactory
        hlsFileMergeAction = config.hlsFileMergeAction
        downloadFilePostProcessors = config.downloadFilePostProcessors ?: emptyList()
        extraMapper = config.generateStatisticsExtParamsCallback?.let { cb -> { map: Map<String, String> -> cb.invoke(map) } }
        config.cacheConfig?.let { cacheLimit = it.taskMaxCacheSize }
    }

    fun release() {
        maxTasks = 2
        isWifiOnly = false
        isDebug = false
        customDataSourceProvider = null
        encryptVideoDataSourceFactory = null
        hlsFileMergeAction = null
        downloadFilePostProcessors = emptyList()
        extraMapper = null
    }
}
