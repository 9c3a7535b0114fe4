/*
 * Declares one Room delete that removes the stored resume row for a task key.
 */
package app.download.db;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface BtResumeDao {
    @Query("DELETE FROM DbBtResumeData WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);
}
