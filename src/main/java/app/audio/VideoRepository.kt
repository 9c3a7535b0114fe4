/*
 * Keeps the video and play-history tables consistent with what is on storage, and builds the video
 * rows that scanners want to insert. Callers get proxy DAOs from getVideoInfoProxy and
 * getHistoryProxy. Most proxy reads that return VideoInfo go through resolveVideoInfos, which
 * drops rows whose files are gone, relinks files that moved by their mediaId, deletes the bad rows
 * and attaches playlist and history data. An in-memory map of enabled history rows is loaded
 * lazily and kept current by the history proxy's insert and delete. The scan helpers only build
 * candidate rows that are not stored yet; nothing in them writes to the database.
 */
package app.audio

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.audio.dao.VideoDao
import app.audio.dao.VideoHistoryDao
import app.config.ignore.MediaPrefs
import app.context.AppContextHolder
import app.media.scan.CollectionUtils
import app.media.scan.FileTypeChecker
import app.media.scan.MediaInfoFactory
import app.media2.MediaFolderScanner.MediaDocumentFileFolder
import app.media2.MediaFolderScanner.MediaFileFolder
import app.media2.MediaVideoSource
import app.media2.MediaVideoSource.MediaVideoData
import app.util.PLog
import app.util3.FileChecks
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.video.VideoFolderInfo
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import xmedia.storage.ScopedStorageManager
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object VideoRepository {
    /**
     * Stays null until loadHistoryCache runs; after that it maps videoId to the history row, and
     * only rows whose enable flag is true are loaded or kept on insert.
     */
    private var historyCache: ConcurrentHashMap<String, VideoHistoryInfo>? = null
    /**
     * Serializes the relocation step in resolveVideoInfos; getLock hands the same monitor to other
     * code that needs to share it.
     */
    private val lock = Any()

    /** 视频失效回调 */
    var onInvalidVideos: ((List<VideoInfo>) -> Unit)? = null
    /**
     * Guards the rebuilding of historyCache and the copying of its keys.
     */
    private val historyLock = Any()

    /**
     * Used only to look up a media-store entry by mediaId when a stored local path no longer
     * exists.
     */
    private val mediaScanner = MediaVideoSource()

    /**
     * The raw DAOs are used inside this object where proxy behaviour is not wanted, such as path
     * lookups in partitionBy and id checks in queryExistingIds, which must not delete rows.
     */
    private val videoInfoDao: VideoDao = MediaDatabase.getInstance().videoInfoDao()
    private val historyDao: VideoHistoryDao = MediaDatabase.getInstance().historyVideoInfoDao()
    private val videoInfoDaoProxy: VideoDao = VideoInfoDaoProxy()
    private val historyDaoProxy: VideoHistoryDao = HistoryDaoProxy()
    fun getVideoInfoProxy(): VideoDao = videoInfoDaoProxy

    fun getHistoryProxy(): VideoHistoryDao = historyDaoProxy

    /**
     * Loads only when the map has never been built; later changes reach the map through the
     * history proxy, not through a reload.
     */
    fun ensureCacheLoaded() {
        if (historyCache == null) loadHistoryCache()
    }


    /**
     * Does nothing while the cache has not been loaded, because of the safe call.
     */
    @Synchronized
    fun putHistoryCache(info: VideoHistoryInfo) {
        historyCache?.put(info.videoId, info)
    }

    /** 按 enable=true 的历史记录，返回 videoId 列表 */
    fun getHistoryIds(): List<String> {
        // The cache is loaded first, and the returned list is a copy of the keys, so later cache
        // changes do not affect it; it is empty if no map exists.
        ensureCacheLoaded()
        return synchronized(historyLock) {
            historyCache?.keys?.toList() ?: mutableListOf()
        }
    }
    /**
     * Checks the selector's paths against the stored paths through the raw DAO. Callers in this
     * object treat the first list as items to insert and the second as items already stored.
     */
    fun <T> partitionBy(
        list: List<T>,
        getPath: (T) -> String
    ): Pair<List<T>, List<T>> =
        CollectionUtils.partitionWithLookup(list, getPath) { paths -> videoInfoDao.getExistingPaths(paths) }

    /**
     * A null argument gives null, and a row that fails validation also gives null, because
     * resolveVideoInfos deletes it and returns an empty list.
     */
    fun resolveVideoInfo(videoInfo: VideoInfo?): VideoInfo? {
        if (videoInfo == null) return null
        val resolved = resolveVideoInfos(listOf(videoInfo))
        return resolved.firstOrNull()
    }

    /**
     * Returns only rows that pass validation, in their input order. Every invalid row is deleted
     * in one batch at the end, and the same list is passed to onInvalidVideos. So a plain read
     * through the proxy can change the database.
     */
    private fun resolveVideoInfos(videoInfos: List<VideoInfo>): List<VideoInfo> {
        val list = mutableListOf<VideoInfo>()
        val invalidList = mutableListOf<VideoInfo>()
        // Both caches must be loaded before the loop, because history is read below with a
        // non-null assertion.
        PlaylistCache.ensureVideoLoaded()
        ensureCacheLoaded()

        for (videoInfo in videoInfos) {
            // A row with a null path is skipped. It is neither returned nor deleted.
            val path = videoInfo.path ?: continue
            if (path.isDocumentUri()) {
                val documentFileFromPath = path.toDocumentFileFromPath()
                if (documentFileFromPath?.exists() != true) {
                    invalidList.add(videoInfo)
                    continue
                }
            } else {
                val file = File(path)
                // Paths that are not local files (remote URLs, content:// rows, which saveVideo
                // stores on purpose) count as valid without touching the file system, so they are
                // always returned as they are.
                val isValid =
                    FileTypeChecker.isRemotePath(path) || FileTypeChecker.isContentPath(path) || FileChecks.isValidFile(file)

                // An empty path also falls through here unchanged, so such a row is returned as
                // valid.
                if (!isValid && path.isNotEmpty()) {
                    val mediaId = videoInfo.mediaId
                    if (mediaId.isNullOrEmpty()) {//媒体 ID 为空，路径无效
                        invalidList.add(videoInfo)
                        continue
                    }
                    // 按 mediaId 查询媒体库，文件被移动时更新为新路径
                    val isRelocated = synchronized(lock) {
                        val mediaData = mediaScanner.queryMediaById(mediaId, path)
                        if (mediaData == null || mediaData.path == videoInfo.path) {
                            invalidList.add(videoInfo)
                            return@synchronized false
                        }
                        // This goes through the proxy, so the path is lowercased and
                        // resolveVideoInfos runs again on the rows it finds; JVM monitors are
                        // reentrant, so a nested relocation on lock does not block itself.
                        val oldVideos = videoInfoDaoProxy.findVideosByPaths(mediaData.path)
                        videoInfo.apply {
                            val path = mediaData.path
                            val baseDir = File(path).parentFile.absolutePath
                            // The title is the document's display name for document URIs, or "" if
                            // the file cannot be read; otherwise it is the text after the last
                            // slash, so /b/c/x.mp4 gives x.mp4.
                            var title = path
                            if (title.isDocumentUri()) {
                                val file = title.toDocumentFileFromPath()
                                title = file?.name ?: ""
                            } else if (title.isNotEmpty() && title.contains("/")) {
                                title = title.substring(title.lastIndexOf("/") + 1)
                            }
                            this.path = path
                            this.parentFolder = baseDir
                            this.title = title
                        }
                        videoInfoDaoProxy.updateVideos(videoInfo)
                        // Other rows already stored at the new path are added to the invalid
                        // batch, so only the relocated row is left for that file.
                        if (!oldVideos.isNullOrEmpty()) {
                            invalidList.addAll(oldVideos)
                        }
                        true
                    }
                    // A row that was not relocated was already added to invalidList inside the
                    // block.
                    if (!isRelocated) continue
                }
            }
            videoInfo.collectionInfo = PlaylistCache.getVideoRef(videoInfo.id)
            videoInfo.historyInfo = historyCache!![videoInfo.id]
            list.add(videoInfo)
        }
        // Deletion goes through the proxy, which first removes playlist references and history
        // rows, and drops the history rows from the cache.
        if (invalidList.size > 0) {
            videoInfoDaoProxy.deleteVideos(*invalidList.toTypedArray())
            onInvalidVideos?.invoke(invalidList)
        }
        return list
    }

    /**
     * 从文件生成 VideoInfo。
     */
    fun videoInfoFromFile(file: File): VideoInfo {
        val factory = MediaInfoFactory.instance
        // The hidden flag is computed by the factory from the file's location, not passed in by
        // the caller.
        return factory.createVideoInfoFromFile(file, factory.isInHiddenFolder(file))
    }

    /**
     * Builds VideoInfo entries for the media files in the given folders.
     */
    fun scanFolders(mediaFolderList: List<MediaDocumentFileFolder>): List<VideoInfo> {
        // Candidates are filtered three times: by URI string, then by the file-system path the URI
        // maps to ("" when it maps to none), then by a case-insensitive folder and title match.
        // Only rows for files not stored under any of these keys are returned.
        val all = mutableListOf<VideoInfo>()
        for (folder in mediaFolderList) {
            val (toInsert, _) = partitionBy(folder.mediaFiles) { it.uri.toString() }
            val (insertFiles, _) = partitionBy(
                toInsert
            ) { ScopedStorageManager.getFileApi().uriToPath(it.uri) ?: "" }

            val mediaInfos = insertFiles.map {
                MediaInfoFactory.instance.createVideoInfo(it, it.name)
            }.filter {
                videoInfoDaoProxy.getVideoByFolderAndTitle(it.parentFolder ?: "", it.title ?: "") == null
            }

            all.addAll(mediaInfos)
        }
        return all
    }
    /**
     * Only the absolute path is checked against stored rows here, and the hidden flag comes from
     * the folder, not from each file.
     */
    fun scanFiles(mediaFolderList: List<MediaFileFolder>): List<VideoInfo> {
        val allFiles = mutableListOf<VideoInfo>()
        for (folder in mediaFolderList) {
            val (toInsert, _) = partitionBy(folder.mediaFiles) { it.absolutePath }
            allFiles.addAll(
                toInsert.map {
                    MediaInfoFactory.instance.createVideoInfoFromFile(it, folder.isHidden)
                })
        }
        return allFiles
    }

    /**
     * Result of classifyMedia: new rows to insert, media entries whose path is already stored, and
     * media entries that match a stored row by folder and name but not by path.
     */
    data class MediaClassifyModel(
        val insertList: List<VideoInfo>,
        val updateList: List<MediaVideoData>,
        val documentFileToMediaList: List<MediaVideoData>
    )

    /**
     * Classifies device media data into insert/update/document-to-media lists.
     */
    fun classifyMedia(mediaVideoDataList: List<MediaVideoData>): MediaClassifyModel {
        /**
         * Example: /sd/Movies/a.mp4 is not stored by path, but a row with folder /sd/Movies and
         * title a.mp4 exists, so the entry goes to documentFileToMediaList instead of being
         * inserted again.
         */
        val (toInsert, toUpdate) = partitionBy(mediaVideoDataList) { it.path }
        val insertVideos = mutableListOf<VideoInfo>()
        val documentFileToMediaList = mutableListOf<MediaVideoData>()
        for (videoData in toInsert) {
            val file = File(videoData.path)
            // A path with no parent folder skips the folder and name lookup and is always
            // inserted.
            if (file.parent != null) {
                if (videoInfoDaoProxy.getVideoByFolderAndTitle(file.parent!!, file.name) != null) {
                    documentFileToMediaList.add(videoData)
                    continue
                }
            }
            insertVideos.add(MediaInfoFactory.instance.createVideoInfoFromMedia(videoData))
        }
        return MediaClassifyModel(insertVideos, toUpdate, documentFileToMediaList)
    }

    /**
     * Builds a VideoInfo list for the given file paths.
     */
    fun scanPaths(paths: List<String>): List<VideoInfo> {
        // Paths that fail the file check are dropped before the lookup, and every resulting row is
        // built as not hidden.
        val validPaths = paths.filter { FileChecks.isValidFile(File(it)) }
        val (toInsert, _) = partitionBy(validPaths) { it }
        return toInsert.map {
            MediaInfoFactory.instance.createVideoInfoFromFile(File(it), false)
        }
    }

    /**
     * Checks which IDs still exist in the database, returning only those that exist.
     */
    fun queryExistingIds(idLists: List<String>): List<String> {
        // IDs are checked in chunks of 20 to bound the size of each vararg query. If a chunk finds
        // every id, the ids are kept as given. Otherwise the ids of the returned rows replace
        // them, so a chunk of 20 with 18 stored ids adds those 18. The raw DAO is used, so nothing
        // is validated or deleted.
        val result = mutableListOf<String>()
        idLists.chunked(20).forEach { ids ->
            var queryIds: List<String> = ids
            val videoInfos = videoInfoDao.getVideosByIds(*ids.toTypedArray())
            if (videoInfos.size != queryIds.size) {
                queryIds = videoInfos.map { it.id }
            }
            result.addAll(queryIds)
        }
        return result
    }

    fun getLock() = lock

    /**
     * Methods that return VideoInfo lists, and single-row lookups by id or path, go through
     * resolveVideoInfos. Path, title and folder keys are lowercased with Locale.ENGLISH before
     * most lookups, so the result does not depend on the device locale. Updates, inserts, folder
     * queries, getExistingPaths and the ignore-case path lookup pass straight to the DAO.
     */
    private class VideoInfoDaoProxy : VideoDao {
        override fun getAllVideos(): List<VideoInfo> {
            return resolveVideoInfos(videoInfoDao.getAllVideos())
        }

        override fun getVideoFoldersWithPathType(): List<VideoFolderInfo> {
            return videoInfoDao.getVideoFoldersWithPathType()
        }

        override fun getVideosByIds(vararg ids: String): List<VideoInfo> {
            return resolveVideoInfos(videoInfoDao.getVideosByIds(*ids))
        }

        override fun getExistingPaths(paths: List<String>): List<String> {
            return videoInfoDao.getExistingPaths(paths)
        }

        override fun getVideoByPath(path: String): VideoInfo? {
            // A missing row gives null, and so does a row that fails validation.
            return resolveVideoInfo(videoInfoDao.getVideoByPath(path.lowercase(Locale.ENGLISH)))
        }

        override fun findVideosByPaths(vararg paths: String): List<VideoInfo> =
            resolveVideoInfos(videoInfoDao.findVideosByPaths(*paths.map { it.lowercase(Locale.ENGLISH) }.toTypedArray()))

        override fun updateDuration(videoId: String, duration: Long): Int {
            return videoInfoDao.updateDuration(videoId, duration)
        }

        override fun searchVideosByTitle(keyword: String, limit: Int): List<VideoInfo> {
            return resolveVideoInfos(videoInfoDao.searchVideosByTitle(keyword, limit))
        }

        override fun updateMediaId(mediaId: String, path: String): Int {
            return videoInfoDao.updateMediaId(mediaId, path)
        }

        override fun getVideoById(id: String): VideoInfo? {
            return resolveVideoInfo(videoInfoDao.getVideoById(id))

        }

        override fun updatePathAndMediaIdByTitleAndFolder(
            parentFolderPath: String,
            title: String,
            path: String,
            mediaId: String,
        ) {
            // The DAO takes (path, mediaId, title, folder); this proxy's callers pass (folder, title,
            // path, mediaId), so the arguments are reordered here.
            return videoInfoDao.updatePathAndMediaIdByTitleAndFolder(
                path,
                mediaId,
                title.lowercase(Locale.ENGLISH),
                parentFolderPath.lowercase(Locale.ENGLISH)
            )
        }

        /**
         * Not passed through resolveVideoInfos, so a stored row is found even when its file is
         * missing, and looking it up never deletes anything.
         */
        override fun getVideoByFolderAndTitle(
            parentFolderPath: String,
            title: String
        ): VideoInfo? {
            return videoInfoDao.getVideoByFolderAndTitle(
                parentFolderPath.lowercase(Locale.ENGLISH),
                title.lowercase(Locale.ENGLISH)
            )
        }

        /**
         * Runs the same query as findVideosByPaths without validation, so no rows are deleted and
         * no callback fires.
         */
        override fun findVideosByPathsIgnoreCase(vararg paths: String): List<VideoInfo> =
            videoInfoDao.findVideosByPaths(*paths.map { it.lowercase(Locale.ENGLISH) }.toTypedArray())

        /**
         * Playlist references and history are removed in chunks of 20 ids before the rows are
         * deleted. History goes through the history proxy, so cache entries for those ids are
         * dropped too.
         */
        override fun deleteVideos(vararg videoInfo: VideoInfo) {
            val videoIds = videoInfo.map { it.id }
            videoIds.chunked(20).forEach { ids ->
                PlaylistCache.removeVideoRefs(*ids.toTypedArray())
                historyDaoProxy.deleteByVideoIds(*ids.toTypedArray())
            }
            videoInfoDao.deleteVideos(*videoInfo)
        }

        /**
         * Unlike findVideosByPaths, the paths are not lowercased here. Each chunk of 20 paths is
         * looked up, and references are cleared one video at a time before the final delete.
         */
        override fun deleteVideosByPaths(vararg paths: String): Int {
            // 提前通知媒体库移除播放列表/历史引用
            val items = paths.toList().chunked(20)
            items.forEach {
                val videos = videoInfoDao.findVideosByPaths(*it.toTypedArray())
                videos.forEach { v ->
                    PlaylistCache.removeVideoRefs(v.id)
                    historyDaoProxy.deleteByVideoIds(v.id)
                }
            }

            return videoInfoDao.deleteVideosByPaths(*paths)
        }

        /**
         * The try also wraps resolveVideoInfos, so an exception thrown there also leads to the
         * retry below.
         */
        override fun getFilteredVideosSortedDesc(
            isHidden: List<Int>,
            includeUnknownSizeInCount: Int,
            parentFolder: List<String>,
            sortKey: String,
            searchType: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>
        ): List<VideoInfo> =
            try {
                // 尝试快速路径；如果路径过多导致 SQL 超限则进入降级
                resolveVideoInfos(
                    // The DAO's order is (isHidden, limit, whitelistFolder, sortKey, isMediaVideo,
                    // ignoreFolder, noMedia, parentFolder); this proxy's callers pass the folders to
                    // list third, the media flag second and the limit fifth.
                    videoInfoDao.getFilteredVideosSortedDesc(
                        isHidden,
                        searchType,
                        whitelistFolder,
                        sortKey,
                        includeUnknownSizeInCount,
                        ignoreFolder,
                        noMedia,
                        parentFolder.map { it.lowercase(Locale.ENGLISH) }
                    )
                )
            } catch (e: Exception) {
                // The retry runs the same query with an empty parent-folder list.
                PLog.errorWithThrowable("xmedia", "? too long", e)
                resolveVideoInfos(
                    videoInfoDao.getFilteredVideosSortedDesc(
                        isHidden,
                        searchType,
                        whitelistFolder,
                        sortKey,
                        includeUnknownSizeInCount,
                        ignoreFolder,
                        noMedia,
                        emptyList()
                    )
                )
            }


        /**
         * Plain pass-through: rows are written as given, with no path lowercasing and no
         * validation.
         */
        override fun updateVideos(vararg videoInfo: VideoInfo): Int {
            return videoInfoDao.updateVideos(*videoInfo)
        }

        override fun insertVideos(vararg videoInfo: VideoInfo) {
            videoInfoDao.insertVideos(*videoInfo)
        }

        override fun getVideoFoldersFiltered(
            isHidden: List<Int>,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>
        ): List<VideoFolderInfo> {
            // The DAO takes (isHidden, whitelistFolder, noMedia, ignoreFolder), so the last three
            // arguments are reordered here.
            return videoInfoDao.getVideoFoldersFiltered(
                isHidden,
                whitelistFolder,
                noMedia,
                ignoreFolder
            )
        }

        /**
         * The argument order matches the DAO, and the rows are validated before they are returned.
         */
        override fun getVisibleVideosSortedDesc(
            isHidden: List<Int>,
            sortKey: String,
            searchType: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>
        ): List<VideoInfo> {
            return resolveVideoInfos(
                videoInfoDao.getVisibleVideosSortedDesc(
                    isHidden,
                    sortKey,
                    searchType,
                    ignoreFolder,
                    noMedia,
                    whitelistFolder
                )
            )
        }

        override fun getVisibleVideosSortedAsc(
            isHidden: List<Int>,
            sortKey: String,
            searchType: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>
        ): List<VideoInfo> {
            return resolveVideoInfos(
                videoInfoDao.getVisibleVideosSortedAsc(
                    isHidden,
                    sortKey,
                    searchType,
                    ignoreFolder,
                    noMedia,
                    whitelistFolder
                )
            )
        }

        /**
         * Ascending counterpart of getFilteredVideosSortedDesc, with the same argument reordering
         * and the same retry with no parent folders.
         */
        override fun getFilteredVideosSortedAsc(
            isHidden: List<Int>,
            includeUnknownSizeInCount: Int,
            parentFolder: List<String>,
            sortKey: String,
            searchType: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>
        ): List<VideoInfo> =
            try {
                resolveVideoInfos(
                    // The DAO's order is (isHidden, limit, whitelistFolder, sortKey, isMediaVideo,
                    // ignoreFolder, noMedia, parentFolder); this proxy's callers pass the folders to
                    // list third, the media flag second and the limit fifth.
                    videoInfoDao.getFilteredVideosSortedAsc(
                        isHidden,
                        searchType,
                        whitelistFolder,
                        sortKey,
                        includeUnknownSizeInCount,
                        ignoreFolder,
                        noMedia,
                        parentFolder.map { it.lowercase(Locale.ENGLISH) }
                    )
                )
            } catch (e: Exception) {
                // As in the descending variant, the fallback drops only the parent-folder filter
                // and keeps the other filters.
                PLog.errorWithThrowable("xmedia", "? too long", e)
                resolveVideoInfos(
                    videoInfoDao.getFilteredVideosSortedAsc(
                        isHidden,
                        searchType,
                        whitelistFolder,
                        sortKey,
                        includeUnknownSizeInCount,
                        ignoreFolder,
                        noMedia,
                        emptyList()
                    )
                )
            }

        override fun updateExt(id: String, ext: String): Int {
            // The DAO takes (ext, id).
            return videoInfoDao.updateExt(ext, id)
        }

        override fun updatePathTitleFolderByMediaId(mediaId: String, path: String, title: String, parentFolder: String): Int {
            // The DAO takes mediaId last.
            return videoInfoDao.updatePathTitleFolderByMediaId(path, title, parentFolder, mediaId)
        }

        /**
         * Rows are validated, so missing files found by this query are deleted too.
         */
        override fun getVideosWithIgnorePathType(): List<VideoInfo> {
            return resolveVideoInfos(videoInfoDao.getVideosWithIgnorePathType())
        }
    }

    /**
     * Builds a new map and fills it from the enabled history rows, under historyLock. Any entries
     * put before the call are replaced by what the database holds.
     */
    fun loadHistoryCache() {
        synchronized(historyLock) {
            historyCache = ConcurrentHashMap<String, VideoHistoryInfo>()
            historyDao.getVideoHistoryByEnable(true).forEach {
                historyCache?.put(it.videoId, it)
            }
        }
    }

    /**
     * Safe to call before the cache exists, because removal is then a no-op.
     */
    private fun removeHistoryCache(videoId: String) {
        synchronized(historyLock) {
            historyCache?.remove(videoId)
        }
    }

    /**
     * Only deleteByVideoIds and insert change the cache; all reads pass straight to the DAO.
     */
    private class HistoryDaoProxy : VideoHistoryDao {
        override fun getAllVideoHistory(): List<VideoHistoryInfo> {
            return historyDao.getAllVideoHistory()
        }

        override fun getVideoHistoryByEnable(enable: Boolean): List<VideoHistoryInfo> =
            historyDao.getVideoHistoryByEnable(enable)

        /**
         * Cache entries are removed before the rows are deleted, and the DAO's delete count is
         * returned.
         */
        override fun deleteByVideoIds(vararg videoIds: String): Int {
            videoIds.forEach {
                removeHistoryCache(it)
            }
            return historyDao.deleteByVideoIds(*videoIds)
        }

        override fun insert(vararg historyVideo: VideoHistoryInfo) {
            historyDao.insert(*historyVideo)
            // After insert the rows are read back, so the cache holds the stored values rather
            // than the caller's objects; rows stored as disabled leave the cache.
            historyDao.getVideoHistoriesByIds(*historyVideo.map { it.videoId }.toTypedArray())
                .forEach { if (it.isEnable) putHistoryCache(it) else removeHistoryCache(it.videoId) }
        }

        override fun getVideoHistory(videoId: String): VideoHistoryInfo? =
            historyDao.getVideoHistory(videoId)

        override fun getVideoHistoriesByIds(vararg videoIds: String): List<VideoHistoryInfo> =
            historyDao.getVideoHistoriesByIds(*videoIds)
    }

    /**
     * For a document URI the id argument is ignored, and the row is built from the DocumentFile
     * opened as a tree. For any other path a bare row is created with only its path set, and a new
     * id is generated when id is empty.
     */
    fun createVideoInfo(path: String, id: String): VideoInfo =
        if (DocumentFile.isDocumentUri(
                AppContextHolder.appContext,
                Uri.parse(path)
            )
        ) {
            val file =
                DocumentFile.fromTreeUri(
                    AppContextHolder.appContext,
                    Uri.parse(path)
                )
            MediaInfoFactory.instance.createVideoInfo(file!!, file.name)
        } else {
            VideoInfo(id.ifEmpty { MediaPrefs.INSTANCE.generateId() }).apply {
                this.path = path
            }
        }
}
