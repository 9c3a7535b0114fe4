package com.dravovio.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import app.common2.AppForegroundMonitor;
import app.download2.DownloadConfig;
import app.download2.DownloadManager;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;
import app.download2.HttpTaskParam;
import app.download2.LoopbackFileServer;
import com.dravovio.app.android.R;
import com.tencent.mmkv.MMKV;
import md.data.DataManagerProvider;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * DownloadService in the background: the foreground notification counts the running downloads,
 * turns into the finished summary when none is left, and a finished audio file goes to the media
 * scanner; a finished video goes to the video library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    private LoopbackFileServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackFileServer.prepare(app);
        // an activity an earlier test left started keeps the process-wide monitor in the foreground, and
        // the service then shows no progress: the monitor starts over on this test's app, in the background
        AppForegroundMonitor.instanceHolder.init(app, null);
        MMKV.initialize(app);
        server = new LoopbackFileServer();
        // an app started by an earlier test in this JVM may have configured the engine already
        DownloadManager.release();
        DownloadManager.configure(new DownloadConfig.Builder()
                .cacheDir(new File(app.getFilesDir(), "cache"))
                .databaseDir(new File(app.getFilesDir(), "db"))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.release();
        server.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationCountsDownloadsThenSummarisesAndScansTheFile() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        server.bytesPerSecond = 100 * 1024;
        File dir = new File(app.getFilesDir(), "dl");
        DownloadTask task = DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(
                server.put("/song.mp3", LoopbackFileServer.bytes(200 * 1024, 3), "audio/mpeg"), null, null, null))
                .setParentDirPath(dir.getAbsolutePath()).build());

        String downloading = app.getResources().getQuantityString(R.plurals.tip_task_downloading, 1, 1);
        waitFor(() -> downloading.equals(text(103)));

        String finished = app.getResources().getQuantityString(R.plurals.task_downloading_finished_content_suc, 1, 1);
        waitFor(() -> finished.equals(text(103)));
        assertEquals("SUCCESS", DownloadManager.getTask(task.getTaskKey()).getState());

        // the finished file is handed to the media scanner 2 s after its success
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().toString(),
                ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, "song.mp3").getPath()));
    }

    @Test
    public void notificationCountsDownloadsWhileTheAppIsInTheForeground() throws Exception {
        // a started activity puts the app in the foreground; the start command then promotes the service
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertTrue(AppForegroundMonitor.instanceHolder.isForeground());
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        server.bytesPerSecond = 100 * 1024;
        DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(
                server.put("/tune.mp3", LoopbackFileServer.bytes(200 * 1024, 4), "audio/mpeg"), null, null, null))
                .setParentDirPath(new File(app.getFilesDir(), "dl").getAbsolutePath()).build());

        String downloading = app.getResources().getQuantityString(R.plurals.tip_task_downloading, 1, 1);
        waitFor(() -> downloading.equals(text(103)));
    }

    @Test
    public void finishedVideoIsSavedToTheVideoLibrary() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        File dir = new File(app.getFilesDir(), "dl");
        DownloadTask task = DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(
                server.put("/film.mp4", LoopbackFileServer.bytes(40 * 1024, 5), "video/mp4"), "video-1", null, null))
                .setParentDirPath(dir.getAbsolutePath()).build());
        waitFor(() -> "SUCCESS".equals(DownloadManager.getTask(task.getTaskKey()).getState()));

        // 2 s after its success the video (unknown to the library by its id) is saved by its path
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String path = new File(dir, "film.mp4").getPath();
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        long end = System.currentTimeMillis() + 10_000;
        while (worker.submit(() -> DataManagerProvider.getDataManager().getVideoInfoByPath(path)).get() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not in the library: " + path);
            Thread.sleep(50);
        }
        worker.shutdown();
    }
}
