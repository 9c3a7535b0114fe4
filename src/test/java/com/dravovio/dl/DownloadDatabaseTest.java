package com.dravovio.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.context.AppContextHolder;
import app.download.db.DbDownloadInfo;
import app.download.db.DbTaskThread;
import com.dravovio.dl.db.DownloadDatabase;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download database: a version 1 file (old DbTaskThread key; no source, referrer or limit
 * column) opens through the migrations 1 to 5 with its rows kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDatabaseTest {

    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void version1OpensThroughMigrationsWithRowsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        File dir = new File(app.getFilesDir(), "olddb");
        dir.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "download_database"), null);
        old.execSQL("CREATE TABLE `DbCacheDlSpan` (`task_key` TEXT NOT NULL, `file_path` TEXT NOT NULL, `pos_in_file` INTEGER NOT NULL, `pos_in_task` INTEGER NOT NULL, `span_length` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`task_key`, `file_path`, `pos_in_file`))");
        old.execSQL("CREATE TABLE `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, PRIMARY KEY(`task_key`, `position`))");
        old.execSQL("CREATE TABLE `DbMetadataInfo` (`task_key` TEXT NOT NULL, `redirect_url` TEXT, `content_length` INTEGER NOT NULL, `content_type` TEXT, `ext` TEXT, PRIMARY KEY(`task_key`))");
        old.execSQL("CREATE TABLE `DbDownloadInfo` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `file_dir` TEXT NOT NULL, `file_name` TEXT NOT NULL, `thread_count` INTEGER NOT NULL, `part_support` INTEGER NOT NULL, `state` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `error_code` INTEGER NOT NULL, `error_reason` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `download_duration` INTEGER NOT NULL, `request_range_align` INTEGER NOT NULL, `request_range_length` INTEGER NOT NULL, `ext_info_data` TEXT, PRIMARY KEY(`task_key`))");
        old.execSQL("CREATE TABLE `DbBtResumeData` (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))");
        old.execSQL("INSERT INTO DbTaskThread VALUES ('k1', 0, 1000, 400, 5, 1)");
        old.execSQL("INSERT INTO DbTaskThread VALUES ('k1', 1000, 1000, 1000, 5, 0)");
        old.execSQL("INSERT INTO DbDownloadInfo VALUES ('k1', 'http://h/a.mp4|ref', '/d', 'a.mp4', 2, 1, 'PAUSE', 2000, 'video/mp4', 0, NULL, 1, 2, 0, 10, 0, -1, NULL)");
        old.setVersion(1);
        old.close();

        DownloadDatabase db = DownloadDatabase.Companion.getDatabase(dir);
        List<DbTaskThread> threads = io(() -> db.taskThreadDao().getByTaskKey("k1"));
        assertEquals(2, threads.size());
        assertEquals("", threads.get(0).getExtUrl());
        assertEquals(1400, threads.get(0).getReadyLength() + threads.get(1).getReadyLength());
        DbDownloadInfo info = io(() -> db.downloadInfoDao().getByTaskKey("k1"));
        assertEquals("PAUSE", info.getState());
        assertEquals("http://h/a.mp4", info.getDownloadUrl().getUrl());
        assertNull(info.getDownloadSource());
        assertNull(info.getLimitBytesPerSec());
        db.close();
    }

    @Test
    public void migrationLeavesNoThreadBackupBehind() throws Exception {
        version1OpensThroughMigrationsWithRowsKept();
        // a backup left in the files dir would be restored into the next database migrated from 3
        Thread.sleep(500);
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DbTaskThread.backup").exists());
    }
}
