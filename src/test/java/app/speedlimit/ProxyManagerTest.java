package app.speedlimit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import analytics.AnalyticsManager;
import app.context.AppContextHolder;
import com.dravovio.st.publish.LogConfig;
import app.download2.DownloadConfig;
import app.download2.DownloadManager;
import app.download2.DownloadUrl;
import app.download.engine.TaskKeyProvider;
import download.cache.CacheManager;
import download.cache.TaskCache;
import app.download2.LoopbackFileServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The local streaming proxy (play-while-downloading and casting): proxy URLs for a remote file
 * and a local path, answered with 200, 206 and 416.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyManagerTest {
    private LoopbackFileServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        // the event tracker reports through the statistics pipeline, which needs its context
        AnalyticsManager.init(app, new LogConfig.Builder().setUploadHost("http://127.0.0.1:1").build());
        // plain storage paths (no scoped-storage copy) on the test device
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setIsExternalStorageLegacy(true);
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

    private static Object[] get(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        int code = c.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (code < 400) {
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
        }
        return new Object[]{code, c.getHeaderField("Content-Range"), out.toByteArray()};
    }

    @Test
    public void remoteFileIsServedWithRanges() throws Exception {
        byte[] data = LoopbackFileServer.bytes(200 * 1024, 7);
        String origin = server.put("/clip.mp4", data, "video/mp4");
        String proxy = DownloadManager.createProxyUrl(new DownloadUrl(origin, "clip", null, null), null);
        assertTrue(proxy, proxy.startsWith("http://127.0.0.1:"));
        assertTrue(DownloadManager.isCached(proxy));
        assertFalse(DownloadManager.isCached(origin));

        Object[] part = get(proxy, "bytes=1000-1999");
        assertEquals(206, part[0]);
        assertEquals("bytes 1000-1999/" + data.length, part[1]);
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 2000), (byte[]) part[2]);

        Object[] tail = get(proxy, "bytes=" + (data.length - 100) + "-");
        assertArrayEquals(Arrays.copyOfRange(data, data.length - 100, data.length), (byte[]) tail[2]);

        Object[] whole = get(proxy, null);
        assertEquals(200, whole[0]);
        assertArrayEquals(data, (byte[]) whole[2]);

        assertEquals(416, get(proxy, "bytes=" + data.length + "-")[0]);
    }

    @Test
    public void whatThePlayerReadsIsCachedAndAFailingOriginGetsAnErrorStatus() throws Exception {
        byte[] data = LoopbackFileServer.bytes(100 * 1024, 12);
        DownloadUrl origin = new DownloadUrl(server.put("/cached.mp4", data, "video/mp4"), "cached", null, null);
        String proxy = DownloadManager.createProxyUrl(origin, null);
        byte[] head = Arrays.copyOfRange(data, 0, 4096);
        assertArrayEquals(head, (byte[]) get(proxy, "bytes=0-4095")[2]);
        int asked = server.ranges.size();
        // the proxy keeps the range as a cache span once its source is closed (just after the answer)
        TaskCache cache = CacheManager.INSTANCE.getOrCreateTask(TaskKeyProvider.generateTaskKey(origin));
        for (int i = 0; i < 100 && !cache.isCachedAt(4095); i++) Thread.sleep(20);
        assertTrue(cache.isCachedAt(4095));
        // read again from that span, not from the origin
        assertArrayEquals(head, (byte[]) get(proxy, "bytes=0-4095")[2]);
        assertEquals(asked, server.ranges.size());

        server.okBeforeFail = asked;
        server.failCount = 1;
        assertEquals(503, get(proxy, "bytes=50000-50999")[0]);
    }

    @Test
    public void localFileIsServedForCasting() throws Exception {
        byte[] data = LoopbackFileServer.bytes(50 * 1024, 8);
        File file = new File(app.getFilesDir(), "local.mp4");
        Files.write(file.toPath(), data);
        String proxy = DownloadManager.createProxyUrl(DownloadUrl.Companion.fromFilePath(file.getAbsolutePath()), null);
        Object[] part = get(proxy, "bytes=10-19");
        assertEquals(206, part[0]);
        assertArrayEquals(Arrays.copyOfRange(data, 10, 20), (byte[]) part[2]);
        assertEquals(404, get(proxy.replaceAll("/[0-9a-f]{32}/", "/unknown/"), null)[0]);
    }
}
