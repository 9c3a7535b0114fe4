package datamanager

import com.dravovio.md.database.entity.FileInfo
import com.dravovio.md.database.entity.Playlist

/** Playlist reads of a data manager, implemented per media kind. */
interface PlaylistReader<T : FileInfo> {
    fun getVideosByIds(ids: List<String>): List<T>

    fun sortPlaylistVideos(playlist: Playlist, fileInfoList: List<T>): List<T>

    suspend fun queryPlaylistById(playlistId: String): Playlist?

    suspend fun queryPlaylistDetailById(id: String?): Playlist?
}
