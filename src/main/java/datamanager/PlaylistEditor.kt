package datamanager

import com.dravovio.md.database.entity.FileInfo
import com.dravovio.md.database.entity.Playlist
import kotlinx.coroutines.Job

/** Playlist writes of a data manager (BaseDataManager). */
interface PlaylistEditor<T : FileInfo> {
    fun deletePlaylist(playlistId: String)

    fun addPlaylist(playlist: Playlist): Job

    fun addFileToPlaylist(playlistId: String, vararg fileIds: String): Job?
}
