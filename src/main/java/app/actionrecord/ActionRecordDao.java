/*
 * Room data-access contract for writing and reading action records by action name.
 */
package app.actionrecord;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public abstract interface ActionRecordDao {
    @Insert(onConflict = 1)
    void insert(ActionRecord action);

    @Query("SELECT * FROM ActionRecord WHERE `action` = :action")
    ActionRecord query(String action);
}
