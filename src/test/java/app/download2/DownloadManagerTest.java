package app.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import app.flutter.DartSide;
import com.dravovio.app.plugin.DownloadPlugin;
import fileup.pigeon.NativeDownloadApiSetup;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download manager facade over the dispatcher and the HTTP engine, against a loopback file
 * server: URL check, ranged download, queueing, pause and resume after a restart, retry, Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private LoopbackFileServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoopbackFileServer.prepare(app);
        server = new LoopbackFileServer();
        dir = new File(app.getFilesDir(), "dl");
        // an app started by an earlier test in this JVM may have configured the engine already
        DownloadManager.release();
        configure();
    }

    private void configure() {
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

    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String state(String taskKey) {
        return DownloadManager.getTask(taskKey).getState();
    }

    private DownloadTask launch(String url, int threads) {
        HttpTaskParam.Builder builder = new HttpTaskParam.Builder(new DownloadUrl(url, null, null, null)).setParentDirPath(dir.getAbsolutePath());
        builder.threadCount = threads;
        return DownloadManager.launchTask(builder.build());
    }

    @Test
    public void checkUrlThenDownloadInTwoRanges() throws Exception {
        byte[] data = LoopbackFileServer.bytes(3 * 1024 * 1024, 1);
        String url = server.put("/movie.mp4", data, "video/mp4");
        AtomicReference<CheckResult> check = new AtomicReference<>();
        DownloadManager.checkUrl(new DownloadUrl(url, null, null, null), true, r -> {
            check.set(r);
            return Unit.INSTANCE;
        });
        waitFor(() -> check.get() != null, 10_000);
        assertEquals(10000, check.get().resultCode);
        assertEquals("movie.mp4", check.get().suggestName);
        assertEquals(data.length, check.get().contentLength);

        DownloadTask task = launch(url, 2);
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 30_000);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "movie.mp4").toPath()));
        // above the multi-thread threshold the file is split in two ranges of total/2 + 1 bytes
        // (each thread asks from its start; it stops reading at its range's end)
        long half = data.length / 2 + 1;
        assertTrue(server.ranges.toString(), server.ranges.contains("bytes=" + half + "-"));
        waitFor(() -> {
            List<DownloadTask> done = DownloadManager.getCompletedTasks().getValue();
            return done != null && done.size() == 1 && done.get(0).taskKey.equals(task.taskKey);
        }, 5_000);
    }

    @Test
    public void checkUrlOfMissingFileFails() throws Exception {
        AtomicReference<CheckResult> check = new AtomicReference<>();
        DownloadManager.checkUrl(new DownloadUrl(server.put("/a.bin", new byte[1], "application/octet-stream").replace("a.bin", "none.bin"), null, null, null), false, r -> {
            check.set(r);
            return Unit.INSTANCE;
        });
        waitFor(() -> check.get() != null, 10_000);
        assertEquals(-1, check.get().resultCode);
    }

    @Test
    public void torrentUrlAnswersNotInstalled() throws Exception {
        AtomicReference<CheckResult> check = new AtomicReference<>();
        String url = server.put("/x.torrent", new byte[64], "application/x-bittorrent");
        DownloadManager.checkUrl(new DownloadUrl(url, null, null, null), false, r -> {
            check.set(r);
            return Unit.INSTANCE;
        });
        waitFor(() -> check.get() != null, 10_000);
        assertEquals(-2, check.get().resultCode);
        assertEquals("not install bt module", check.get().resultMsg);
    }

    @Test
    public void maxTasksQueuesTheSecondTaskAndPauseAllStartAllTakeBoth() throws Exception {
        server.bytesPerSecond = 200 * 1024;
        byte[] a = LoopbackFileServer.bytes(300 * 1024, 2);
        byte[] b = LoopbackFileServer.bytes(200 * 1024, 3);
        DownloadManager.configMaxTasks(1);
        DownloadTask first = launch(server.put("/a.bin", a, "application/octet-stream"), 1);
        DownloadTask second = launch(server.put("/b.bin", b, "application/octet-stream"), 1);
        waitFor(() -> "START".equals(state(first.taskKey)), 10_000);
        assertEquals("PENDING", state(second.taskKey));

        // the queued task is paused too, and both come back through the queue
        DownloadManager.pauseAll();
        waitFor(() -> "PAUSE".equals(state(first.taskKey)) && "PAUSE".equals(state(second.taskKey)), 5_000);
        DownloadManager.startAll();
        waitFor(() -> "SUCCESS".equals(state(first.taskKey)) && "SUCCESS".equals(state(second.taskKey)), 30_000);
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }

    @Test
    public void startAllFromDartWaitsForThePausedRunStillInARead() throws Exception {
        // one 8 KiB chunk every 2 s: the paused run is still waiting in a read when Dart starts all again
        server.bytesPerSecond = 4 * 1024;
        byte[] data = LoopbackFileServer.bytes(24 * 1024, 11);
        DownloadTask task = launch(server.put("/p.bin", data, "application/octet-stream"), 1);
        waitFor(() -> server.ranges.size() >= 2, 10_000);
        Thread.sleep(300);
        FlutterEngine engine = new FlutterEngine(app);
        try {
            engine.getPlugins().add(new DownloadPlugin());
            for (String method : new String[]{"pauseAll", "startAll"}) {
                DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadApi." + method, NativeDownloadApiSetup.getMessageCodec());
            }
            waitFor(() -> "SUCCESS".equals(state(task.taskKey)) || "ERROR".equals(state(task.taskKey)), 20_000);
        } finally {
            engine.destroy();
        }
        assertEquals("SUCCESS", state(task.taskKey));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "p.bin").toPath()));
    }

    @Test
    public void attachmentIsDownloadedAsAFileOfItsOwn() throws Exception {
        byte[] data = LoopbackFileServer.bytes(80 * 1024, 9);
        byte[] sub = LoopbackFileServer.bytes(3 * 1024, 10);
        String url = server.put("/film.mp4", data, "video/mp4");
        String subUrl = server.put("/film.srt", sub, "application/x-subrip");
        DownloadTask task = DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(url, null, null,
                java.util.Collections.singletonList(new AttachmentUrl(subUrl, "film.srt", 1))))
                .setParentDirPath(dir.getAbsolutePath()).build());
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 20_000);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "film.mp4").toPath()));
        assertArrayEquals(sub, Files.readAllBytes(new File(dir, "film.srt").toPath()));
    }

    @Test
    public void pauseThenResumeFromSavedRangeAfterRestart() throws Exception {
        server.bytesPerSecond = 64 * 1024;
        byte[] data = LoopbackFileServer.bytes(640 * 1024, 4);
        DownloadTask task = launch(server.put("/song.mp3", data, "audio/mpeg"), 1);
        waitFor(() -> "START".equals(state(task.taskKey)), 10_000);
        // progress is written to the database every 5 s of transfer
        Thread.sleep(6_500);
        DownloadManager.pauseTask(task.taskKey);
        waitFor(() -> "PAUSE".equals(state(task.taskKey)), 5_000);

        DownloadManager.release();
        configure();
        assertEquals("PAUSE", state(task.taskKey));
        server.bytesPerSecond = 0;
        int before = server.ranges.size();
        DownloadManager.startTask(task.taskKey);
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 30_000);
        String resumed = server.ranges.get(server.ranges.size() - 1);
        assertTrue(server.ranges.toString(), server.ranges.size() > before && !resumed.startsWith("bytes=0-"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "song.mp3").toPath()));
    }

    @Test
    public void failedRangeIsRetriedWithBackOff() throws Exception {
        byte[] data = LoopbackFileServer.bytes(100 * 1024, 5);
        // the probe passes, the first range request fails
        server.okBeforeFail = 1;
        server.failCount = 1;
        DownloadTask task = launch(server.put("/r.bin", data, "application/octet-stream"), 1);
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 20_000);
        assertTrue(server.ranges.toString(), server.ranges.size() >= 3);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "r.bin").toPath()));
    }

    @Test
    public void speedLimitHoldsUntilASpeedUpOpensItsWindow() throws Exception {
        byte[] data = LoopbackFileServer.bytes(256 * 1024, 7);
        HttpTaskParam.Builder builder = new HttpTaskParam.Builder(new DownloadUrl(server.put("/slow.bin", data, "application/octet-stream"), null, null, null))
                .setParentDirPath(dir.getAbsolutePath());
        builder.threadCount = 1;
        DownloadTask task = DownloadManager.launchTask(builder.setLimitBytesPerSec(32 * 1024).build());
        waitFor(() -> "START".equals(state(task.taskKey)), 10_000);
        Thread.sleep(2_000);
        // about one 32 KiB budget a second (8 s for the file) while no speed-up time is left
        long before = DownloadManager.getTask(task.taskKey).getProgress();
        assertTrue("progress " + before, before < 128 * 1024);
        DownloadManager.speedUpTask(task.taskKey, 60_000);
        long start = System.currentTimeMillis();
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 10_000);
        assertTrue(System.currentTimeMillis() - start < 4_000);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "slow.bin").toPath()));
    }

    @Test
    public void wifiOnlyWaitsForWifiAndDeleteRemovesTask() throws Exception {
        byte[] data = LoopbackFileServer.bytes(50 * 1024, 6);
        DownloadManager.configWifiOnly(true);
        DownloadTask task = launch(server.put("/w.bin", data, "application/octet-stream"), 1);
        // the test device is on mobile data
        waitFor(() -> "WAIT_WIFI".equals(state(task.taskKey)), 10_000);
        DownloadManager.configWifiOnly(false);
        waitFor(() -> "SUCCESS".equals(state(task.taskKey)), 20_000);

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        DownloadManager.deleteTask(task.taskKey, true, ok -> {
            deleted.set(ok);
            return Unit.INSTANCE;
        });
        waitFor(() -> deleted.get() != null, 5_000);
        assertTrue(deleted.get());
        assertEquals(null, DownloadManager.getTask(task.taskKey));
        assertTrue(!new File(dir, "w.bin").exists());
    }
}
