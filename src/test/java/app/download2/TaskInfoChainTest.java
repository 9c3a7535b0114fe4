package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The task-info interceptor chain (DownloadRegistry: DefaultOpenInterceptor, then HlsOpenInterceptor
 * while HLS support is on) as a launched task runs it against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskInfoChainTest {
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
            + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x0102\n"
            + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nseg1.ts\n#EXT-X-ENDLIST\n";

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
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.release();
        server.close();
    }

    private void configure(boolean hls) {
        DownloadManager.configure(new DownloadConfig.Builder()
                .cacheDir(new File(app.getFilesDir(), "cache"))
                .databaseDir(new File(app.getFilesDir(), "db"))
                .supportHls(hls)
                .build());
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    private DownloadTask launchPlaylist(String playlist) {
        String url = server.put("/v/index.m3u8", playlist.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        server.put("/v/seg0.ts", LoopbackFileServer.bytes(1000, 1), "video/mp2t");
        server.put("/v/seg1.ts", LoopbackFileServer.bytes(1500, 2), "video/mp2t");
        HttpTaskParam.Builder builder = new HttpTaskParam.Builder(new DownloadUrl(url, null, null, null)).setParentDirPath(dir.getAbsolutePath());
        DownloadTask task = DownloadManager.launchTask(builder.build());
        waitForEnd(task.taskKey);
        return DownloadManager.getTask(task.taskKey);
    }

    private void waitForEnd(String key) {
        try {
            // the chain has run once the task has ended (its segments are served too)
            waitFor(() -> "SUCCESS".equals(DownloadManager.getTask(key).getState()) || "ERROR".equals(DownloadManager.getTask(key).getState()), 20_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void encryptedPlaylistBecomesSegmentAttachments() {
        configure(true);
        DownloadTask task = launchPlaylist(PLAYLIST);
        // two distinct segments plus the playlist itself; the key goes into the task's ext
        assertEquals(3, task.getContentLength());
        assertEquals("index.mp4", task.getFileName());
        assertEquals(server.put("/v/key.bin", new byte[16], "application/octet-stream"), task.getExtMap().get("download_ext_video_key"));
        assertEquals("0x0102", task.getExtMap().get("download_ext_video_key_iv"));
        assertEquals("AES-128", task.getExtMap().get("download_ext_video_method"));
        List<AttachmentUrl> attachments = task.getDownloadUrl().getAttachmentUrls();
        assertEquals(2, attachments.size());
        assertTrue(attachments.get(0).getUrl().endsWith("/v/seg0.ts"));
        assertEquals(2, attachments.get(0).getType());
    }

    @Test
    public void plainPlaylistBecomesSegmentAttachmentsToo() {
        configure(true);
        DownloadTask task = launchPlaylist(PLAYLIST.replace("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x0102\n", ""));
        assertEquals(3, task.getContentLength());
        assertEquals("index.mp4", task.getFileName());
        assertEquals(2, task.getDownloadUrl().getAttachmentUrls().size());
        // the media is saved, not only the playlist text
        assertEquals(1500, new File(dir, "seg1.ts").length());
    }

    @Test
    public void withHlsOffThePlaylistIsAPlainFile() {
        // as DownloadInitializer configures the app
        configure(false);
        DownloadTask task = launchPlaylist(PLAYLIST);
        assertEquals(PLAYLIST.getBytes(StandardCharsets.UTF_8).length, task.getContentLength());
        assertEquals("index.m3u8", task.getFileName());
    }
}
