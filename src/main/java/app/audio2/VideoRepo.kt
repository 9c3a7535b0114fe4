/*
 * Keeps the local video table in step with the device's media store and folder scans, and answers
 * video queries from it, with hidden paths and folders filtered out. Scans and inserts run under
 * the lock from VideoRepository.getLock(), so concurrent loads do not insert the same file twice.
 * getLastScanTime stores a new scan mark on every call, so each media-store load sees only what
 * arrived since the previous call. Results go through filterHidden, which removes the user's
 * excluded paths and folders. Statistics and timing events go to EventTracker.
 */
package app.audio2

import android.media.MediaMetadataRetriever
import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import app.context.AppContextHolder

import app.config.ignore.MediaPrefs
import app.config.ignore.ScanConfig

import app.util.PLog

import app.media.scan.CollectionUtils
import app.media.scan.FileTypeChecker
import app.media.scan.MediaInfoFactory
import app.media.scan.MediaSorter

import app.media2.MediaFolderScanner
import app.media2.MediaVideoSource

import app.query.MediaConfig
import app.query.MediaKind
import app.query.QueryCondition
import app.query.SortType

import app.audio.AudioRepository
import app.audio.PlaylistCache
import app.audio.VideoRepository

import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath

import com.dravovio.efh.ExtFileHelper
import com.dravovio.library.encrypt.EncryptIndex
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.PlaylistCrossRef
import com.dravovio.md.database.entity.video.VideoFolderInfo
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo

import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.launch

import app.migrate.MigrationListener

import app.io.IoScopes

import xmedia.storage.ScopedStorageManager

import app.util3.DateUtils
import app.util3.FileChecks
import app.util3.FileExtensions
import app.util3.JsonUtils

import analytics.EventTracker

import app.media.crypt.VideoIndexUtil

/**
 * Stateful repository for video rows; the exclusion lists and the scanners are held per instance,
 * while the rows themselves live behind VideoRepository's DAO proxies.
 */
class VideoRepo : MediaRepository<VideoInfo, MigrationListener>(), VideoQuery {

    // Lower-cased video paths hidden from query results, the user's ignored files among them
    var excludedPaths: List<String> = emptyList()
        get() = field + ScanConfig.videoFileConfig.lowerCasePaths()

    // Lower-cased folders hidden from query results, the user's ignored folders among them
    var excludedFolders: List<String> = emptyList()
        get() = field + ScanConfig.videoFolderConfig.lowerCasePaths()
    /**
     * Folders passed straight to the DAO folder and video queries; unlike the two lists above,
     * nothing from ScanConfig is appended when this is read.
     */
    var hiddenFolders: List<String> = emptyList()

    /**
     * Scan depth and ignored-directory count are read from MediaPrefs once, when the repository is
     * built, so later pref changes do not reach this scanner.
     */
    private val fileScanner: MediaFolderScanner = MediaFolderScanner(
        MediaPrefs.INSTANCE.getMaxDepth(MediaKind.VIDEO),
        MediaPrefs.INSTANCE.getIgnoreScanDirNum(MediaKind.VIDEO),
        emptyList()
    )
    /**
     * Source of media-store entries; used for incremental loads and to announce new files so their
     * media ids can be filled in.
     */
    private val mediaScanner: MediaVideoSource = MediaVideoSource()

    /**
     * For each classified entry that has a media id, finds the stored row by parent folder and
     * file name and rewrites its path and media id. Entries whose file has no parent, such as a
     * bare name, are skipped.
     */
    private fun renameVideoFiles(classifyModel: VideoRepository.MediaClassifyModel) {
        for (mediaVideo in classifyModel.documentFileToMediaList) {
            if (mediaVideo.mediaId != null) {
                val file = File(mediaVideo.path)
                val parent = file.parent ?: continue
                VideoRepository.getVideoInfoProxy().updatePathAndMediaIdByTitleAndFolder(
                    parent, file.name, mediaVideo.path, mediaVideo.mediaId
                )
            }
        }
    }

    /**
     * Copies each media id onto the stored row with the same path; entries without a media id are
     * skipped. Runs inside a database transaction started by loadMediaVideos.
     */
    private fun updateMediaIds(classifyModel: VideoRepository.MediaClassifyModel) {
        for (mediaVideo in classifyModel.updateList) {
            mediaVideo.mediaId?.let { VideoRepository.getVideoInfoProxy().updateMediaId(it, mediaVideo.path) }
        }
    }

    /**
     * Filter for recursive scans: directories always pass so the scanner can descend, and files
     * pass only with a video extension and not too small. The callback sees every candidate,
     * rejected ones included.
     */
    private fun acceptFolder(onFile: ((File) -> Unit)?, file: File): Boolean {
        onFile?.invoke(file)
        return file.isDirectory || (MediaPrefs.INSTANCE.hasSuffix(file.absolutePath, MediaConfig.videoExtensions) && !MediaPrefs.INSTANCE.isTooSmall(
            file
        ))
    }

    /**
     * Filter for single-folder scans: only regular files with a video extension that are not too
     * small pass; directories are rejected, so nothing below the folder is visited.
     */
    private fun acceptVideoFile(onFile: ((File) -> Unit)?, file: File): Boolean {
        onFile?.invoke(file)
        return file.isFile && MediaPrefs.INSTANCE.hasSuffix(file.absolutePath, MediaConfig.videoExtensions) && !MediaPrefs.INSTANCE.isTooSmall(
            file
        )
    }

    /**
     * Scans one document-tree folder, inserts the videos found and returns a VideoFolderInfo with
     * an empty path whose count and list hold those videos.
     */
    private fun buildFolderInfoFromBucket(documentFolder: MediaFolderScanner.MediaDocumentFileFolder): VideoFolderInfo {
        synchronized(VideoRepository.getLock()) {
            // A sync time of 0 means no earlier file sync, so the first scan does not mark its
            // videos as new; any later scan marks them.
            val markNew = MediaPrefs.INSTANCE.getFileSyncTime(MediaKind.VIDEO) != 0L
            var videoInfoList: List<VideoInfo> = VideoRepository.scanFolders(listOf(documentFolder))
            if (videoInfoList.isNotEmpty()) {
                for (videoInfo in videoInfoList) {
                    videoInfo.isNew = markNew
                }
                VideoRepository.getVideoInfoProxy().insertVideos(*videoInfoList.toTypedArray())
            }
            return VideoFolderInfo("", videoInfoList.size).also {
                it.videoInfoList = videoInfoList
            }
        }
    }

    /**
     * Same as buildFolderInfoFromBucket but for a plain file-system folder, using scanFiles
     * instead of scanFolders.
     */
    private fun buildFolderInfo(fileFolder: MediaFolderScanner.MediaFileFolder): VideoFolderInfo {
        synchronized(VideoRepository.getLock()) {
            val markNew = MediaPrefs.INSTANCE.getFileSyncTime(MediaKind.VIDEO) != 0L
            var videoInfoList: List<VideoInfo> = VideoRepository.scanFiles(listOf(fileFolder))
            if (videoInfoList.isNotEmpty()) {
                for (videoInfo in videoInfoList) {
                    videoInfo.isNew = markNew
                }
                VideoRepository.getVideoInfoProxy().insertVideos(*videoInfoList.toTypedArray())
            }
            return VideoFolderInfo("", videoInfoList.size).also {
                it.videoInfoList = videoInfoList
            }
        }
    }

    /**
     * Points an existing row at a new file and re-reads its details from that file. Returns null
     * when the new file is not directly accessible or no row has this id.
     */
    fun updateVideoPath(videoId: String, newPath: String): VideoInfo? {
        val file = File(newPath)
        if (!FileChecks.isDirectlyAccessible(file)) {
            return null
        }
        synchronized(VideoRepository.getLock()) {
            VideoRepository.getVideoInfoProxy().getVideoById(videoId) ?: return null
            // If scanPaths finds nothing for the new path, rows stored under its lower-cased form
            // are deleted before the row for this id is rewritten.
            val existsVideoId = VideoRepository.scanPaths(listOf(newPath))
            if (existsVideoId.isEmpty()) {
                val videoDao = VideoRepository.getVideoInfoProxy()
                val lowercaseNewPath = newPath.lowercase(Locale.ENGLISH)
                videoDao.deleteVideosByPaths(lowercaseNewPath)
            }
            val hidden = MediaInfoFactory.instance.isInHiddenFolder(file)
            // A fresh VideoInfo is built from the file and given the old id, so updateVideos
            // overwrites the existing row and its id stays the same.
            return MediaInfoFactory.instance.createVideoInfoFromFile(
                file,
                hidden
            ).apply {
                this.id = videoId
                VideoRepository.getVideoInfoProxy().updateVideos(this)
            }
        }
    }

    /**
     * Moves history and collection entries supplied by the listener into this database. Each
     * entry's path is resolved to a video id, by scanning the path or by finding a row already
     * stored. Any exception stops the remaining steps and is only logged, so a failed history
     * insert also skips the playlist links.
     */
    override fun migrate(onMigrateListener: MigrationListener) {
        PLog.error("xmedia", "video onStartMigrate")
        val historyItems = onMigrateListener.histories
        val collectionItems = onMigrateListener.collections
        try {
            val historyPaths = historyItems.map { it.path }.toHashSet()
            val collectionPaths = collectionItems.map { it.path }.toHashSet()
            // Union of both path sets, so a path that appears in history and in collections is
            // scanned once.
            val missingPaths = historyPaths + collectionPaths
            val resolved = synchronized(VideoRepository.getLock()) {
                val resolveList = VideoRepository.scanPaths(missingPaths.toList())
                if (resolveList.isNotEmpty()) {
                    VideoRepository.getVideoInfoProxy().insertVideos(*resolveList.toTypedArray())
                }
                resolveList
            }
            // Paths with no scanned or stored video get no entry here, so their history and
            // collection items later receive an empty videoId.
            val pathToIdMap = LinkedHashMap<String, String?>()
            for (path in missingPaths) {
                var idMatch: String? = resolved.firstOrNull { it.path == path }?.id
                if (idMatch.isNullOrEmpty()) {
                    // Fall back to a video already stored under this path
                    val storedVideo = VideoRepository.getVideoInfoProxy().getVideoByPath(path) ?: continue
                    idMatch = storedVideo.id
                }
                pathToIdMap[path] = idMatch
            }
            val historyList = historyItems.map { item ->
                item.historyInfo.apply {
                    videoId = pathToIdMap[item.path] ?: ""
                }
            }
            val collectionList = collectionItems.map { item ->
                item.collectionInfo.apply {
                    this.videoId = pathToIdMap[item.path] ?: ""
                }
            }
            VideoRepository.getHistoryProxy().insert(*historyList.toTypedArray())
            // The playlist cache must be loaded before its DAO is used.
            PlaylistCache.ensureVideoLoaded()
            PlaylistCache.getCachedDao().insertCrossRefs(*collectionList.map { collection ->
                PlaylistCrossRef(
                    "collection_palylist_id",
                    collection.videoId,
                    collection.collectionTime
                )
            }.toTypedArray())
        } catch (ex: Exception) {
            PLog.errorWithThrowable("xmedia", "migrate ", ex)
        }
    }

    /**
     * Lists folders from the DAO, which already applies excludedFolders, hiddenFolders and the
     * no-media flags. A second pass drops document-URI folders whose resolved file path matches an
     * excluded folder that was stored as a document URI. Both sides are resolved and lower-cased,
     * so the same folder given as two different URIs still matches.
     */
    fun getAllFolderList(): List<VideoFolderInfo> {
        val desc = MediaPrefs.INSTANCE.isDesc(MediaKind.VIDEO)
        // In descending mode only path type 0 is kept; otherwise types 0 and 1.
        val pathTypes = if (desc) listOf(0) else listOf(0, 1)
        val videoFolders = VideoRepository.getVideoInfoProxy().getVideoFoldersFiltered(
            pathTypes,
            excludedFolders,
            MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.VIDEO),
            hiddenFolders
        )
        val excludedDocPaths = excludedFolders.mapNotNull { path ->
            if (path.isDocumentUri()) {
                ScopedStorageManager.getFileApi().uriToPath(Uri.parse(path))?.lowercase(Locale.ENGLISH)
            } else null
        }
        // Folders with a null path or a plain file path always pass this pass; only document-URI
        // folders are checked against excludedDocPaths.
        val result = videoFolders.filter {
            val folderPath = it.path
            if (folderPath == null || !folderPath.isDocumentUri()) true
            else ScopedStorageManager.getFileApi().uriToPath(Uri.parse(it.path))
                ?.lowercase(Locale.ENGLISH) !in excludedDocPaths
        }

        PLog.verbose("xmedia", "queryAllFolderList    allFolder.size = ${result.size}")
        return result
    }

    /**
     * Joins history rows with their videos; videos without a matching history row are dropped, and
     * the result is filtered for hidden paths and folders.
     */
    fun getHistoryVideos(): List<VideoInfo> {
        val historyVideos = VideoRepository.getHistoryProxy().getAllVideoHistory()
        val allVideos = queryVideosByIds(historyVideos.map { it.videoId })
        val joinedVideos = allVideos.mapNotNull { video ->
            video.historyInfo = historyVideos.find { video.id == it.videoId }
            if (video.historyInfo != null) video else null
        }
        return filterHidden(joinedVideos)
    }

    /**
     * Finds a stored video by exact path, or by resolved parent folder and file name when the
     * exact path misses. The first time a reachable file is read, its size, duration and rotation
     * are loaded and saved. Later calls skip that step because isLoadDetail is then true. Returns
     * null when no row matches at all.
     */
    fun queryVideoByPath(path: String): VideoInfo? {
        var dbVideo: VideoInfo? = VideoRepository.getVideoInfoProxy().getVideoByPath(path)

        PLog.debug(
            "queryAndDetailVideoInfoByPath",
            "path = $path dbVideo = $dbVideo"
        )

        // For a document URI this can yield a file path, so a row stored under the file path is
        // found even when the caller passes the URI.
        val resolvedPath = ScopedStorageManager.getFileApi().resolveUriString(path)
        if (dbVideo == null && resolvedPath != null) {
            val file = File(resolvedPath)
            dbVideo = VideoRepository.getVideoInfoProxy().getVideoByFolderAndTitle(
                file.parent ?: "",
                file.name
            )
        }
        if (dbVideo == null) {
            return null
        }

        // Files that cannot be reached directly and are not document URIs are returned as stored,
        // without reading their details.
        if (!(FileChecks.isDirectlyAccessible(File(path)) || path.isDocumentUri())) {
            return dbVideo
        }

        val loadDetail = dbVideo.isLoadDetail
        if (!loadDetail) {
            // Details come from the encryption index when one exists; otherwise
            // MediaMetadataRetriever reads them from the file.
            val encryptIndex: EncryptIndex? = VideoIndexUtil.loadIndexWithThumbnail(
                dbVideo.path,
                false,
                AppContextHolder.getAppContext()
            )
            if (encryptIndex != null) {
                val videoWidth = encryptIndex.getVideoWidth()
                val videoHeight = encryptIndex.getVideoHeight()
                dbVideo.apply {
                    width = videoWidth
                    height = videoHeight
                    this.mimeType = encryptIndex.getVideoMimeType()
                    this.rotationDegrees = encryptIndex.getVideoDegree()
                    // Built as width x height, e.g. 1920 and 1080 give "1920x1080".
                    this.resolution = "${videoWidth}x$videoHeight"
                    this.durationTime = encryptIndex.getVideoDuration().toLong()
                }
            } else {
                val actualPath = dbVideo.path ?: return null
                try {
                    val retriever = MediaMetadataRetriever()
                    // Directly reachable paths become file URIs; anything else is parsed as a URI
                    // string.
                    val uri = if (FileChecks.isDirectlyAccessible(File(actualPath))) {
                        Uri.fromFile(File(actualPath))
                    } else {
                        Uri.parse(actualPath)
                    }
                    retriever.setDataSource(AppContextHolder.getAppContext(), uri)

                    retriever.extractMetadata(9)?.let {
                        dbVideo.durationTime = it.toLong()
                    }

                    // A missing value counts as "0", so width and height are 0 instead of an
                    // exception.
                    val videoWidth = (retriever.extractMetadata(18) ?: "0").toInt()
                    dbVideo.width = videoWidth

                    val videoHeight = (retriever.extractMetadata(19) ?: "0").toInt()
                    dbVideo.height = videoHeight

                    // Fields set before a failure keep their new values and are still saved below,
                    // because isLoadDetail is set after the try block.
                    dbVideo.resolution = "$videoWidth" + "x$videoHeight"

                    val degreeStr = retriever.extractMetadata(24) ?: ""
                    if (!DateUtils.isEmpty(degreeStr)) {
                        dbVideo.rotationDegrees = degreeStr.toInt()
                    }
                } catch (ex: Exception) {
                    // Unreadable metadata leaves the stored values unchanged
                }
            }
            dbVideo.isEncrpypted = encryptIndex != null
            // Marked as loaded even when reading failed, so no later call tries again.
            dbVideo.isLoadDetail = true
            VideoRepository.getVideoInfoProxy().updateVideos(dbVideo)
        }

        // Attaches the first audio-conversion record for this video, or null when there is none.
        dbVideo.videoToAudio = AudioRepository.mp3ConvertInfoDaoWrapper.getAudioInfoByVideoId(dbVideo.id).firstOrNull()
        PLog.verbose(
            "xmedia",
            "queryVideoInfoByPath isLoadDetail = $loadDetail isEncrpypted = ${dbVideo.isEncrpypted}"
        )

        return dbVideo
    }

    /**
     * Videos from the history id list, ordered by history time with the sort flag true, then
     * filtered for hidden entries.
     */
    fun getRecentHistoryList(): List<VideoInfo> {
        val videoList = queryVideosByIds(VideoRepository.getHistoryIds())
        return filterHidden(MediaSorter.instance.sortVideos(videoList, SortType.HISTORY_TIME, true))
    }

    fun getAllVideos(): List<VideoInfo> {
        return VideoRepository.getVideoInfoProxy().getVideosWithIgnorePathType()
    }

    fun getAllFolders(): List<VideoFolderInfo> =
        VideoRepository.getVideoInfoProxy().getVideoFoldersWithPathType()

    fun getVideoById(videoId: String): VideoInfo? =
        VideoRepository.getVideoInfoProxy().getVideoById(videoId)

    fun getVideosByIds(videoIdList: List<String>): List<VideoInfo> {
        return queryVideosByIds(videoIdList)
    }

    fun getHistoryById(videoId: String): VideoHistoryInfo? =
        VideoRepository.getHistoryProxy().getVideoHistory(videoId)

    /**
     * Counts all stored videos by duration and by time since last play, and reports them with
     * folder and playlist totals as four EventTracker events. If the video list cannot be loaded,
     * only an error is logged and nothing is reported.
     */
    fun reportStatistics() {
        val allVideos = try {
            VideoRepository.getVideoInfoProxy().getAllVideos()
        } catch (ex: Exception) {
            PLog.error("xmedia", "videoRepo statistics error, $ex")
            return
        }
        val allFolderList = getAllFolderList()
        val playlists = PlaylistCache.getCachedDao().getPlaylistsByFileType(MediaKind.VIDEO.getValue())
        val installDate = MediaPrefs.INSTANCE.getInstallTime()
        var under10s = 0
        var under30s = 0
        var under1min = 0
        var under10min = 0
        var under30min = 0
        var under1h = 0
        var under2h = 0
        var over2h = 0
        var unsaveNum = 0
        var thrNum = 0
        var sevNum = 0
        var fifNum = 0
        var thiNum = 0
        for (video in allVideos) {
            // Durations are in milliseconds and each video lands in the first bucket it fits. E.g.
            // 45_000 is over 30_000 but within 60_000, so it counts toward under1min; 0 or less
            // counts as unsaveNum.
            when {
                video.durationTime <= 0 -> unsaveNum++
                video.durationTime <= 10_000 -> under10s++
                video.durationTime <= 30_000 -> under30s++
                video.durationTime <= 60_000 -> under1min++
                video.durationTime <= 600_000 -> under10min++
                video.durationTime <= 1800_000 -> under30min++
                video.durationTime <= 3600_000 -> under1h++
                video.durationTime <= 7200_000 -> under2h++
                else -> over2h++
            }
            // A video with no history counts from the install time, as if last played when the app
            // was installed.
            val playTime = video.historyInfo?.playTime ?: installDate
            val playOffset = System.currentTimeMillis() - playTime
            // These counts are cumulative: a video unplayed for 10 days (864,000,000 ms) exceeds
            // the 3-day (259,200,000 ms) and 7-day limits, so it adds to thrNum and sevNum but not
            // to fifNum.
            if (playOffset > 3 * 24 * 60 * 60 * 1000L) {
                thrNum++
            }
            if (playOffset > 7 * 24 * 60 * 60 * 1000L) {
                sevNum++
            }
            if (playOffset > 15 * 24 * 60 * 60 * 1000L) {
                fifNum++
            }
            if (playOffset > 30 * 24 * 60 * 60 * 1000L) {
                thiNum++
            }
        }

        EventTracker.event("xmedia_statistics")
            .put("count", allVideos.size.toString())
            .put("c1", under10s.toString())
            .put("c2", under30s.toString())
            .put("c3", under1min.toString())
            .put("c4", under10min.toString())
            .put("ext0", under30min.toString())
            .put("ext1", under1h.toString())
            .put("ext2", under2h.toString())
            .put("suffix", over2h.toString())
            .put("unsave_num", unsaveNum.toString())
            .put("type", "video")
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
        EventTracker.event("scan_video_files")
            .put("num", allVideos.size.toString())
            .put("time", SimpleDateFormat("yyyy-MM-dd").format(Date()).toString())
            .apply {
                // A count is sent only once the install is older than its window. Three days after
                // install, for example, only thr_num is included.
                val sinceInstall = System.currentTimeMillis() - installDate
                if (sinceInstall > 3 * 24 * 60 * 60 * 1000L) {
                    put("thr_num", thrNum.toString())
                }
                if (sinceInstall > 7 * 24 * 60 * 60 * 1000L) {
                    put("sev_num", sevNum.toString())
                }
                if (sinceInstall > 15 * 24 * 60 * 60 * 1000L) {
                    put("fif_num", fifNum.toString())
                }
                if (sinceInstall > 30 * 24 * 60 * 60 * 1000L) {
                    put("thi_num", thiNum.toString())
                }
            }
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
        EventTracker.event("xmedia_statistics")
            .put("count", allFolderList.size.toString())
            .put("type", "video_folder")
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
        EventTracker.event("xmedia_statistics")
            .put("count", playlists.size.toString())
            .put("type", "video_playlist")
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
    }

    /**
     * Passes the path on to the folder scanner; no database rows are touched here.
     */
    fun removeFolder(folderPath: String) {
        fileScanner.removeFolder(folderPath)
    }

    fun saveHistory(videoHistoryInfo: VideoHistoryInfo) {
        VideoRepository.getHistoryProxy().insert(videoHistoryInfo)
    }

    /**
     * Syncs media-store entries into the table in chunks of 40 paths. A row found by path gets its
     * media id. Otherwise a row found by media id gets its path, title and folder. Failing both, a
     * new row is inserted, or a row with the same folder and title is re-pointed. Returns false
     * and logs if anything throws.
     */
    fun updateOldMediaData(): Boolean {
        val startTime = System.currentTimeMillis()
        return try {
            // getLastScanTime stores the current time on each call, so the call on the next line
            // returns the value stored here, not the earlier mark.
            val markNew = getLastScanTime() != 0L
            val mediaVideoList = mediaScanner.loadMediaData(getLastScanTime(), true)
            synchronized(VideoRepository.getLock()) {
                // Entries without a media id are dropped, so the media-id update below always has
                // an id.
                val filteredMediaVideos = mediaVideoList.filter { it.mediaId != null }
                filteredMediaVideos.chunked(40).forEach { chunk ->
                    val existingVideos = VideoRepository.getVideoInfoProxy().findVideosByPaths(*chunk.map { it.path }
                        .toTypedArray())
                    chunk.forEach { mediaVideoInfo ->
                        val videoInfo =
                            existingVideos.firstOrNull { it.path == mediaVideoInfo.path }
                        if (videoInfo != null) {
                            videoInfo.mediaId = mediaVideoInfo.mediaId
                            VideoRepository.getVideoInfoProxy().updateVideos(videoInfo)
                            return@forEach
                        }
                        val mediaPath = mediaVideoInfo.path
                        // The file name comes from the document file for URIs, or from the text
                        // after the last slash: "/a/b/clip.mp4" gives "clip.mp4".
                        val fileName = if (mediaPath.isDocumentUri()) {
                            mediaPath.toDocumentFileFromPath()?.name ?: ""
                        } else if (!mediaPath.isNullOrEmpty() && mediaPath.contains("/")) {
                            mediaPath.substring(mediaPath.lastIndexOf("/") + 1)
                        } else {
                            mediaPath
                        }
                        val updatedRows = VideoRepository.getVideoInfoProxy().updatePathTitleFolderByMediaId(
                            mediaVideoInfo.mediaId!!,
                            mediaVideoInfo.path,
                            fileName,
                            FileTypeChecker.getFileFolder(mediaVideoInfo.path)
                        )
                        // No row carried this media id, so the entry is new to the table unless a
                        // row with the same folder and title already exists.
                        if (updatedRows <= 0) {
                            val videoInfoFromMedia = MediaInfoFactory.instance.createVideoInfoFromMedia(mediaVideoInfo).apply {
                                isNew = markNew
                            }
                            val parentFolder = videoInfoFromMedia.parentFolder
                            if (parentFolder != null) {
                                val title = videoInfoFromMedia.title
                                if (title != null) {
                                    if (VideoRepository.getVideoInfoProxy().getVideoByFolderAndTitle(
                                        parentFolder,
                                        title
                                    ) == null) {
                                        VideoRepository.getVideoInfoProxy().insertVideos(videoInfoFromMedia)
                                    } else {
                                        VideoRepository.getVideoInfoProxy().updatePathAndMediaIdByTitleAndFolder(
                                            parentFolder,
                                            title,
                                            mediaVideoInfo.path,
                                            mediaVideoInfo.mediaId
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            PLog.verbose(
                "xmedia",
                "updateOldMediaData mediaVideoList.size = ${mediaVideoList.size}  time = ${System.currentTimeMillis() - startTime} "
            )
            EventTracker.event("xmedia_data_to_db")
                .put("act", "media_update")
                .put("used_time", (System.currentTimeMillis() - startTime).toString())
                .put("count", mediaVideoList.size.toString())
                .put("type", "video")
                .setMode(MediaPrefs.INSTANCE.getReportPercent())
            true
        } catch (ex: Exception) {
            PLog.errorWithThrowable("xmedia", "updateOldMediaData error ", ex)
            false
        }
    }

    fun updateVideo(videoInfo: VideoInfo) {
        VideoRepository.getVideoInfoProxy().updateVideos(videoInfo)
    }

    /**
     * Returns the refreshed row only if the duration update changed at least one row; otherwise
     * returns null.
     */
    fun updateVideoTime(videoId: String, durationTime: Long): VideoInfo? =
        if (VideoRepository.getVideoInfoProxy().updateDuration(videoId, durationTime) > 0) {
            VideoRepository.getVideoInfoProxy().getVideoById(videoId)
        } else null

    /**
     * The map is stored as Gson JSON. A failed write is only logged, and the current row is still
     * returned.
     */
    fun updateVideoExt(videoId: String, ext: Map<String, String>): VideoInfo? {
        try {
            VideoRepository.getVideoInfoProxy().updateExt(videoId, JsonUtils.gson.toJson(ext))
        } catch (ex: Exception) {
            PLog.errorWithThrowable("xmedia", "updateVideoExt error", ex)
        }
        return VideoRepository.getVideoInfoProxy().getVideoById(videoId)
    }

    /**
     * Rescans each given path without recursion and without a callback; the folder results are
     * discarded.
     */
    fun removeVideos(paths: Set<String>) {
        paths.forEach { path ->
            scanFolderVideos(path, false, null)
        }
    }

    /**
     * Looks ids up in batches of 20: 45 ids become three queries of 20, 20 and 5. Results follow
     * batch order, and ids without a row add nothing.
     */
    private fun queryVideosByIds(ids: List<String>): List<VideoInfo> {
        val videos = mutableListOf<VideoInfo>()
        ids.chunked(20).forEach {
            videos.addAll(VideoRepository.getVideoInfoProxy().getVideosByIds(*it.toTypedArray()))
        }
        return videos
    }

    /**
     * Scans a folder into the table. Under scoped storage only document-tree URIs are scanned, and
     * any other path gives an empty list. Without scoped storage, a missing folder gives an empty
     * list; otherwise the folder is scanned either recursively or on its own level. Any exception
     * is logged and gives an empty list.
     */
    override fun scanFolderVideos(
        folderPath: String,
        recursive: Boolean,
        onFile: ((File) -> Unit)?
    ): List<VideoFolderInfo> {
        if (ScopedStorageManager.isScopedStorageEnabled()) {
            if (DocumentFile.isDocumentUri(AppContextHolder.getAppContext(), Uri.parse(folderPath))) {
                val rootDocument = DocumentFile.fromTreeUri(AppContextHolder.getAppContext(), Uri.parse(folderPath))
                if (rootDocument != null) {
                    return fileScanner.findMediaDocuments(rootDocument, MediaConfig.videoExtensions
                    ).map { buildFolderInfoFromBucket(it) }
                }
            }
            return emptyList()
        }
        if (!File(folderPath).exists()) {
            return emptyList()
        }
        val currentTimeMillis = System.currentTimeMillis()
        return try {
            PLog.verbose(
                "xmedia",
                "loadFolderVideoToDb loadFolderVideoToDb folderPath = $folderPath  recursive = $recursive"
            )
            val videoFolderInfoList = ArrayList<VideoFolderInfo>()
            // In the recursive case the scanner reports one folder at a time, and each is inserted
            // under the lock as it arrives. The flat case builds a single entry for the folder
            // itself.
            if (recursive) {
                fileScanner.scanFolders(
                    File(folderPath),
                    FileFilter { file -> acceptFolder(onFile, file) }
                ) { mediaFileFolder ->
                    videoFolderInfoList.add(buildFolderInfo(mediaFileFolder))
                }
            } else {
                videoFolderInfoList.add(buildFolderInfo(fileScanner.scanFolder(
                    File(folderPath),
                    FileFilter { file -> acceptVideoFile(onFile, file) }
                )))
            }
            // Sum of the videos inserted across all folders; a folder with a null list counts as
            // 0.
            var totalVideoCount = 0
            for (videoFolderInfo in videoFolderInfoList) {
                totalVideoCount += videoFolderInfo.videoInfoList?.size ?: 0
            }
            EventTracker.event("xmedia_data_to_db")
                .put("act", "folder")
                .put("source_path", folderPath)
                .put("used_time", (System.currentTimeMillis() - currentTimeMillis).toString())
                .put("type", "video")
                .put("count", totalVideoCount.toString())
                .setMode(MediaPrefs.INSTANCE.getReportPercent())
            videoFolderInfoList
        } catch (exception: Exception) {
            PLog.errorWithThrowable("xmedia", "loadFolderVideoToDb error ", exception)
            emptyList()
        }
    }

    /**
     * Runs a query chosen by condition.type, attaches disabled history rows when the condition is
     * not descending, logs and reports timing, and filters hidden entries only when applyFilter is
     * set.
     */
    override fun queryVideoList(condition: QueryCondition, applyFilter: Boolean): List<VideoInfo> {
        val currentTimeMillis = System.currentTimeMillis()
        PLog.verbose("xmedia", "queryVideoInfoList start...    ")
        val desc = MediaPrefs.INSTANCE.isDesc(MediaKind.VIDEO)
        val pathTypes = if (desc) listOf(0) else listOf(0, 1)
        // With filtering, the no-media flags come from prefs; without it, both flag values 0 and 1
        // are allowed.
        val focusFolders = if (applyFilter) {
            MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.VIDEO)
        } else {
            listOf(0, 1)
        }
        val list = when (condition.type) {
            QueryCondition.SourceType.ALL -> {
                // enableHistory selects the Desc DAO variant; otherwise the Asc one is used. The
                // same choice is made for the folder queries below.
                if (condition.enableHistory) {
                    VideoRepository.getVideoInfoProxy().getVisibleVideosSortedDesc(
                        pathTypes,
                        condition.getSortType().getValue(),
                        condition.limit,
                        emptyList(),
                        focusFolders,
                        hiddenFolders
                    )
                } else {
                    VideoRepository.getVideoInfoProxy().getVisibleVideosSortedAsc(
                        pathTypes,
                        condition.getSortType().getValue(),
                        condition.limit,
                        emptyList(),
                        focusFolders,
                        hiddenFolders
                    )
                }
            }
            QueryCondition.SourceType.MEDIA,
            QueryCondition.SourceType.FOLDER,
            QueryCondition.SourceType.MIX -> {
                // FOLDER passes -1; MEDIA and MIX pass 1. MEDIA also sends no folder paths.
                val folderType = if (condition.type == QueryCondition.SourceType.FOLDER) -1 else 1
                val folderPaths: List<String> = if (condition.type == QueryCondition.SourceType.MEDIA) {
                    emptyList()
                } else {
                    condition.getFolderPaths() ?: emptyList()
                }
                if (condition.enableHistory) {
                    VideoRepository.getVideoInfoProxy().getFilteredVideosSortedDesc(
                        pathTypes,
                        folderType,
                        folderPaths,
                        condition.getSortType().getValue(),
                        condition.limit,
                        emptyList(),
                        focusFolders,
                        hiddenFolders
                    )
                } else {
                    VideoRepository.getVideoInfoProxy().getFilteredVideosSortedAsc(
                        pathTypes,
                        folderType,
                        folderPaths,
                        condition.getSortType().getValue(),
                        condition.limit,
                        emptyList(),
                        focusFolders,
                        hiddenFolders
                    )
                }
            }
            // The keyword is wrapped in % for a SQL LIKE match anywhere in the title; no limit on
            // characters such as % or _ inside the keyword is applied here.
            QueryCondition.SourceType.KEYWORD -> VideoRepository.getVideoInfoProxy().searchVideosByTitle(
                "%${condition.getKeyword()}%",
                condition.limit
            )
            // Each playlist row is unwrapped to its VideoInfo with its playlist link attached; a
            // null playlist id is queried as an empty string.
            QueryCondition.SourceType.PLAYLIST -> PlaylistCache.getCachedDao().getVideosInPlaylist(condition.playlistId ?: "").map {
                it.videoInfo.apply {
                    this.playlistCrossRef = it.playlistVideoCrossRef
                }
            }
            else -> emptyList<VideoInfo>()
        }
        if (!condition.isDesc) {
            val videoHistoryList = VideoRepository.getHistoryProxy().getVideoHistoryByEnable(false)
            for (videoHistoryInfo in videoHistoryList) {
                // Only the first matching video gets each history row; history for videos not in
                // the list is ignored.
                val videoInfo = list.firstOrNull { it.id == videoHistoryInfo.videoId }
                if (videoInfo != null) {
                    videoInfo.historyInfo = videoHistoryInfo
                }
            }
        }
        EventTracker.event("xmedia_query_db")
            .put(
                "act",
                when (condition.type) {
                    QueryCondition.SourceType.MEDIA -> "media"
                    QueryCondition.SourceType.FOLDER -> "folder"
                    QueryCondition.SourceType.MIX -> "mix"
                    else -> "keyword"
                }
            )
            .put("used_time", (System.currentTimeMillis() - currentTimeMillis).toString())
            .put("count", list.size.toString())
            .put("type", "video")
            .put("object", JsonUtils.toJson(condition))
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
        PLog.debug(
            "xmedia",
            "queryVideoInfoList condition = $condition  datas.size = ${list.size} time = ${System.currentTimeMillis() - currentTimeMillis} "
        )
        return if (applyFilter) filterHidden(list) else list
    }

    override fun getMediaType(): MediaKind {
        return MediaKind.VIDEO
    }

    /**
     * Delegates to VideoRepository.queryExistingIds.
     */
    override fun resolveIds(idLists: List<String>): List<String> {
        return VideoRepository.queryExistingIds(idLists)
    }

    /**
     * Finds or creates the row for a path or id under the lock, sets the title if given, and
     * optionally asks the media scanner for a media id. When an id is given, it is looked up
     * first. If it is missing, the row stored under the path is inserted again under that id. If
     * it exists, the row takes the new path.
     */
    fun saveVideo(path: String, scanMedia: Boolean, title: String?, id: String): VideoInfo? {
        synchronized(VideoRepository.getLock()) {
            var videoInfo: VideoInfo? = null
            if (id.isNotEmpty()) {
                videoInfo = VideoRepository.getVideoInfoProxy().getVideoById(id)
                if (videoInfo == null) {
                    videoInfo = VideoRepository.getVideoInfoProxy().getVideoByPath(path)
                    if (videoInfo != null) {
                        videoInfo.id = id
                        VideoRepository.getVideoInfoProxy().insertVideos(videoInfo)
                    }
                } else if (path.isNotEmpty()) {
                    videoInfo.path = path
                    VideoRepository.getVideoInfoProxy().updateVideos(videoInfo)
                }
            } else {
                videoInfo = VideoRepository.getVideoInfoProxy().getVideoByPath(path)
            }
            // With no row yet, the source is chosen by path kind. A reachable file needs no
            // folder-and-title match and is marked new. A document URI returns an existing
            // folder-and-title match instead of inserting. Remote, content or empty-path-with-id
            // inputs use createVideoInfo. A reachable file that already matches, with no other
            // kind, leaves the result null.
            if (videoInfo == null) {
                val file = File(path)
                if (FileChecks.isDirectlyAccessible(file) && VideoRepository.getVideoInfoProxy().getVideoByFolderAndTitle(
                        file.getParent() ?: "",
                        file.name ?: ""
                    ) == null
                ) {
                    videoInfo = VideoRepository.videoInfoFromFile(file)
                    videoInfo?.isNew = true
                } else if (path.isDocumentUri()) {
                    val documentFile = path.toDocumentFileFromPath()!!
                    videoInfo = MediaInfoFactory.instance.createVideoInfo(documentFile, documentFile.name)
                    val storedVideo = VideoRepository.getVideoInfoProxy().getVideoByFolderAndTitle(
                        videoInfo?.parentFolder ?: "",
                        videoInfo?.title ?: ""
                    )
                    if (videoInfo != null && storedVideo != null) {
                        return storedVideo
                    }
                } else if (FileTypeChecker.isRemotePath(path) || FileTypeChecker.isContentPath(path) || (path.isEmpty() && id.isNotEmpty())) {
                    videoInfo = VideoRepository.createVideoInfo(path, id)
                }
                if (videoInfo != null) {
                    if (!title.isNullOrEmpty()) {
                        videoInfo.title = title
                    }
                    VideoRepository.getVideoInfoProxy().insertVideos(videoInfo)
                }
            }
            // The media id arrives later through the callback and is written on the IO dispatcher,
            // so the row returned here may not have it yet.
            if (scanMedia && FileExtensions.isVideo(path)) {
                mediaScanner.notifyMediaAdd(path) { mediaVideo ->
                    if (!mediaVideo.mediaId.isNullOrEmpty()) {
                        IoScopes.INSTANCE.dispatcher.launch {
                            VideoRepository.getVideoInfoProxy().updateMediaId(mediaVideo.mediaId, path)
                        }
                    }
                }
            }
            return videoInfo
        }
    }

    /**
     * Matches lower-cased path and parent folder against the exclusion lists. Each getter appends
     * ScanConfig on every read, so both are read once before filtering.
     */
    private fun filterHidden(list: List<VideoInfo>): List<VideoInfo> {
        val paths = excludedPaths
        val folders = excludedFolders
        return list.filter {
            it.path?.lowercase(Locale.ENGLISH) !in paths &&
                it.parentFolder?.lowercase(Locale.ENGLISH) !in folders
        }
    }

    fun filterVideos(videoList: List<VideoInfo>): List<VideoInfo> {
        return filterHidden(videoList)
    }

    /**
     * Returns stored folder paths that fall under any given path. A storage root matches only
     * itself, so passing "/root" does not pull in "/root/Movies"; any other path matches by
     * prefix.
     */
    fun queryFolderPaths(pathList: List<String>): List<String> {
        val roots = mutableListOf<String>()
        roots.add(ExtFileHelper.externalStoragePath)
        roots.addAll(ExtFileHelper.getStorageRoots(AppContextHolder.getAppContext()))
        // Storage roots match only themselves; other paths match their sub folders too
        return VideoRepository.getVideoInfoProxy().getVideoFoldersFiltered(listOf(0, 1), emptyList(), listOf(0, 1), emptyList()
            ).mapNotNull { it.path }.filter { folderPath ->
                pathList.any { sourcePath ->
                    if (roots.contains(sourcePath)) folderPath == sourcePath else folderPath.startsWith(sourcePath)
                }
            }
    }

    /**
     * Returns the previous scan mark and stores the current time in seconds as the new one;
     * synchronized so two callers never get the same old mark. A result of 0 means no earlier
     * scan.
     */
    @Synchronized
    private fun getLastScanTime(): Long {
        val syncTime = MediaPrefs.INSTANCE.getPrepareTime(MediaKind.VIDEO)
        MediaPrefs.INSTANCE.setPrepareTime(System.currentTimeMillis() / 1000, MediaKind.VIDEO)
        return syncTime
    }

    /**
     * Loads media-store entries added since the last mark, inserts new ones under the lock, then
     * applies media-id updates and path rewrites in separate transactions outside the lock.
     * Returns the inserted videos. Only IOException is caught; other exceptions reach the caller.
     */
    fun loadMediaVideos(): List<VideoInfo> {
        val currentTimeMillis = System.currentTimeMillis()
        PLog.verbose("xmedia", "loadMediaVideoToDb...")
        try {
            VideoRepository.loadHistoryCache()
            val lastScanTime = getLastScanTime()
            val mediaList = mediaScanner.loadMediaData(lastScanTime, false)
            val classifyModel: VideoRepository.MediaClassifyModel
            synchronized(VideoRepository.getLock()) {
                classifyModel = VideoRepository.classifyMedia(mediaList)
                if (classifyModel.insertList.isNotEmpty()) {
                    for (videoInfo in classifyModel.insertList) {
                        // The first load after a mark of 0 does not mark its videos as new.
                        videoInfo.isNew = lastScanTime != 0L
                    }
                    VideoRepository.getVideoInfoProxy().insertVideos(*classifyModel.insertList.toTypedArray())
                }
            }
            if (classifyModel.updateList.isNotEmpty()) {
                MediaDatabase.getInstance().runInTransaction { updateMediaIds(classifyModel) }
            }
            if (classifyModel.documentFileToMediaList.isNotEmpty()) {
                MediaDatabase.getInstance().runInTransaction { renameVideoFiles(classifyModel) }
            }
            EventTracker.event("xmedia_data_to_db")
                .put("act", "media")
                .put("used_time", (System.currentTimeMillis() - currentTimeMillis).toString())
                .put("count", classifyModel.insertList.size.toString())
                .put("type", "video")
                .setMode(MediaPrefs.INSTANCE.getReportPercent())
            return classifyModel.insertList
        } catch (ex: IOException) {
            PLog.errorWithThrowable("xmedia", "loadMediaVideoToDb error ", ex)
            return emptyList()
        }
    }
}
