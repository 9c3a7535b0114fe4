/*
 * Declares Room queries over video_history_info: full or is_enable-filtered reads, lookup by one
 * or many videoIds, a delete by id list, and an insert that replaces conflicting rows.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravovio.md.database.entity.video.VideoHistoryInfo;

import java.util.List;

@Dao
public interface VideoHistoryDao {
    @Query("SELECT * FROM video_history_info")
    List<VideoHistoryInfo> getAllVideoHistory();

    @Query("SELECT * FROM video_history_info WHERE is_enable = :isEnable")
    List<VideoHistoryInfo> getVideoHistoryByEnable(boolean isEnable);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoHistoryInfo... videos);

    /**
     * Yields null when no row has the given id.
     */
    @Query("SELECT * FROM video_history_info WHERE videoId = :videoId")
    VideoHistoryInfo getVideoHistory(String videoId);

    /**
     * Returns how many rows were removed.
     */
    @Query("Delete FROM video_history_info WHERE videoId IN (:videoIds)")
    int deleteByVideoIds(String... videoIds);

    @Query("SELECT * FROM video_history_info WHERE videoId IN (:videoIds)")
    List<VideoHistoryInfo> getVideoHistoriesByIds(String... videoIds);
}
