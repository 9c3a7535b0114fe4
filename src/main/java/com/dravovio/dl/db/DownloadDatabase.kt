/*
 * Declares the Room database for the download module, holding the five entity tables listed in the
 * annotation at schema version 5. getDatabase turns an optional folder into a database name or
 * path, builds one database per path, and keeps it in a map so later calls reuse it. Room runs the
 * registered migrations in order to upgrade an older file to 5, one version at a time. Three
 * migrations only add a column or recreate a table, and they log failures instead of throwing. The
 * 3-to-4 step rebuilds DbTaskThread and keeps the old rows in a JSON file while it runs.
 */
package com.dravovio.dl.db

import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.context.AppContextHolder
import fileaccess.FileCompatKt
import app.util.PLog
import app.download.db.DbBtResumeData
import app.download.db.BtResumeDao
import app.download.db.DbCacheDlSpan
import app.download.db.CacheDlSpanDao
import app.download.db.DbDownloadInfo
import app.download.db.DownloadInfoDao
import app.download.db.MetadataDao
import app.download.db.DbMetadataInfo
import app.download.db.DbTaskThread
import app.download.db.TaskThreadDao
import app.util3.JsonUtils
import java.io.File

@Database(
    entities = [DbCacheDlSpan::class, DbTaskThread::class, DbMetadataInfo::class, DbDownloadInfo::class, DbBtResumeData::class],
    version = 5
)
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun cacheDlSpanDao(): CacheDlSpanDao
    abstract fun taskThreadDao(): TaskThreadDao
    abstract fun metadataInfoDao(): MetadataDao
    abstract fun downloadInfoDao(): DownloadInfoDao
    abstract fun dbBtResumeDataDao() : BtResumeDao

    companion object {
        /**
         * Maps each resolved name or path to its open database. Entries are never removed, so each
         * path keeps one instance for the life of the process.
         */
        private val dbMap = HashMap<String, DownloadDatabase>()

        /**
         * @param  dir database 所在的文件夹，为 null 时使用默认路径
         */
        @Synchronized
        fun getDatabase(dir: File?): DownloadDatabase {
            // For example, dir /data/x gives "/data/x/download_database", while null gives the
            // bare "download_database", which Room places in the app's default database folder.
            val dbName = if (dir != null) {
                if (!dir.exists()) {
                    // Creates the folder before Room tries to open a file inside it.
                    FileCompatKt.mkdirsCompat(dir, AppContextHolder.getContext())
                }
                val file = File(dir, "download_database")
                file.path ?: "download_database"
            } else {
                "download_database"
            }
            // Because getDatabase is synchronized, two callers asking for the same path cannot
            // each build their own instance.
            return dbMap[dbName] ?: run {
                // Room chains these steps from the installed version, so a version 2 file runs
                // 2→3, then 3→4, then 4→5.
                val db = Room.databaseBuilder(
                    AppContextHolder.getContext(),
                    DownloadDatabase::class.java,
                    dbName
                )
                    .addMigrations(migrate_1_2, migrate_2_3, migrate_3_4, migrate_4_5)
                    .build()
                dbMap[dbName] = db
                db
            }
        }

        /**
         * If the ALTER fails, for example because the column already exists, the error is only
         * logged and Room still stamps the file as version 2.
         */
        private val migrate_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `download_source` TEXT")
                } catch (e: Exception) {
                    PLog.errorWithThrowable("DownloadDatabase", "migrate_1_2 error", e)
                }
            }
        }

        private val migrate_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `referrer` TEXT")
                    // Dropping the table discards any rows it held, and it is then recreated empty
                    // with task_key as its primary key. If the ALTER above throws, these
                    // statements are skipped and only the log entry remains.
                    database.execSQL("DROP TABLE IF EXISTS DbBtResumeData")
                    val btSql =
                        "CREATE TABLE IF NOT EXISTS DbBtResumeData (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))"
                    database.execSQL(btSql)
                } catch (e: Exception) {
                    PLog.errorWithThrowable("DownloadDatabase", "migrate_2_3 error", e)
                }
            }
        }

        private val migrate_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Old rows are gathered here first, because the table must be dropped before its
                // new schema can be created.
                val backupList = mutableListOf<DbTaskThread>()
                val backupFolder = AppContextHolder.getContext().filesDir.apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                val backupFile = File(backupFolder, "DbTaskThread.backup")

                // A leftover backup file means an earlier run wrote it and did not finish. It is
                // read instead of the table, which may already be dropped or rebuilt.
                if (backupFile.exists()) {
                    val backupData =
                        JsonUtils.parseList(backupFile.readText(), DbTaskThread::class.java)
                    backupList.addAll(backupData)
                } else {
                    var cursor: Cursor? = null
                    try {
                        cursor = database.query("SELECT * FROM DbTaskThread")
                        val taskKeyIndex = cursor.getColumnIndexOrThrow("task_key")
                        val positionIndex = cursor.getColumnIndexOrThrow("position")
                        val lengthIndex = cursor.getColumnIndexOrThrow("length")
                        val readyLenIndex = cursor.getColumnIndexOrThrow("ready_len")
                        val timeIndex = cursor.getColumnIndexOrThrow("time")
                        val retryCountIndex = cursor.getColumnIndexOrThrow("retry_count")

                        while (cursor.moveToNext()) {
                            // Old rows have no value for the two new columns, so each gets an
                            // empty string for ext_url and ext_filename.
                            backupList.add(
                                DbTaskThread(
                                    cursor.getString(taskKeyIndex),
                                    cursor.getLong(positionIndex),
                                    cursor.getLong(lengthIndex),
                                    cursor.getLong(readyLenIndex),
                                    cursor.getLong(timeIndex),
                                    cursor.getInt(retryCountIndex),
                                    "",
                                    ""
                                )
                            )
                        }
                        cursor.close()
                    } catch (e: Throwable) {
                        // 关闭cursor防止内存泄漏
                        cursor?.close()
                        // Rethrowing lets Room abort the migration rather than continue with an
                        // incomplete list.
                        throw e
                    }
                    // The backup is written before the DROP, so an interruption after this point
                    // can recover from the file. An empty table writes no file.
                    if (backupList.isNotEmpty()) {
                        // 先把旧数据备份到文件，迁移中断时可从备份恢复
                        backupFile.writeText(JsonUtils.toJson(backupList))
                    }
                }

                database.execSQL("DROP TABLE IF EXISTS DbTaskThread")
                // The primary key grows from (task_key, position) to also include ext_url.
                val taskThreadSql =
                    "CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))"
                database.execSQL(taskThreadSql)

                if (backupList.isNotEmpty()) {
                    try {
                        // All inserts share one transaction, so either every restored row is
                        // committed or none is.
                        database.beginTransaction()
                        // OR REPLACE lets a later row with the same task_key, position and ext_url
                        // overwrite an earlier one instead of failing.
                        val query = "INSERT OR REPLACE INTO `DbTaskThread` " +
                                "(`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`, `ext_url`, `ext_filename`) " +
                                "VALUES (?,?,?,?,?,?,?,?)"
                        val statement = database.compileStatement(query)
                        for (thread in backupList) {
                            statement.bindString(1, thread.taskKey)
                            statement.bindLong(2, thread.position)
                            statement.bindLong(3, thread.length)
                            statement.bindLong(4, thread.readyLength)
                            statement.bindLong(5, thread.time)
                            statement.bindLong(6, thread.retryCount.toLong())
                            statement.bindString(7, thread.extUrl)
                            statement.bindString(8, thread.extFilename)
                            statement.executeInsert()
                        }
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
                // The file is removed only after the rows are back in the new table, so it is left
                // behind when any earlier step throws.
                if (backupFile.exists()) {
                    backupFile.delete()
                }
            }
        }

        /**
         * As with 1→2, a failed ALTER is logged, and the upgrade still counts as done.
         */
        private val migrate_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `limit_bytes_per_sec` INTEGER")
                } catch (e: Exception) {
                    PLog.errorWithThrowable("DownloadDatabase", "migrate_4_5 error", e)
                }
            }
        }
    }
}
