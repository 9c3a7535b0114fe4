/*
 * Holds the playlist operations shared by media repositories plus the one-time migration entry
 * point, while subclasses supply the media kind, id resolution and the migrate step. Playlists and
 * entries go through PlaylistCache's DAO.
 */
package app.audio2

import app.config.ignore.MediaPrefs
import app.audio.PlaylistCache
import app.migrate.VideoModel
import app.query.MediaKind
import com.dravovio.md.database.entity.FileInfo
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.PlaylistCrossRef

abstract class MediaRepository<T : FileInfo, M : VideoModel> {
    companion object {
        /**
         * One lock shared by every subclass, so migrations of all media kinds run one at a time.
         */
        val lock = Object()
    }

    var migrator: M? = null

    open fun savePlaylist(playlist: Playlist) {
        if (playlist.id.isNullOrEmpty()) playlist.id = MediaPrefs.INSTANCE.generateId()
        playlist.fileType = getMediaType().value
        PlaylistCache.getCachedDao().insertPlaylist(playlist)
    }

    open fun updatePlaylist(videoPlaylist: Playlist) {
        PlaylistCache.getCachedDao().updatePlaylist(videoPlaylist)
    }

    open fun getPlaylistCrossRef(playlistId: String, videoId: String): PlaylistCrossRef? {
        return PlaylistCache.getCachedDao().getCrossRef(playlistId, videoId)
    }

    open fun getPlaylist(playlistId: String): Playlist? {
        return PlaylistCache.getCachedDao().getPlaylistById(playlistId)
    }

    open fun addToPlaylist(playlistId: String, vararg fileIds: String) {
        val itemIds = resolveIds(fileIds.toList())
        // Entries get consecutive values from the current time, keeping argument order: ids a and
        // b at 1000 get 1000 and 1001, in the slot migrate fills with dateAdd.
        var index = System.currentTimeMillis()
        val entries = itemIds.map {
            PlaylistCrossRef(playlistId, it, index++)
        }
        PlaylistCache.getCachedDao().insertCrossRefs(*entries.toTypedArray())
    }

    abstract fun getMediaType(): MediaKind

    abstract fun resolveIds(idLists: List<String>): List<String>

    open fun deletePlaylist(playlistId: String) {
        PlaylistCache.getCachedDao().deletePlaylistById(playlistId)
    }

    abstract fun migrate(onMigrateListener: M)

    fun runMigration() {
        synchronized(lock) {
            if (!MediaPrefs.INSTANCE.isMigrated(getMediaType())) {
                // With no migrator nothing runs and the flag stays unset; an exception escaping
                // migrate skips both setMigrated and close.
                if (migrator != null) {
                    migrator!!.open()
                    migrate(migrator!!)
                    MediaPrefs.INSTANCE.setMigrated(true, getMediaType())
                    migrator!!.close()
                }
            }
        }
    }
}
