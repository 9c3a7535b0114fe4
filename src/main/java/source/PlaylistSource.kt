package source

import com.dravovio.md.database.entity.audio.AudioInfo
import datamanager.PlaylistEditor
import datamanager.PlaylistReader

/**
 * The audio library API (AudioDataManager), the audio side of app.data.PlaylistRepository.
 */
interface PlaylistSource : PlaylistReader<AudioInfo>, PlaylistEditor<AudioInfo> {
    /** Bytes of the audio files whose path contains [pathFilter] (all when null or empty). */
    suspend fun countAudioSpace(pathFilter: String? = null, fromCache: Boolean? = null): Long
}
