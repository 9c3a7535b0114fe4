/*
 * Keeps playlist state for one media kind in LiveData, backed by a MediaRepository, and runs edits
 * on an IO coroutine scope. Each edit writes to the repository first, then copies the in-memory
 * playlist list, changes the copy and posts it so observers see the new list. Adding files
 * re-reads those videos, attaches their cross-references, merges them into the per-playlist list,
 * sorts and saves it, and tells subclasses when the default playlist grew. Subclasses supply the
 * repository, the ignore configs, the default playlist id and the loading and saving of playlist
 * videos.
 */
package app.playlist

import android.Manifest.permission
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.audio2.MediaRepository
import app.config.ignore.IgnorePathConfig
import app.io.IoScopes
import app.query.RefreshState
import com.dravovio.md.database.entity.FileInfo
import com.dravovio.md.database.entity.IgnorePath
import com.dravovio.md.database.entity.Playlist
import datamanager.PlaylistEditor
import datamanager.PlaylistReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.migrate.VideoModel

abstract class BaseDataManager<T : FileInfo, M : VideoModel> : PlaylistReader<T>, PlaylistEditor<T> {
    abstract val playlistDao: MediaRepository<T, M>

    val stateLiveData by lazy { MutableLiveData<RefreshState>() }

    /**
     * Per-playlist video lists keyed by playlist id; addFileToPlaylist only posts to an entry
     * already in this map and never creates one.
     */
    protected val playlistVideoListMap by lazy { mutableMapOf<String, MutableLiveData<List<T>>>() }
    protected val stateLiveDataMap by lazy { mutableMapOf<String, MutableLiveData<RefreshState>>() }
    val currentStateLiveData by lazy { MutableLiveData<RefreshState>() }
    val playlistsLiveData by lazy { MutableLiveData<List<Playlist>>() }
    protected val videoListLiveData by lazy { MutableLiveData<List<T>>() }
    protected val jobMap by lazy { mutableMapOf<String, Job>() }

    var videoList: MutableList<T> = mutableListOf()
    /**
     * Read-only view of the same map, so callers can observe but not add or remove entries.
     */
    val videoListMap: Map<String, MutableLiveData<List<T>>>
        get() = playlistVideoListMap

    /** The ignored files and the ignored folders of this media kind. */
    abstract val ignoreConfig: IgnorePathConfig
    abstract val folderIgnoreConfig: IgnorePathConfig

    open val ignorePaths: LiveData<List<IgnorePath>>
        get() = ignoreConfig.getLiveData()
    open val folderIgnorePaths: LiveData<List<IgnorePath>>
        get() = folderIgnoreConfig.getLiveData()

    override suspend fun queryPlaylistById(playlistId: String): Playlist? {
        // Prefer the in-memory list, fall back to the database
        return withContext(Dispatchers.IO) {
            playlistsLiveData.value?.firstOrNull { it.id == playlistId } ?: playlistDao.getPlaylist(playlistId)
        }
    }

    companion object {
        val storagePermissions = arrayOf(
            permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE
        )
    }

    protected abstract fun savePlaylistVideos(playlist: Playlist, videoList: List<T>)

    /**
     * Works on a copy of playlistsLiveData.value and does nothing when that is null or lacks the
     * id. If the last-played video no longer has a cross-reference in this playlist, the field is
     * cleared and stored before the videos are saved. The posted copy holds the same Playlist
     * object, so observers see the cleared field.
     */
    internal fun updatePlaylistVideos(playlistId: String, newVideoList: List<T>) {
        val playlists = playlistsLiveData.value?.toMutableList()
        val playlist = playlists?.firstOrNull { it.id == playlistId }
        if (playlist != null) {
            if (!playlist.lastPlayVideoId.isNullOrEmpty()
                && playlistDao.getPlaylistCrossRef(playlist.id, playlist.lastPlayVideoId!!) == null
            ) {
                playlist.lastPlayVideoId = null
                playlistDao.updatePlaylist(playlist)
            }

            savePlaylistVideos(playlist, newVideoList)
            playlistsLiveData.postValue(playlists)
        }
    }

    protected abstract fun notifyVideosAdded(videoList: List<T>)

    abstract val defaultPlaylistId: String

    override fun deletePlaylist(playlistId: String) {
        // The default playlist can never be deleted; the call returns before any repository
        // access.
        if (playlistId == defaultPlaylistId) {
            return
        }
        IoScopes.INSTANCE.dispatcher.launch {
            playlistDao.deletePlaylist(playlistId)
            //update playlists
            val playlists = playlistsLiveData.value?.toMutableList()?.filter { it.id != playlistId }?.toMutableList()
            if (playlists != null) {
                playlistsLiveData.postValue(playlists)
            }
        }
    }

    override fun addPlaylist(playlist: Playlist): Job {
        return IoScopes.INSTANCE.dispatcher.launch {
            playlistDao.savePlaylist(playlist)
            //update playlists
            val playlists = playlistsLiveData.value?.toMutableList() ?: return@launch
            // The stored row replaces the passed object, so memory matches the repository; if the
            // current list or the stored row is missing, nothing is posted.
            val item = playlistDao.getPlaylist(playlist.id) ?: return@launch

            // indexOf relies on Playlist equality: a match is replaced in place, otherwise the row
            // is appended.
            val index = playlists.indexOf(playlist)
            if (index in 0 until playlists.size) {
                playlists[index] = item
            } else {
                playlists.add(item)
            }
            playlistsLiveData.postValue(playlists)
        }
    }

    override fun addFileToPlaylist(playlistId: String, vararg fileIds: String): Job? {
        if (fileIds.isEmpty()) {
            return null
        }

        return IoScopes.INSTANCE.dispatcher.launch {
            // An unknown playlist id stops the job before anything is written.
            val playlist = queryPlaylistById(playlistId) ?: return@launch
            playlistDao.addToPlaylist(playlistId, *fileIds)

            val newVideos = getVideosByIds(fileIds.toList())
            newVideos.forEach { video ->
                video.playlistCrossRef =
                    playlistDao.getPlaylistCrossRef(playlistId, video.realId)
            }

            // The base list comes from the existing LiveData value, then the cached videos, then a
            // full load. Turning it into a set drops a video that is already present, as judged by
            // T's equality.
            val list =
                (playlistVideoListMap[playlistId]?.value ?: loadCachedVideos(playlist) ?: loadPlaylistVideos(playlist))
                    .toMutableSet()
            if (list != null && newVideos.isNotEmpty()) {
                list.addAll(newVideos)
                // The sorted list is posted only if the playlist has an entry in the map, but it
                // is always saved through updatePlaylistVideos.
                val refreshedList = sortPlaylistVideos(playlist, list.toMutableList())
                playlistVideoListMap[playlistId]?.postValue(refreshedList)
                updatePlaylistVideos(playlistId, refreshedList)
            }

            // Subclasses are told only about files added to the default playlist, and only when
            // getVideosByIds found some.
            if (playlistId == defaultPlaylistId && newVideos.isNotEmpty()) {
                notifyVideosAdded(newVideos)
            }
        }
    }

    abstract fun loadPlaylistVideos(playlist: Playlist): List<T>

    abstract fun loadCachedVideos(playlist: Playlist): List<T>?

}
