/*
 * Room DAO for DbMetadataInfo rows: insert with replace on conflict, lookup by task key and
 * deletion by task key.
 */
package app.download.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface MetadataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbMetadataInfo downloadTask);

    @Query("SELECT * FROM DbMetadataInfo WHERE task_key = :taskKey")
    DbMetadataInfo getByTaskKey(String taskKey);

    @Query("DELETE FROM DbMetadataInfo WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

}
