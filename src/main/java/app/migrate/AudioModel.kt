package app.migrate

import com.dravovio.md.database.entity.audio.AudioHistoryInfo

/**
 * The legacy audio store: play history, playlists and mp3 conversions, each by file path
 * (app.audio2.AudioRepository.migrate maps the paths to the new audio ids).
 */
interface AudioModel : VideoModel {
    class AudioEntry(val path: String, val historyInfo: AudioHistoryInfo)

    class PlaylistFile(val path: String?, val dateAdd: Long, val sortIndex: Int)

    class PlaylistEntry(
        val name: String,
        val cover: String,
        val dateAdd: Long,
        val sortType: Int,
        val desc: Boolean,
        val lastPlayVideoId: String?,
        val description: String?,
        val isCollection: Boolean,
        val files: List<PlaylistFile>?
    )

    class Mp3Entry(val audioPath: String, val videoPath: String, val dateAdd: Long)

    fun getAudioEntries(): List<AudioEntry>

    fun getPlaylists(): List<PlaylistEntry>

    fun getMp3Entries(): List<Mp3Entry>
}
