/*
 * Loads, merges and saves playlist and video records through the data manager that
 * DataManagerProvider returns. generateTempPlaylist creates a playlist whose name is a prefix plus
 * a random UUID. It runs each entity through selectOrAddVideoInfo to fetch or create the stored
 * video and merge the entity's fields into it, then links the resulting ids to the playlist.
 * queryPlaylist reads a playlist back as entities, and updatePlayerVideo saves a video's history
 * and metadata on a one-thread dispatcher, so successive saves run in the order they were
 * submitted.
 */
package player.viewmodel

import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import md.data.DataManagerProvider
import player.model.PlayerUiEntity
import player.model.PlayerEntityMappingsKt
import playback2.SubtitleSourceHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object PlaylistFetcher {
    /**
     * Temporary playlist names start with this string followed by a UUID, so all generated names
     * share one prefix.
     */
    val playlistPrefix = (-1428115897).toString()

    // Single thread, so player video updates are written one after another
    private val dispatcher = run {
        val service = Executors.newFixedThreadPool(1, Executors.defaultThreadFactory())
        service.asCoroutineDispatcher()
    }

    /**
     * Builds a fresh history record keyed by the video's id, with decoder type 0 and video mode 1;
     * it is used wherever no stored history is available.
     */
    fun createHistoryInfo(videoInfo: VideoInfo): VideoHistoryInfo {
        return VideoHistoryInfo(videoInfo.id).apply {
            decoderType = 0
            videoMode = 1
        }
    }


    fun removePlaylist(playlistId: String) {
        DataManagerProvider.getDataManager().deletePlaylist(playlistId)
    }


    /**
     * The insert is awaited with join before playlist.id is read. Entities whose lookup returns
     * null or an empty id are left out of idList, so the playlist can link fewer videos than were
     * passed in.
     */
    suspend fun generateTempPlaylist(playerUiEntities: List<PlayerUiEntity>): String =
        withContext(Dispatchers.IO) {
            val playlistUUid = UUID.randomUUID().toString()
            val playlist = Playlist().apply {
                name = "$playlistPrefix$playlistUUid"
                dateAdd = System.currentTimeMillis()
            }
            DataManagerProvider.getDataManager().addPlaylist(playlist).join()
            val playListId = playlist.id
            val idList = playerUiEntities.mapNotNull { item ->
                selectOrAddVideoInfo(item)?.videoInfo?.takeIf { it.id.isNotEmpty() }?.id
            }
            // This runs after the lookups, so each entity that selectOrAddVideoInfo resolved
            // already carries its merged VideoInfo here.
            playlist.videoList = playerUiEntities.map { it.videoInfo }.toMutableList()
            DataManagerProvider.getDataManager().addFileToPlaylist(playListId, *idList.toTypedArray())?.join()
             playListId
        }

    /**
     * A missing playlist yields an empty list; otherwise the stored order is reversed, so stored
     * A, B, C comes back as C, B, A.
     */
    suspend fun queryPlaylist(playlistId: String): List<PlayerUiEntity> {
        return withContext(Dispatchers.IO) {
            val playlist = DataManagerProvider.getDataManager().queryPlaylistDetailById(playlistId)
            playlist.takeIf {
                it != null }
                ?.let { PlayerEntityMappingsKt.toPlayerUiEntities(it.videoList!!) }
                .orEmpty().reversed().toMutableList()
        }
    }



    /**
     * Only currentPos is copied, and nothing happens if either side lacks a history record.
     */
    fun copyCurrentPos(
        playerUIEntity: PlayerUiEntity,
        info: VideoInfo
    ) {
       val  original = playerUIEntity.videoInfo.historyInfo
        original?.let { source ->
            info.historyInfo?.apply {
                currentPos = source.currentPos
            }
        }
    }

    /**
     * Looks the video up by id first and falls back to selectOrAddVideoInfoByPath, passing the id,
     * or an empty string when there is none. It returns null if neither call yields a record;
     * otherwise the entity's non-empty, non-zero fields overwrite the stored ones.
     */
    suspend fun selectOrAddVideoInfo(entity: PlayerUiEntity): PlayerUiEntity? {
        var videoInfo: VideoInfo? = null
        val id = entity.videoInfo.id
        videoInfo = if (id.isNotEmpty()) {
            DataManagerProvider.getDataManager().getVideoById(id) ?:
            DataManagerProvider.getDataManager().selectOrAddVideoInfoByPath(entity.path, null, id)
        } else {
            DataManagerProvider.getDataManager().selectOrAddVideoInfoByPath(entity.path, null, "")
        }
        videoInfo ?: return null
        if (!entity.videoInfo.title.isNullOrEmpty()) {
            videoInfo!!.title = entity.videoInfo.title
        }
        videoInfo.path = entity.videoInfo.path
        videoInfo.audioPath = entity.videoInfo.audioPath
        if (entity.videoInfo.durationTime > 0) {
            videoInfo.durationTime = entity.videoInfo.durationTime
        }
        if (!entity.videoInfo.thumbnailPath.isNullOrEmpty()) {
            videoInfo.thumbnailPath = entity.videoInfo.thumbnailPath
        }
        // A history attached here always starts at position 0, enabled, with playTime set to now.
        if (videoInfo.historyInfo == null) {
            videoInfo.historyInfo =
                DataManagerProvider.getDataManager().getHistoryInfo(entity.videoInfo.id)
                    ?: createHistoryInfo(videoInfo)
            videoInfo.historyInfo?.currentPos = 0
            videoInfo.historyInfo?.isEnable = true
            videoInfo.historyInfo?.playTime = System.currentTimeMillis()
        }
        val extMapInfo: ConcurrentHashMap<String, String> = videoInfo.extMapInfo
        val newMap = entity.videoInfo.extMapInfo
        if (!newMap.isEmpty()) {
            extMapInfo.putAll(newMap)
        }
        if (entity.videoInfo.size != 0L) {
            videoInfo.size = entity.videoInfo.size
        }
        if (entity.videoInfo.durationTime != 0L) {
            videoInfo.durationTime = entity.videoInfo.durationTime
        }
        if (!entity.videoInfo.thumbnailPath.isNullOrEmpty()) {
            videoInfo.thumbnailPath = entity.videoInfo.thumbnailPath
        }
        // A saved position at or past the end restarts playback from the beginning
        if (videoInfo.durationTime > 0 && videoInfo.historyInfo!!.currentPos >= videoInfo.durationTime) {
            videoInfo.historyInfo!!.currentPos = 0
        }
        // For video type 2, key_ext_video_type is set to an empty string before the ext map is
        // stored.
        if (SubtitleSourceHelper.getVideoType(videoInfo) == 2) {
            extMapInfo["key_ext_video_type"] = ""
        }
        videoInfo.putExtMapInfo(extMapInfo)
        DataManagerProvider.getDataManager().addOrUpdateHistory(videoInfo.historyInfo!!)
        DataManagerProvider.getDataManager().updateVideo(videoInfo)
        // Runs after both saves, so the position copied from the entity's previous history reaches
        // only the returned object, not the stored records.
        copyCurrentPos(entity,videoInfo)
        if (videoInfo.historyInfo == null) {
            videoInfo.historyInfo = createHistoryInfo(videoInfo)
        }

        // The entity is modified in place and returned, so other references to it also see the
        // merged VideoInfo.
        entity.videoInfo = videoInfo
        return entity
    }

    /**
     * The VideoInfo is captured at call time, and the returned Job can be joined to wait for the
     * writes. History is saved only when present, then the video, its ext map and its duration are
     * saved in that order.
     */
    fun updatePlayerVideo(playerUIEntity: PlayerUiEntity): Job {
        val newVideo = playerUIEntity.videoInfo
        return GlobalScope.launch(dispatcher) {
            newVideo.apply {
                historyInfo?.let { DataManagerProvider.getDataManager().addOrUpdateHistory(historyInfo!!) }
                if (SubtitleSourceHelper.getVideoType(this) == 2) {
                    extMapInfo["key_ext_video_type"] = ""
                }
                DataManagerProvider.getDataManager().updateVideo(this)
                DataManagerProvider.getDataManager().updateVideoExt(id, extMapInfo)
                DataManagerProvider.getDataManager().updateVideoDuration(id, durationTime)
            }
        }
    }

}
