/*
 * Stores and reads play history rows in audio_history_info. Inserts replace rows that clash on the
 * key, and reads come newest play_time first, one page at a time. Deletes go either by entity or
 * by a set of audioId values.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravovio.md.database.entity.audio.AudioHistoryInfo;

import java.util.List;

@Dao
public interface AudioHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistory(AudioHistoryInfo... historyInfos);

    /**
     * limit is the page size and offset is the count of newer rows to skip; for example, limit 20
     * with offset 40 returns the third page.
     */
    @Query("SELECT * FROM audio_history_info ORDER BY play_time DESC LIMIT :limit OFFSET :offset")
    List<AudioHistoryInfo> getHistoryPage(int limit, int offset);

    @Delete
    void deleteHistory(AudioHistoryInfo... historyInfos);

    @Query("Delete FROM audio_history_info WHERE audioId IN (:audioIds)")
    int deleteHistoryByAudioIds(String... audioIds);

}
