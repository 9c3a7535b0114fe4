/*
 * Room queries for download records. They look up by task key or by directory plus file name, list
 * records filtered by states or limited to SUCCESS, delete by entity or by key, and insert with
 * replace-on-conflict.
 */
package app.download.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DownloadInfoDao {
    @Delete
    void delete(DbDownloadInfo dbDownloadInfo);

    @Query("DELETE FROM DbDownloadInfo WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

    /**
     * Room returns null when no row has this key.
     */
    @Query("SELECT * FROM DbDownloadInfo WHERE task_key = :taskKey")
    DbDownloadInfo getByTaskKey(String taskKey);

    /**
     * Both values must match exactly; if several rows match, Room returns the first, and null when
     * none does.
     */
    @Query("SELECT * FROM DbDownloadInfo WHERE file_dir = :fileDir AND file_name = :fileName")
    DbDownloadInfo getByDirAndName(String fileDir, String fileName);

    /**
     * Each vararg value becomes one entry in the IN list; results come oldest first by
     * create_time.
     */
    @Query("SELECT * FROM DbDownloadInfo WHERE state in (:stateCondition) ORDER BY create_time ASC")
    List<DbDownloadInfo> getByStates(String... stateCondition);

    @Query("SELECT * FROM DbDownloadInfo WHERE state = 'SUCCESS' ORDER BY update_time ASC")
    List<DbDownloadInfo> getSuccessfulOrderedByUpdateTime();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbDownloadInfo dbDownloadInfo);
}
