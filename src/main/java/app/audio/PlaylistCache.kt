/*
 * Keeps in-memory maps of the cross references for two fixed favorites playlists, one for audio
 * and one for video, and wraps the database playlist DAO so that reads drop entries whose media no
 * longer resolves and clear stale last-played ids. Both maps stay null until ensureAudioLoaded or
 * ensureVideoLoaded builds them under their locks. Loading creates the favorites playlist row if
 * it is missing. The video load also moves rows from the collection DAO into that playlist and
 * then deletes them. CachedPlaylistDao.insertCrossRefs keeps the maps in step with inserts into
 * either favorites playlist.
 */
package app.audio

import app.audio.dao.PlaylistDao
import app.config.ignore.MediaPrefs
import app.query.MediaKind
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.PlaylistCrossRef
import com.dravovio.md.database.entity.audio.AudioInfoAndPlayListCrossRef
import com.dravovio.md.database.entity.video.VideoInfoAndPlayListCrossRef

object PlaylistCache {
    /**
     * Maps a cross ref's videoId to the ref for the favorites audio playlist. Null means not
     * loaded, so getAudioRef returns null both before loading and for ids that are not favorites.
     */
    private var audioRefs: MutableMap<String, PlaylistCrossRef>? = null
    private var videoRefs: MutableMap<String, PlaylistCrossRef>? = null
    private val videoPlaylistDao = MediaDatabase.getInstance().videoPlaylistDao()

    private val collectionVideoInfoDao = MediaDatabase.getInstance().collectionVideoInfoDao()
    private val cachedDao = CachedPlaylistDao()
    /**
     * loadVideoRefs and loadAudioRefs synchronize on these objects, and they are public, so
     * callers can hold the same locks.
     */
    val videoLock = Object()
    val audioLock = Object()

    /**
     * Removes entries only from the in-memory map. The database is not changed, and the call does
     * nothing while the map is still null.
     */
    fun removeAudioRefs(vararg ids: String) {
        ids.forEach { id ->
            audioRefs?.remove(id)
        }
    }

    fun removeVideoRefs(vararg ids: String) {
        ids.forEach { id ->
            videoRefs?.remove(id)
        }
    }

    fun getAudioRef(id: String): PlaylistCrossRef? {
        return audioRefs?.get(id)
    }

    fun getVideoRef(id: String): PlaylistCrossRef? {
        return videoRefs?.get(id)
    }

    fun getCollectionVideoInfoDao() = collectionVideoInfoDao
    fun getCachedDao(): PlaylistDao = cachedDao

    /**
     * Replaces the map with a fresh empty one before filling it, so a reload keeps nothing from an
     * earlier load.
     */
    private fun loadAudioRefs() {
        synchronized(audioLock) {
            audioRefs = mutableMapOf()

            // Creates the audio favorites row with fileType set to the audio kind, so the
            // cross-ref query below always has a playlist to read from.
            if (videoPlaylistDao.getPlaylistById("collection_audio_palylist_id") == null) {
                videoPlaylistDao.insertPlaylist(
                    Playlist(
                        id = "collection_audio_palylist_id",
                        name = "My Favorite Audios",
                        description = "",
                        fileType = MediaKind.AUDIO.value
                    )
                )
            }

            // Audio cross refs are stored in the same PlaylistCrossRef type, so the audio id is
            // read from the videoId field.
            videoPlaylistDao.getCrossRefsByPlaylistId("collection_audio_palylist_id").forEach { ref ->
                audioRefs?.put(ref.videoId, ref)
            }
        }
    }

    private fun loadVideoRefs() {
        synchronized(videoLock) {
            videoRefs = mutableMapOf()

            // The favorites playlist is created only once; the migration below runs while old
            // entries remain.
            if (videoPlaylistDao.getPlaylistById("collection_palylist_id") == null) {
                videoPlaylistDao.insertPlaylist(
                    Playlist(
                        id = "collection_palylist_id",
                        name = "My Favorite Videos",
                        description = ""
                    )
                )
            }

                // Move the old video collection into the favorites playlist
                val list = mutableListOf<PlaylistCrossRef>()
                // A collection row is migrated only if its video still resolves and is not already
                // linked. It keeps collectionTime as addDate. For example, with 3 rows where one
                // video is gone and one is already linked, 1 cross ref is inserted and all 3 rows
                // are deleted.
                val collectionInfos = getCollectionVideoInfoDao().getAllVideoCollections()
                collectionInfos.forEach { collectionVideoInfo ->
                    val findById = VideoRepository.getVideoInfoProxy().getVideoById(collectionVideoInfo.videoId)
                    if (findById != null && videoPlaylistDao.getCrossRef("collection_palylist_id", collectionVideoInfo.videoId) == null) {
                        list.add(PlaylistCrossRef(
                            playlistId = "collection_palylist_id",
                            videoId = collectionVideoInfo.videoId,
                            addDate = collectionVideoInfo.collectionTime
                        ))
                    }
                }

                // Set whenever any old rows existed, even if none of them qualified for migration.
                if (collectionInfos.isNotEmpty()) {
                    MediaPrefs.INSTANCE.setHasOldCollection(true)
                }

                // Inserts through videoPlaylistDao directly, not through cachedDao, so the map is
                // filled only by the read below, which runs after the insert and therefore
                // includes the migrated refs.
                videoPlaylistDao.insertCrossRefs(*list.toTypedArray())
                getCollectionVideoInfoDao().deleteAll()

            videoPlaylistDao.getCrossRefsByPlaylistId("collection_palylist_id").forEach { ref ->
                videoRefs?.put(ref.videoId, ref)
            }
        }
    }

    /**
     * The null check runs outside the lock, and the load itself takes audioLock.
     */
    fun ensureAudioLoaded() {
        if (audioRefs == null) {
            loadAudioRefs()
        }
    }

    fun ensureVideoLoaded() {
        if (videoRefs == null) {
            loadVideoRefs()
        }
    }

    /**
     * Wraps a single playlist in a list so that it goes through the same stale last-play cleanup
     * as batch reads.
     */
    private fun refreshPlaylist(playlist: Playlist?): Playlist? {
        if (playlist == null) {
            return null
        }

        return cleanStalePlaylists(listOf(playlist)).firstOrNull()
    }

    // Clears a last played video that is no longer in its playlist
    private fun cleanStalePlaylists(playlists: List<Playlist>): List<Playlist> {
        // Mutates the given playlist objects in place and returns the same list. Only the
        // playlists it changed are written back, in one updatePlaylists call. A playlist whose
        // lastPlayVideoId is null or empty is left untouched.
        val rawPlaylists = mutableListOf<Playlist>()
        playlists.forEach { rawPlaylist ->
            val id = rawPlaylist.lastPlayVideoId
            if (!id.isNullOrEmpty()) {
                getCachedDao().getCrossRef(rawPlaylist.id, id)?.let {
                    // Works as a continue: the last-played id still has a cross ref in this
                    // playlist, so the playlist is kept as is.
                    return@forEach
                }

                rawPlaylist.lastPlayVideoId = null
                rawPlaylists += rawPlaylist
            }
        }

        if (rawPlaylists.isNotEmpty()) {
            // Skips the database write entirely when no playlist needed clearing.
            getCachedDao().updatePlaylists(*rawPlaylists.toTypedArray())
        }

        return playlists
    }

    /**
     * Delegates to videoPlaylistDao and adds three things: filtering out media that no longer
     * resolves, cache updates on insert, and last-play cleanup on playlist reads.
     */
    class CachedPlaylistDao : PlaylistDao {
        override fun deleteCrossRefsByPlaylistId(playlistId: String) {
            videoPlaylistDao.deleteCrossRefsByPlaylistId(playlistId)
        }

        override fun getCrossRefsByPlaylistId(playlistId: String): List<PlaylistCrossRef> {
            return videoPlaylistDao.getCrossRefsByPlaylistId(playlistId)
        }

        /**
         * Deletes the playlist row first and then its cross refs. The in-memory maps are not
         * touched.
         */
        override fun deletePlaylistById(playlistId: String) {
            videoPlaylistDao.deletePlaylistById(playlistId)
            videoPlaylistDao.deleteCrossRefsByPlaylistId(playlistId)
        }

        /**
         * Keeps a row only when VideoRepository.resolveVideoInfo returns non-null for its video
         * info. The database order is preserved.
         */
        override fun getVideosInPlaylist(playlistId: String): List<VideoInfoAndPlayListCrossRef> {
            val list = videoPlaylistDao.getVideosInPlaylist(playlistId)
            val existing = mutableListOf<VideoInfoAndPlayListCrossRef>()
            list.forEach { videoRef ->
                VideoRepository.resolveVideoInfo(videoRef.videoInfo)?.let {
                    existing += videoRef
                }
            }

            return existing.toList()
        }

        override fun getCrossRef(
            playlistId: String,
            videoId: String
        ): PlaylistCrossRef? {
            return videoPlaylistDao.getCrossRef(playlistId, videoId)
        }

        override fun getPlaylistById(playlistId: String): Playlist? {
            return refreshPlaylist(videoPlaylistDao.getPlaylistById(playlistId))
        }

        /**
         * Same filtering as getVideosInPlaylist, using AudioRepository.refreshAudioInfo for each
         * audio info.
         */
        override fun getAudiosInPlaylist(playlistId: String): List<AudioInfoAndPlayListCrossRef> {
            val list = videoPlaylistDao.getAudiosInPlaylist(playlistId)
            val existing = mutableListOf<AudioInfoAndPlayListCrossRef>()
            list.forEach { audioRef ->
                AudioRepository.refreshAudioInfo(audioRef.audioInfo)?.let {
                    existing += audioRef
                }
            }

            return existing.toList()
        }

        /**
         * Updates a map before the database insert, and only for the two favorites playlist ids.
         * Refs for any other playlist, or arriving while the matching map is null, go only to the
         * database.
         */
        override fun insertCrossRefs(vararg crossRefs: PlaylistCrossRef) {
            crossRefs.forEach { ref ->
                when (ref.playlistId) {
                    "collection_palylist_id" -> {
                        videoRefs?.put(ref.videoId, ref)
                    }

                    "collection_audio_palylist_id" -> {
                        audioRefs?.put(ref.videoId, ref)
                    }
                }
            }

            return videoPlaylistDao.insertCrossRefs(*crossRefs)
        }

        /**
         * Every playlist returned has already had a stale lastPlayVideoId cleared and saved.
         */
        override fun getPlaylistsByFileType(fileType: Int): List<Playlist> {
            return cleanStalePlaylists(videoPlaylistDao.getPlaylistsByFileType(fileType))
        }

        override fun updatePlaylists(vararg videoPlaylist: Playlist) {
            return videoPlaylistDao.updatePlaylists(*videoPlaylist)
        }

        override fun updatePlaylist(videoPlaylist: Playlist) {
            return videoPlaylistDao.updatePlaylist(videoPlaylist)
        }

        override fun insertPlaylist(videoPlaylist: Playlist) {
            return videoPlaylistDao.insertPlaylist(videoPlaylist)
        }
    }
}
