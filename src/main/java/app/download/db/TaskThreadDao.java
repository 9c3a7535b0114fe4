/*
 * Room DAO for DbTaskThread rows: list all rows for a task key, insert any number of rows with
 * replace on conflict, and delete all rows for a key.
 */
package app.download.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TaskThreadDao {

    @Query("SELECT * FROM DbTaskThread WHERE task_key = :taskKey")
    List<DbTaskThread> getByTaskKey(String taskKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbTaskThread... threads);

    @Query("DELETE FROM DbTaskThread WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

}
