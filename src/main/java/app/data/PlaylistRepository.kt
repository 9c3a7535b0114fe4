package app.data

import app.query.SortType
import com.dravovio.md.database.entity.video.MultiVideoFolder
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import datamanager.PlaylistEditor
import datamanager.PlaylistReader
import kotlinx.coroutines.Job

/**
 * The video library API (VideoDataManager, handed out by md.data.DataManagerProvider).
 */
interface PlaylistRepository : PlaylistReader<VideoInfo>, PlaylistEditor<VideoInfo> {
    val sortType: SortType

    fun isSortDescending(): Boolean

    suspend fun queryAllVideos(): List<VideoInfo>

    suspend fun loadWatchedVideos(): List<VideoInfo>

    suspend fun loadNotWatchedVideos(): List<VideoInfo>

    suspend fun loadLargestVideos(): List<VideoInfo>

    fun loadFolderVideos(multiVideoFolder: MultiVideoFolder, applyFilter: Boolean): List<VideoInfo>

    fun preloadFolderVideos(multiVideoFolder: MultiVideoFolder): Job?

    fun refreshHomeVideos(forceScan: Boolean)

    fun loadVideosByPaths(pathList: List<String>, scanMedia: Boolean, title: String?, ids: List<String>?): List<VideoInfo>

    fun getVideoById(id: String): VideoInfo?

    fun getVideoInfoByPath(path: String): VideoInfo?

    fun selectOrAddVideoInfoByPath(path: String, title: String?, id: String): VideoInfo?

    fun saveVideoByPath(path: String, scanMedia: Boolean, title: String?, id: String): VideoInfo?

    fun updateVideo(videoInfo: VideoInfo)

    fun updateVideoPath(videoId: String, newPath: String): Job

    fun updateVideoDuration(videoId: String, duration: Long)

    fun updateVideoExt(videoId: String, ext: Map<String, String>)

    suspend fun getHistoryInfo(id: String?): VideoHistoryInfo?

    fun addOrUpdateHistory(videoHistoryInfo: VideoHistoryInfo)

    suspend fun countVideoSpace(pathFilter: String?, quick: Boolean): Long
}
