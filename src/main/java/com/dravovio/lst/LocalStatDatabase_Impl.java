package com.dravovio.lst;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.actionrecord.ActionRecordDao;
import app.actionrecord.ActionRecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of LocalStatDatabase (what the annotation processor would generate): the
 * ActionRecord table and its DAO.
 */
public final class LocalStatDatabase_Impl extends LocalStatDatabase {
    private volatile ActionRecordDao _actionRecordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ActionRecord` (`action` TEXT NOT NULL, `value` INTEGER NOT NULL, `utime` INTEGER NOT NULL, PRIMARY KEY(`action`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1e2f0a3c4d6e7f8091a2b3c4d5e6f7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `ActionRecord`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                mDatabase = database;
                internalInitInvalidationTracker(database);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
                columns.put("action", new TableInfo.Column("action", "TEXT", true, 1, null, 1));
                columns.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
                columns.put("utime", new TableInfo.Column("utime", "INTEGER", true, 0, null, 1));
                TableInfo expected = new TableInfo("ActionRecord", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo found = TableInfo.read(database, "ActionRecord");
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "ActionRecord.\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5b1e2f0a3c4d6e7f8091a2b3c4d5e6f7", "5b1e2f0a3c4d6e7f8091a2b3c4d5e6f7");
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "ActionRecord");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            database.execSQL("DELETE FROM `ActionRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ActionRecordDao actionRecordDao() {
        if (_actionRecordDao != null) {
            return _actionRecordDao;
        }
        synchronized (this) {
            if (_actionRecordDao == null) {
                _actionRecordDao = new ActionRecordDaoImpl(this);
            }
            return _actionRecordDao;
        }
    }
}
