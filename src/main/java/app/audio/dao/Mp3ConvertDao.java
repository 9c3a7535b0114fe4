/*
 * Declares how mp3 conversion links are stored and how the audio rows linked to one video are
 * read.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.audio.Mp3ConvertInfo;

import java.util.List;

@Dao
public interface Mp3ConvertDao {

    /**
     * An insert whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Mp3ConvertInfo mp3ConvertInfo);

    /**
     * Joins on audioId, returning each audio_info row linked to the given videoId.
     */
    @Query(" SELECT * FROM audio_info " +
            "INNER JOIN mp3_convert_info " +
            "ON audio_info.id=mp3_convert_info.audioId " +
            "WHERE mp3_convert_info.videoId=:videoId ")
    List<AudioInfo> getAudioInfoByVideoId(String videoId);
}
