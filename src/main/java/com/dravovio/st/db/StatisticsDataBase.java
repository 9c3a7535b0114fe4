/*
 * A Room database holding the CachedLog entity at schema version 1, with localCacheDao as its one
 * DAO. It is exposed as a single process-wide instance built from the analytics app context.
 */
package com.dravovio.st.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import analytics.AnalyticsManager;
import cache.CachedLog;
import cache.LocalCacheDao;

@Database(entities = {CachedLog.class}, version = 1)
public abstract class StatisticsDataBase extends RoomDatabase {

    public static StatisticsDataBase getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        /**
         * Built when this holder class is initialised, which the JVM does once, on first use of
         * getInstance.
         */
        public static StatisticsDataBase instance = Room.databaseBuilder(AnalyticsManager.getAppContext(), StatisticsDataBase.class, "statistics.db").build();

        public static StatisticsDataBase get() {
            return instance;
        }
    }

    public abstract LocalCacheDao localCacheDao();
}
