/*
 * Keeps a size-limited disk cache of download spans, grouped into one TaskCache per task key.
 * config validates the limits, creates a cache subdirectory, opens the database, then rebuilds the
 * task map on a background coroutine. initialized stays closed until that rebuild finishes, and
 * getOrCreateTask and removeTaskSafely block on it. Every TaskCache reports added and removed
 * spans to one shared listener; it sums the evictable span lengths and, when the sum passes
 * maxCacheSize, removes whole tasks, least recently touched first. release cancels the rebuild and
 * clears the state, so config can be called again.
 */
package download.cache

import android.os.ConditionVariable
import app.context.AppContextHolder
import app.download3.logDebug
import com.dravovio.dl.db.DownloadDatabase
import fileaccess.FileCompatKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object CacheManager {

    /**
     * Null before config and after release; the checks below treat it as the configured flag.
     */
    private var config: CacheConfig? = null
    private var database: DownloadDatabase? = null
    /**
     * Starts open so nothing blocks before config; config closes it, and the background job
     * reopens it after initialize.
     */
    private val initialized: ConditionVariable = ConditionVariable(true)
    private var initializeJob: Job? = null
    private val cacheTasks = HashMap<String, TaskCache>()

    private val spanListener = object : SpanListener {
        // The running total covers only spans that isEvictable accepts, and the same test is
        // applied on add and on remove so the total stays balanced.
        private var currentSize = 0L

        override fun onSpanAdded(cacheTask: TaskCache, span: CacheSpan) {
            if(!LruEvictor.companion.isEvictable(span)) {
                return
            }
            synchronized(this) { this.currentSize += span.length }
            // The limit is checked after every addition, so the total exceeds maxCacheSize only
            // until this pass removes tasks.
            evictOverflow()
        }

        override fun onSpanRemoved(cacheTask: TaskCache, span: CacheSpan) {
            if(!LruEvictor.companion.isEvictable(span)) {
                return
            }
            synchronized(this) { this.currentSize -= span.length }
        }

        fun reset() {
            synchronized(this) { currentSize = 0 }
        }

        private fun compareByLatestTouch(h1: TaskCache, h2: TaskCache): Int {
            // Reduced to its sign because the Long difference truncated to Int could flip sign.
            // The least recently touched task goes first.
            val result = h1.latestTouchTimestamp - h2.latestTouchTimestamp
            return when {
                result == 0L -> 0
                result < 0 -> -1
                else -> 1
            }
        }

        // Removes whole tasks, least recently touched first, until the total size is below the
        // limit.
        fun evictOverflow() {
            // config!! throws NullPointerException if release has already cleared config.
            if(synchronized(this) { currentSize } > config!!.maxCacheSize) {
                // Takes a sorted copy under the lock, so the loop below can call removeTask, which
                // takes the lock again for each task, without changing the collection being
                // iterated.
                val tasks = synchronized(cacheTasks) {
                    cacheTasks.values.sortedWith{ h1, h2 ->
                        compareByLatestTouch(h1, h2)
                    }
                }
                for (h in tasks) {
                    // Example: limit 100 and total 130, with tasks of 20 and 15 bytes touched
                    // least recently. Removing the first gives 110 and the second gives 95,
                    // which stops the loop.
                    synchronized(this) { currentSize -= h.currentSize }
                    removeTask(h.taskKey)
                    // The comparison is strict: the loop stops only once the total is below the
                    // limit, not equal to it.
                    if(synchronized(this) { currentSize } < config!!.maxCacheSize) {
                        break
                    }
                }
            }
        }
    }

    fun config(cacheConfig: CacheConfig) {
        if(config != null) {
            // error throws IllegalStateException, so a second config call fails until release
            // resets config.
            error("CacheManage cannot be initialized repeatedly!")
        }
        check(cacheConfig.maxCacheSize > 0) { "CacheConfig maxCacheSize must > 0"}
        check(cacheConfig.taskMaxCacheSize > 0) { "CacheConfig taskMaxCacheSize must > 0"}
        // The total limit must exceed the per-task limit, e.g. 100 and 20 passes while 20 and 20
        // fails.
        check(cacheConfig.maxCacheSize > cacheConfig.taskMaxCacheSize)
        // The directory may be absent, but if the path exists it must be a directory.
        check(!cacheConfig.cacheDir.exists() || cacheConfig.cacheDir.isDirectory)
        // Spans live in a subdirectory, and the stored config holds that path: for a cacheDir of
        // /c, every TaskCache uses /c/xdownload.
        val descendantDir = File(cacheConfig.cacheDir, "xdownload")
        if(!descendantDir.exists()) FileCompatKt.mkdirsCompat(descendantDir, AppContextHolder.getContext())
        this.config = CacheConfig(
            descendantDir,
            cacheConfig.maxCacheSize,
            cacheConfig.taskMaxCacheSize,
            cacheConfig.databaseDir
        )
        // Closed before the launch, so a getOrCreateTask call made during the rebuild waits for
        // it.
        initialized.close()
        // Set before the launch because initialize and each new TaskCache use database!!.
        this.database = DownloadDatabase.getDatabase(cacheConfig.databaseDir)

        // Runs in GlobalScope, so the rebuild is tied to no caller; only release cancels it,
        // through initializeJob.
        initializeJob = GlobalScope.launch {
            initialize()
            initialized.open()
        }
    }

    // Rebuilds the task map from span files in the cache directory and span rows in the database.
    private suspend fun initialize() {
        withContext(Dispatchers.IO) {
            check(config != null) { "Please config CacheManager first!!!" }

            // Creates a task on the first span for its key and attaches the shared listener, so
            // each addSpan feeds the size total and may trigger eviction during the rebuild.
            val loadSpan = span@ { cacheSpan: CacheSpan ->
                val taskKey = cacheSpan.taskKey
                val h = synchronized(cacheTasks) {
                    cacheTasks.getOrPut(taskKey) {
                        TaskCache(taskKey, config!!.cacheDir, config!!.taskMaxCacheSize, this@CacheManager.database!!).apply {
                            addSpanListener(spanListener)
                        }
                    }
                }
                logDebug("CacheManager->initialize cacheSpan key=${cacheSpan.taskKey}  type=${cacheSpan.type}")
                h.addSpan(cacheSpan)
            }
            // These isActive checks let release stop the rebuild between spans.
            if(!isActive) return@withContext
            config!!.cacheDir.listFiles()?.forEach {
                val cacheSpan = CacheSpan.companion.fromFile(it)
                if(!isActive) return@withContext
                if(cacheSpan != null) {
                    loadSpan(cacheSpan)
                } else {
                    // Files that do not parse as spans are deleted from the cache directory.
                    FileCompatKt.deleteCompat(it, AppContextHolder.getContext())
                }
            }
            // Database rows are loaded after the files; rows that do not convert to a span are
            // deleted from the table.
            val spans = database!!.cacheDlSpanDao().all
            if (spans != null) {
                for (span in spans) {
                    val cacheSpan = CacheSpan.companion.fromDbSpan(span)
                    if(!isActive) return@withContext
                    if(cacheSpan != null) {
                        loadSpan(cacheSpan)
                    } else {
                        database!!.cacheDlSpanDao().delete(span)
                    }
                }
            }
        }
    }

    fun release() {
        this.initializeJob?.cancel()
        this.cacheTasks.clear()
        this.config = null
        // Resets the total, so the next config starts counting from zero.
        spanListener.reset()
    }

    fun getOrCreateTask(taskKey: String): TaskCache {
        check(config != null) { "Please config CacheManager first!!!" }
        // Waits for the rebuild, so a rebuilt task for this key is returned rather than a new
        // empty one being created.
        initialized.block()

        return synchronized(cacheTasks) {
            cacheTasks.getOrPut(taskKey) {
                TaskCache(taskKey, config!!.cacheDir, config!!.taskMaxCacheSize, database!!).apply {
                    addSpanListener(spanListener)
                }
            }
        }
    }

    fun removeTaskSafely(taskKey: String) {
        check(config != null) { "Please config CacheManager first!!!" }
        initialized.block()
        removeTask(taskKey)
    }

    fun removeTask(taskKey: String): Unit = synchronized(cacheTasks) {
        // Clears the removed TaskCache; an unknown key does nothing.
        cacheTasks.remove(taskKey)?.clear()
    }

}
