/*
 * Keeps a single shared set of video lists backed by VideoRepo and publishes them through LiveData
 * holders for the home, mixed, folder, search, playlist and history views. Reads go to the
 * repository and post their results. Writes also go to the repository, then notifyVideosChanged
 * works out which lists a change touches. dispatchVideoUpdates then passes each of those lists
 * through postVideoList with one updater function. The shared state is cachedVideos, videoList,
 * refreshJob and folderLoadJobs. A non-null job in refreshJob or folderLoadJobs blocks a new
 * refresh or folder preload, and the suspend readers move their queries onto Dispatchers.IO.
 */
package com.dravovio.md.datamanager.impl

import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import app.audio2.MediaRepository
import app.audio2.VideoRepo
import app.config.ignore.IgnorePathConfig
import app.config.ignore.MediaPrefs
import app.config.ignore.ScanConfig
import app.context.AppContextHolder
import app.data.PlaylistRepository
import app.io.IoScopes
import app.media.scan.FileTypeChecker
import app.media.scan.MediaSorter
import app.migrate.MigrationListener
import app.playlist.BaseDataManager
import app.query.MediaKind
import app.query.QueryCondition
import app.query.RefreshState
import app.query.SortType
import app.util.PLog
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.video.MultiVideoFolder
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.map
import xmedia.storage.ScopedStorageManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object VideoDataManager : BaseDataManager<VideoInfo, MigrationListener>(), PlaylistRepository {
    /**
     * The default playlist id the playlist repository falls back to; it is a fixed string, not
     * read from storage.
     */
    override val defaultPlaylistId: String
        get() = "collection_palylist_id"
    /**
     * Returned through a getter rather than stored, so replacing videoRepository also changes the
     * DAO the base class uses.
     */
    override val playlistDao: MediaRepository<VideoInfo, MigrationListener>
        get() = videoRepository

    // 获取AllVideoListLiveData
    val allVideoListLiveData by lazy {
        // Holds the accessible recent-history list; refreshCachedVideos and dispatchVideoUpdates
        // write it with postValue, so its value can lag behind cachedVideos until the main thread
        // handles the post.
        MutableLiveData<List<VideoInfo>>()
    }

    val videoStatusLiveData by lazy(ExtStatusLiveDataFactory)

    val ignoredFolderLiveData by lazy(VideoFolderLiveDataFactory)
    /**
     * Every read of mixPlaylist posts here; dispatchVideoUpdates touches it only when allChanged
     * is true.
     */
    val mixVideoListLiveData by lazy(LargestVideoListLiveDataFactory)

    val statusLiveData by lazy(ScanStatusLiveDataFactory)

    val folderListLiveData by lazy(FolderInfoLiveDataFactory)

    private val extraLiveData by lazy(liveDataProvider)

    // 缓存的数据
    internal var cachedVideos = CopyOnWriteArrayList<VideoInfo>()

    val ignoredVideoLiveData by lazy(VideoSourceLiveDataFactory)
    internal val watchedVideoList by lazy(watchedVideoListFactory)

    internal val notWatchedVideoList by lazy(NotWatchedVideoListFactory)

    internal val largestVideoList by lazy(LargestVideoListFactory)

    internal val allVideoList by lazy(allVideoListFactory)

    internal val videoSpaceLiveData by lazy(videoSpaceLiveDataFactory)

    private val searchVideoList by lazy(SearchVideoListFactory)

    val refreshStatusLiveData by lazy(LoadStatusLiveDataFactory)

    /**
     * Only folders with an entry here can receive updates in notifyVideosChanged; getFolderVideos
     * returns an empty list for any other folder.
     */
    internal val folderVideoLists by lazy(FolderLiveDataMapFactory)
    internal val folderStatusMap by lazy(FolderStatusMapFactory)

    /**
     * getOrPut creates one status LiveData per folder on first request and hands back the same
     * instance afterwards, so observers of one folder share it; lookup relies on MultiVideoFolder
     * equality.
     */
    internal fun getFolderVideoStatus(folder: MultiVideoFolder): MutableLiveData<RefreshState> {
        return folderStatusMap.getOrPut(folder) {
            FolderVideoStatusLiveData(folder)
        }
    }

    override val folderIgnoreConfig: IgnorePathConfig
        get() = ScanConfig.videoFolderConfig
    override val ignoreConfig: IgnorePathConfig
        get() = ScanConfig.videoFileConfig
    override val sortType: SortType
        get() = MediaPrefs.INSTANCE.getSortType(MediaKind.VIDEO)

    /**
     * While a folder has an entry here, preloadFolderVideos starts no new load for it.
     */
    internal val folderLoadJobs by lazy(FolderMapFactory)

    /**
     * A var, so the repository instance can be replaced; every query in this object reads the
     * current value.
     */
    internal var videoRepository = VideoRepo()
    private val videoInfoCache = ConcurrentHashMap<String, VideoInfo>()
    private val preloadJobs = ConcurrentHashMap<String, Job>()
    /**
     * While non-null, launchRefresh returns at once, so at most one home refresh started here runs
     * at a time.
     */
    internal var refreshJob: Job? = null


    internal fun filterAccessibleVideos(list: List<VideoInfo>): List<VideoInfo> {
        return list.filter {
            val path = it.path
            if (path == null) {
                false
            } else if (path.startsWith("content://")) {
                // Computed again for each content path; each entry keeps the text from its first
                // separator onward, so "x/Movies" becomes "/Movies", and entries without a
                // separator are dropped.
                val accessFolderPaths =
                    FileTypeChecker.listFilePaths(AppContextHolder.getAppContext(), 4).mapNotNull {
                        val index = it.indexOf(File.separator)
                        if (index >= 0) it.substring(index) else null
                    }

                val internalPaths = accessFolderPaths + "primary"
                val df = path.toDocumentFileFromPath()

                val inSD = path.contains("com.android.externalstorage.documents")

                PLog.verbose("xmedia","historyPaths.any { path.contains(it) }  = " + internalPaths.any { path.contains(it) } )
                PLog.verbose("xmedia","internalPaths = " + internalPaths + "   path = " + path )


                // All three checks must hold; a DocumentFile that cannot be built (null) counts as
                // not existing.
                df?.exists() == true && inSD && internalPaths.any { path.contains(it) }
            } else true
        }.toList()
    }

    override fun isSortDescending(): Boolean {
        return MediaPrefs.INSTANCE.isDesc(MediaKind.VIDEO)
    }

    /**
     * The updater returns a pair of (changed, newList). Each live list it is applied to gets the
     * new list when changed is true, or a resync when only its size differs. The mix, folder,
     * search, all-videos, per-playlist and playlist lists are handled in that order, and a
     * data-change notification is then launched on the IO dispatcher.
     */
    fun dispatchVideoUpdates(
        allChanged: Boolean,
        folderVideos: Set<MultiVideoFolder>,
        updater: (List<VideoInfo>) -> Pair<Boolean, List<VideoInfo>>
    ) {
        // The mix list (the one mixPlaylist posts) is updated only when a changed video has a media
        // id or sits in a focus folder, as worked out in notifyVideosChanged.
        if (allChanged) {
            // Passes a snapshot from toList so the updater works on a fixed list even if another
            // post lands meanwhile.
            postVideoList(mixVideoListLiveData, mixVideoListLiveData.value?.toList(), updater)
        }


        // 更新文件夹视频列表
        folderVideos.forEach { folder ->
            folderVideoLists[folder]?.let {
                postVideoList(it, it.value?.toList(), updater)
            }
        }

        // 更新搜索列表
        if (!searchVideoList.value.isNullOrEmpty()) {
            // 只有当搜索结果已初始化 且有数据的时候
            postVideoList(searchVideoList, searchVideoList.value?.toList(), updater)
        }

        // 更新分组、合集中视频列表
        if (!allVideoListLiveData.value.isNullOrEmpty() || cachedVideos.isNotEmpty()) {
            // Uses cachedVideos rather than the LiveData value as the source, since posted values
            // may not have been applied yet; the result then becomes the new cache so the next
            // update starts from it.
            val newVideoList =
                postVideoList(allVideoListLiveData, cachedVideos, updater)
            cachedVideos = CopyOnWriteArrayList(newVideoList)
        }

        // 更新文件夹内视频列表
        videoListMap.forEach { entry ->
            postVideoList(
                entry.value,
                entry.value.value?.toList(),
                updater,
                PlaylistRefUpdater(entry)
            )
        }

        // 更新播放列表中视频列表
        if (!videoListLiveData.value.isNullOrEmpty() || videoList.isNotEmpty()) {
            // The returned list replaces videoList, so the in-memory playlist and its LiveData
            // stay in step.
            videoList = postVideoList(videoListLiveData, videoList, updater).toMutableList()
        }

        // 视频全部刷新操作
        IoScopes.INSTANCE.dispatcher.launch { notifyDataChange() }
    }

    /**
     * Queries with the global video sort settings, then re-sorts with sortPlaylistVideos so the
     * final order follows the playlist's own sortType and isDesc.
     */
    override fun loadPlaylistVideos(playlist: Playlist): List<VideoInfo> {
        val videos = videoRepository.queryVideoList(
            QueryCondition(
                QueryCondition.SourceType.PLAYLIST,
                sortType,
                isSortDescending(),
                null,
                null,
                9999,
                playlist.id,
                true
            ),
            false
        )
        val newVideos = videos.toList()
        return sortPlaylistVideos(playlist, newVideos)
    }

    /**
     * 刷新缓存的视频列表
     */
    internal fun refreshCachedVideos(): CopyOnWriteArrayList<VideoInfo> {
        // REFRESHING is posted before the blocking history query and DONE only after the cache has
        // been replaced and posted.
        refreshStatusLiveData.postValue(RefreshState.REFRESHING)

        val allVideos = videoRepository.getRecentHistoryList()
        // Assigns a new CopyOnWriteArrayList instead of mutating the old one, so code still
        // holding the previous reference keeps a consistent snapshot.
        cachedVideos = CopyOnWriteArrayList(filterAccessibleVideos(allVideos))
        allVideoListLiveData.postValue(cachedVideos.toList())

        refreshStatusLiveData.postValue(RefreshState.DONE)
        return cachedVideos
    }

    // 用 updater 处理列表，并把结果发送到 data
    fun postVideoList(
        data: MutableLiveData<List<VideoInfo>>,
        currentList: List<VideoInfo>?,
        updater: (List<VideoInfo>) -> Pair<Boolean, List<VideoInfo>>,
        transform: ((List<VideoInfo>, MutableLiveData<List<VideoInfo>>) -> List<VideoInfo>?)? = null
    ): List<VideoInfo> {
        // With a non-empty list and changed = true, the updater's list, or the transform's list if
        // the transform gives a non-null one, is posted and returned. Otherwise the code falls
        // through to the size check. For example, a current list of 3 items, an unchanged result
        // and a LiveData holding 2 items leads to a post of the 3 items.
        if (!currentList.isNullOrEmpty()) {
            // 列表有变化时发送处理后的结果
            val result = updater(currentList)
            if (result.first) {
                val pair = transform?.invoke(result.second, data) ?: result.second
                data.postValue(pair)
                return pair.toList()
            }
        }

        // Also covers empty and null input: a null currentList with a null LiveData value compares
        // null to null and posts nothing, but an empty list against a 5-item value posts an empty
        // list. Either way the caller gets a non-null list back.
        if (data.value?.size != currentList?.size) {
            // 如果列表的长度有变化，则更新一次
            data.postValue(currentList?.toList() ?: ArrayList())
        }
        return currentList?.toList() ?: ArrayList()
    }

    override fun savePlaylistVideos(playlist: Playlist, fileInfoList: List<VideoInfo>) {
        // Only sets the list on the passed Playlist object; nothing is written to the repository
        // here.
        playlist.videoList = fileInfoList.toList()
    }

    /**
     * Runs the mixed query on every read and posts the result as a side effect, so reading this
     * property costs a database query on the calling thread.
     */
    internal val mixPlaylist: List<VideoInfo>
        get() {
        val videos = videoRepository.queryVideoList(
            QueryCondition(
                QueryCondition.SourceType.MIX,
                sortType,
                isSortDescending(),
                null,
                videoRepository.queryFolderPaths(MediaPrefs.INSTANCE.getFocusFolders()),
                9999,
                null,
                true
            ),
            true
        )
        mixVideoListLiveData.postValue(videos)
        return videos
    }

    /**
     * ids is read in parallel with pathList by index and must be at least as long; when ids is
     * null each video is saved with an empty id. Paths whose save returns null are skipped. The
     * set removes duplicate parent folders before they are saved, and a non-forced home refresh
     * follows, which does nothing if one is already running.
     */
    override fun loadVideosByPaths(
        pathList: List<String>,
        scanMedia: Boolean,
        title: String?,
        ids: List<String>?
    ): List<VideoInfo> {
        val savedVideos = mutableListOf<VideoInfo>()

        pathList.forEachIndexed { index, path ->
            val id: String = if (ids != null) ids[index] else ""
            val savedVideo = videoRepository.saveVideo(path, scanMedia, title, id)
            savedVideo?.let { savedVideos.add(it) }
        }

        // 获取影响的文件夹
        val affectedFolders = mutableSetOf<String>()
        savedVideos.forEach { video ->
            video.parentFolder?.takeIf { it.isNotEmpty() }?.let {
                affectedFolders.add(it)
            }
        }

        // 更新文件夹路径
        saveFolderPaths(affectedFolders.toSet())

        refreshHomeVideos(forceScan = false)

        return savedVideos
    }

    override fun notifyVideosAdded(fileInfoList: List<VideoInfo>) {
        notifyVideosChanged(*fileInfoList.toTypedArray())
    }

    internal fun notifyVideosChanged(vararg videos: VideoInfo) {
        // A change counts for the mix list if any video has a media id, or if any video's parent
        // folder is a focus folder. For example, a video with no media id in "/sdcard/Movies"
        // still sets allChanged when that folder is a focus folder.
        val allChanged = videos.any { !it.mediaId.isNullOrEmpty() } ||
                videos.any { MediaPrefs.INSTANCE.getFocusFolders().contains(it.parentFolder) }
        val folderVideos = mutableSetOf<MultiVideoFolder>()
        // One video can mark several folders, since every registered folder whose path list holds
        // the video's parent folder is added.
        videos.forEach { video ->
            folderVideoLists.keys.forEach { folder ->
                if (folder.folderPaths.contains(video.parentFolder)) {
                    folderVideos.add(folder)
                }
            }
        }
        dispatchVideoUpdates(
            allChanged, folderVideos,
            VideoListReplacer(videos)
        )
    }

    internal suspend fun refreshAllVideos() {
        withContext(Dispatchers.IO) { notifyOtherLiveData() }
    }

    override suspend fun queryAllVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) { queryAllVideoList() }
    }

    override fun loadCachedVideos(playlist: Playlist): List<VideoInfo> {
        return playlist.videoList ?: ArrayList()
    }

    /**
     * Returns an empty list without querying when the folder has no registered LiveData; otherwise
     * the query result is both posted and returned.
     */
    internal fun getFolderVideos(folder: MultiVideoFolder, applyFilter: Boolean): List<VideoInfo> {
        val liveData = folderVideoLists[folder] ?: return listOf()
        val videoList = loadFolderVideos(folder, applyFilter)
        liveData.postValue(videoList)
        return videoList
    }

    // Watched videos come from the play history (WatchedVideoFilter), the largest from the
    // size-sorted query.
    override suspend fun loadWatchedVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) { WatchedVideoFilter() }
    }

    override suspend fun loadNotWatchedVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) { queryNotWatchedVideoList() }
    }

    override suspend fun loadLargestVideos(): List<VideoInfo> {
        return withContext(Dispatchers.IO) { queryLargestVideoList() }
    }

    @WorkerThread
    override fun getVideoInfoByPath(path: String): VideoInfo? {
        return videoRepository.queryVideoByPath(path)
    }

    /**
     * Removes each path of the folder from the repository one at a time.
     */
    internal fun removeFolderPaths(folder: MultiVideoFolder) {
        folder.folderPaths.forEach { path ->
            videoRepository.removeFolder(path)
        }
    }

    override fun loadFolderVideos(
        multiVideoFolder: MultiVideoFolder,
        applyFilter: Boolean
    ): List<VideoInfo> {
        // Document URIs are turned into file paths through the scoped storage file API and dropped
        // when that returns null; plain paths are kept unchanged.
        val folderPaths = multiVideoFolder.folderPaths.mapNotNull { uri ->
            if (uri.isDocumentUri()) {
                ScopedStorageManager.getFileApi().uriToPath(Uri.parse(uri))
            } else {
                uri
            }
        }

        val result = videoRepository.queryVideoList(
            QueryCondition(
                QueryCondition.SourceType.FOLDER,
                sortType,
                isSortDescending(),
                null,
                folderPaths,
                9999,
                null,
                true
            ),
            applyFilter
        )

        return result
    }

    /**
     * Returns null when a load for this folder is already registered; otherwise it launches the
     * load on the IO dispatcher, records the job and returns it. startTime is taken first and
     * passed along for timing.
     */
    override fun preloadFolderVideos(multiVideoFolder: MultiVideoFolder): Job? {
        val startTime = System.currentTimeMillis()
        // 该文件夹已有加载任务
        if (folderLoadJobs[multiVideoFolder] != null) {
            return null
        }
        val job = IoScopes.INSTANCE.dispatcher.launch {
            asyncFolderVideoList(multiVideoFolder, startTime)
        }
        folderLoadJobs[multiVideoFolder] = job
        return job
    }

    /**
     * Starts the home video refresh, tagged by whether it is a forced scan.
     */
    override fun refreshHomeVideos(forceScan: Boolean) {
        // A forced scan and a normal refresh share one launch path and differ only in the flag and
        // the tag.
        val scanTag = if (forceScan) "home_video_preload" else "home_video"
        launchRefresh(forceScan, scanTag)
    }

    private fun launchRefresh(
        forceScan: Boolean,
        scanTag: String
    ) {
        // Returns silently when a refresh job is still recorded, so a forced scan requested during
        // a normal refresh is not started.
        val startTime = System.currentTimeMillis()
        // Prevent repeated executions
        if (refreshJob != null) {
            return
        }
        refreshJob = IoScopes.INSTANCE.dispatcher.launch {
            asyncRefreshHomeVideo(forceScan, startTime, scanTag)
        }
    }

    override suspend fun getHistoryInfo(id: String?): VideoHistoryInfo? {
        // A null id is passed to the history query as an empty string.
        return withContext(Dispatchers.IO) { SelectHistoryQuery(id ?: "")() }
    }

    internal fun saveFolderPaths(paths: Set<String>) {
        // Runs without waiting for the result, so callers return before the folder list has been
        // updated.
        IoScopes.INSTANCE.dispatcher.launch { updateFolderList(paths) }
    }

    override fun sortPlaylistVideos(
        playlist: Playlist,
        fileInfoList: List<VideoInfo>
    ): List<VideoInfo> {
        // playlist.sortType is stored as an ordinal and matched against SortType ordinals. For
        // example, SortType.SIZE.ordinal sorts by size, while any unknown value falls back to
        // PLAYLIST_TIME; the direction always comes from playlist.isDesc.
        return when (playlist.sortType) {
            SortType.PLAYLIST_TIME.ordinal -> MediaSorter.instance.sortVideos(
                fileInfoList,
                SortType.PLAYLIST_TIME,
                playlist.isDesc
            )

            SortType.SIZE.ordinal -> MediaSorter.instance.sortVideos(
                fileInfoList,
                SortType.SIZE,
                playlist.isDesc
            )

            SortType.NAME.ordinal -> MediaSorter.instance.sortVideos(
                fileInfoList,
                SortType.NAME,
                playlist.isDesc
            )

            SortType.LENGTH.ordinal -> MediaSorter.instance.sortVideos(
                fileInfoList,
                SortType.LENGTH,
                playlist.isDesc
            )

            else -> MediaSorter.instance.sortVideos(
                fileInfoList,
                SortType.PLAYLIST_TIME,
                playlist.isDesc
            ) // Default case
        }
    }

    /**
     * With a non-empty id it looks up by id, otherwise by path. If nothing is found, it saves the
     * path and then reads the row back the same way, so the caller gets the stored version. That
     * second lookup can still give null.
     */
    override fun selectOrAddVideoInfoByPath(
        path: String,
        title: String?,
        id: String
    ): VideoInfo? {
        val start = System.currentTimeMillis()
        var videoInfo = if (id.length > 0) {
            getVideoById(id)
        } else getVideoInfoByPath(path)
        if (videoInfo == null) {
            videoInfo = saveVideoByPath(
                path,
                scanMedia = false,
                title = title,
                id = id
            )
            videoInfo?.let {
                videoInfo = if (id.length > 0) {
                    getVideoById(id)
                } else getVideoInfoByPath(path)
            }
        }
        PLog.v("xmedia", "selelctOrAddVideoInfoByPath usetime  = " + (System.currentTimeMillis() - start))
        return videoInfo
    }

    override suspend fun countVideoSpace(
        pathFilter: String?,
        quick: Boolean
    ): Long {
        // Fully qualified so that it calls the top-level countVideoSpace rather than this member,
        // and the argument order there is (quick, pathFilter).
        return withContext(Dispatchers.IO) { com.dravovio.md.datamanager.impl.countVideoSpace(quick, pathFilter) }
    }

    /**
     * Returns the launched Job so callers can wait for the path update to finish.
     */
    override fun updateVideoPath(videoId: String, newPath: String): Job {
        return IoScopes.INSTANCE.dispatcher.launch {
            com.dravovio.md.datamanager.impl.updateVideoPath(videoId, newPath)
        }
    }

    override fun saveVideoByPath(
        path: String, scanMedia: Boolean,
        title: String?, id: String
    ): VideoInfo? {
        // Wraps the single path and id in one-element lists, so the folder save and the home
        // refresh from loadVideosByPaths happen here too.
        val videos = loadVideosByPaths(listOf(path), scanMedia, title, listOf(id))
        return if (videos.isEmpty()) null else videos[0]
    }

    override fun updateVideoDuration(videoId: String, duration: Long) {
        IoScopes.INSTANCE.dispatcher.launch {
            com.dravovio.md.datamanager.impl.updateVideoDuration(videoId, duration)
        }
    }

    override fun updateVideoExt(videoId: String, ext: Map<String, String>) {
        // The map is copied before launching, so later changes to the caller's map do not reach
        // the coroutine.
        val map = ext.toMap()
        IoScopes.INSTANCE.dispatcher.launch { com.dravovio.md.datamanager.impl.updateVideoExt(videoId, map) }
    }

    override fun getVideosByIds(ids: List<String>): List<VideoInfo> {
        return videoRepository.getVideosByIds(ids)
    }

    override fun addOrUpdateHistory(videoHistoryInfo: VideoHistoryInfo) {
        IoScopes.INSTANCE.dispatcher.launch {
            com.dravovio.md.datamanager.impl.addOrUpdateHistory(videoHistoryInfo)
        }
    }

    override fun updateVideo(videoInfo: VideoInfo) {
        // The repository update runs on the calling thread before the lists are refreshed through
        // notifyVideosChanged.
        videoRepository.updateVideo(videoInfo)
        notifyVideosChanged(videoInfo)
    }

    override suspend fun queryPlaylistDetailById(id: String?): Playlist? {
        // Returns null for a null id or an unknown playlist; otherwise it fills the playlist's
        // video list with the sorted query result.
        val playlist = queryPlaylistById(id ?: return null) ?: return null
        playlist.videoList = loadPlaylistVideos(playlist)
        return playlist
    }

    @WorkerThread
    override fun getVideoById(id: String): VideoInfo? {
        return videoRepository.getVideoById(id)
    }
}
