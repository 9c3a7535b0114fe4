package com.dravovio.dl.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.download.db.BtResumeDao;
import app.download.db.BtResumeDaoImpl;
import app.download.db.CacheDlSpanDao;
import app.download.db.CacheDlSpanDaoImpl;
import app.download.db.DownloadInfoDao;
import app.download.db.DownloadInfoDaoImpl;
import app.download.db.MetadataDao;
import app.download.db.MetadataDaoImpl;
import app.download.db.TaskThreadDao;
import app.download.db.TaskThreadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of DownloadDatabase (version 5), written by hand as the build runs no
 * annotation processor. The tables are those the entities and the migrations 1 to 5 describe.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
    private static final String IDENTITY_HASH = "6c3f0b7f2d2a4a8c9e5b1d7a0f4e2c61";

    /** Table name and CREATE statement, in the order the entities are declared. */
    private static final String[][] TABLES = {
            {"DbCacheDlSpan", "CREATE TABLE IF NOT EXISTS `DbCacheDlSpan` (`task_key` TEXT NOT NULL, `file_path` TEXT NOT NULL, `pos_in_file` INTEGER NOT NULL, `pos_in_task` INTEGER NOT NULL, `span_length` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`task_key`, `file_path`, `pos_in_file`))"},
            {"DbTaskThread", "CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))"},
            {"DbMetadataInfo", "CREATE TABLE IF NOT EXISTS `DbMetadataInfo` (`task_key` TEXT NOT NULL, `redirect_url` TEXT, `content_length` INTEGER NOT NULL, `content_type` TEXT, `ext` TEXT, PRIMARY KEY(`task_key`))"},
            {"DbDownloadInfo", "CREATE TABLE IF NOT EXISTS `DbDownloadInfo` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `file_dir` TEXT NOT NULL, `file_name` TEXT NOT NULL, `thread_count` INTEGER NOT NULL, `part_support` INTEGER NOT NULL, `state` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `error_code` INTEGER NOT NULL, `error_reason` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `download_duration` INTEGER NOT NULL, `request_range_align` INTEGER NOT NULL, `request_range_length` INTEGER NOT NULL, `ext_info_data` TEXT, `download_source` TEXT, `referrer` TEXT, `limit_bytes_per_sec` INTEGER, PRIMARY KEY(`task_key`))"},
            {"DbBtResumeData", "CREATE TABLE IF NOT EXISTS `DbBtResumeData` (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))"},
    };

    private volatile CacheDlSpanDao _cacheDlSpanDao;
    private volatile TaskThreadDao _taskThreadDao;
    private volatile MetadataDao _metadataDao;
    private volatile DownloadInfoDao _downloadInfoDao;
    private volatile BtResumeDao _btResumeDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                for (String[] table : TABLES) {
                    database.execSQL(table[1]);
                }
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                for (String[] table : TABLES) {
                    database.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
                }
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : DownloadDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : DownloadDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                DownloadDatabase_Impl.this.mDatabase = database;
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : DownloadDatabase_Impl.this.mCallbacks) {
                        callback.onOpen(database);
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

            /**
             * After a migration every table must read back exactly as a fresh database would
             * create it (same columns, types, nullability and key).
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                for (String[] table : TABLES) {
                    String tmp = "room_validate_" + table[0];
                    database.execSQL("DROP TABLE IF EXISTS `" + tmp + "`");
                    database.execSQL(table[1].replace("`" + table[0] + "`", "`" + tmp + "`"));
                    TableInfo expected = TableInfo.read(database, tmp);
                    database.execSQL("DROP TABLE IF EXISTS `" + tmp + "`");
                    TableInfo found = TableInfo.read(database, table[0]);
                    if (!expected.columns.equals(found.columns)) {
                        return new RoomOpenHelper.ValidationResult(false, table[0] + ".\n Expected:\n" + expected + "\n Found:\n" + found);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "DbCacheDlSpan", "DbTaskThread", "DbMetadataInfo", "DbDownloadInfo", "DbBtResumeData");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String[] table : TABLES) {
                database.execSQL("DELETE FROM `" + table[0] + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CacheDlSpanDao cacheDlSpanDao() {
        if (_cacheDlSpanDao != null) {
            return _cacheDlSpanDao;
        }
        synchronized (this) {
            if (_cacheDlSpanDao == null) {
                _cacheDlSpanDao = new CacheDlSpanDaoImpl(this);
            }
            return _cacheDlSpanDao;
        }
    }

    @Override
    public TaskThreadDao taskThreadDao() {
        if (_taskThreadDao != null) {
            return _taskThreadDao;
        }
        synchronized (this) {
            if (_taskThreadDao == null) {
                _taskThreadDao = new TaskThreadDaoImpl(this);
            }
            return _taskThreadDao;
        }
    }

    @Override
    public MetadataDao metadataInfoDao() {
        if (_metadataDao != null) {
            return _metadataDao;
        }
        synchronized (this) {
            if (_metadataDao == null) {
                _metadataDao = new MetadataDaoImpl(this);
            }
            return _metadataDao;
        }
    }

    @Override
    public DownloadInfoDao downloadInfoDao() {
        if (_downloadInfoDao != null) {
            return _downloadInfoDao;
        }
        synchronized (this) {
            if (_downloadInfoDao == null) {
                _downloadInfoDao = new DownloadInfoDaoImpl(this);
            }
            return _downloadInfoDao;
        }
    }

    @Override
    public BtResumeDao dbBtResumeDataDao() {
        if (_btResumeDao != null) {
            return _btResumeDao;
        }
        synchronized (this) {
            if (_btResumeDao == null) {
                _btResumeDao = new BtResumeDaoImpl(this);
            }
            return _btResumeDao;
        }
    }
}
