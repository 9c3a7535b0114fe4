/*
 * Declares the lookup for ignore_path rows of one path type, returned newest add_date first.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.dravovio.md.database.entity.IgnorePath;

import java.util.List;

@Dao
public interface IgnorePathDao {

    @Query("SELECT * FROM ignore_path where path_type = :pathType ORDER BY add_date DESC")
    List<IgnorePath> getByPathType(int pathType);
}
