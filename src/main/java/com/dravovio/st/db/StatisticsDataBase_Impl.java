/*
 * A Room implementation of the statistics database with a single LocalCache table.
 * createOpenHelper supplies a delegate that creates, drops and validates that table and passes
 * create, open and destructive-migration events to the registered callbacks. onOpen stores the
 * open database and starts the invalidation tracker before the callbacks run. clearAllTables
 * deletes every row inside a transaction, then checkpoints and vacuums. localCacheDao hands out
 * one shared DAO.
 */
package com.dravovio.st.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cache.LocalCacheDao;
import cache.LocalCacheDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class StatisticsDataBase_Impl extends StatisticsDataBase {

    /**
     * volatile so that the unlocked first read in localCacheDao sees a fully built DAO published
     * by another thread.
     */
    private volatile LocalCacheDao _localCacheDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is for schema version 1. The two hashes at the end are the identity hash
        // and the legacy hash, which Room compares with the stored row to detect schema changes.
        SupportSQLiteOpenHelper.Callback openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // time_index is the primary key and must be non-null; data_json may hold null.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LocalCache` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash must equal the first hash passed to RoomOpenHelper
                // below, or the schema is treated as changed.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ece8f50b9438d5e72cc20779d4100510')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `LocalCache`");
                // mCallbacks is null when none are registered. Otherwise each callback is told of
                // the destructive migration after the table is gone.
                if (StatisticsDataBase_Impl.this.mCallbacks != null) {
                    int size = StatisticsDataBase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) StatisticsDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(database);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                if (StatisticsDataBase_Impl.this.mCallbacks != null) {
                    int size = StatisticsDataBase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) StatisticsDataBase_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // Stored before the tracker is initialised and the callbacks run, because both
                // work on this database.
                StatisticsDataBase_Impl.this.mDatabase = database;
                StatisticsDataBase_Impl.this.internalInitInvalidationTracker(database);
                if (StatisticsDataBase_Impl.this.mCallbacks != null) {
                    int size = StatisticsDataBase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) StatisticsDataBase_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
                // The Column arguments are name, type, not-null, primary-key position, default
                // value and created-from. time_index is key position 1, and data_json is outside
                // the key (0).
                columns.put("time_index", new TableInfo.Column("time_index", "INTEGER", true, 1, null, 1));
                columns.put("data_json", new TableInfo.Column("data_json", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("LocalCache", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(database, "LocalCache");
                // Any difference in columns, foreign keys or indices fails validation. The message
                // prints both forms so the mismatch can be seen.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocalCache(com.heflash.feature.statistics.db.LocalCache).\n Expected:\n" + expected + "\n Found:\n" + found);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "ece8f50b9438d5e72cc20779d4100510", "061a5519d328963d8ea54243f9c79710");
        // The helper opens the file named in the configuration, which for StatisticsDataBase is
        // statistics.db.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Only LocalCache is observed, with no shadow tables and no views.
        return new InvalidationTracker(this, shadowTables, viewTables, "LocalCache");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete, checkpoint and vacuum all do
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            database.execSQL("DELETE FROM `LocalCache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the delete succeeded. The full WAL checkpoint writes pending
            // pages back, and VACUUM is skipped while an outer transaction is still open, because
            // SQLite cannot vacuum inside one.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }

        }

    }

    @Override
    public LocalCacheDao localCacheDao() {
        // Fast path with no lock once the DAO exists; the synchronized recheck ensures two racing
        // first callers still create only one instance.
        if (_localCacheDao != null) {
            return _localCacheDao;
        }
        // Double-checked lazy creation of the DAO
        synchronized (this) {
            if (_localCacheDao == null) {
                _localCacheDao = new LocalCacheDaoImpl(this);
            }
            return _localCacheDao;
        }
    }

}
