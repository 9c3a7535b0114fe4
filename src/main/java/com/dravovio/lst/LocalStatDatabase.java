package com.dravovio.lst;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.actionrecord.ActionRecord;
import app.actionrecord.ActionRecordDao;
import app.context.AppContextHolder;

/**
 * The local action counters (LocalStatistics): one ActionRecord per action in "local_stat.db".
 */
@Database(entities = {ActionRecord.class}, version = 1)
public abstract class LocalStatDatabase extends RoomDatabase {
    private static volatile LocalStatDatabase instance;

    public static LocalStatDatabase getInstance() {
        if (instance == null) {
            synchronized (LocalStatDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppContextHolder.getAppContext(), LocalStatDatabase.class, "local_stat.db").build();
                }
            }
        }
        return instance;
    }

    public abstract ActionRecordDao actionRecordDao();
}
