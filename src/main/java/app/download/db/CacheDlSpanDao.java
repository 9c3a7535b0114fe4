/*
 * Room contract for cached download spans: delete by task key or by one span's primary key, insert
 * several spans with replace-on-conflict, and read every stored span.
 */
package app.download.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CacheDlSpanDao {

    @Query("DELETE FROM DbCacheDlSpan WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

    @Delete
    void delete(DbCacheDlSpan cacheDlSpan);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbCacheDlSpan... cacheDlSpans);

    @Query("SELECT * FROM DbCacheDlSpan")
    List<DbCacheDlSpan> getAll();

}
