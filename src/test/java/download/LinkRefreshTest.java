package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import app.download2.DownloadManager;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;
import app.download2.HttpTaskParam;
import app.download2.LoopbackFileServer;
import com.dravovio.app.init.DownloadInitializer;
import com.dravovio.app.ui.PlayerLaunch;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.diskapi.DiskApiServer;

/**
 * The expired-link refresher (download.DownloadInterceptor on the download client, which the app's
 * DownloadInitializer registers): a 4xx on a netdisk item's link asks file/detail/android of the
 * disk API for a fresh URL, downloads from it and saves it on the task.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRefreshTest {
    private LoopbackFileServer files;
    private DiskApiServer api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackFileServer.prepare(app);
        MMKV.initialize(app);
        files = new LoopbackFileServer();
        // the app's API settings point at the loopback stand-in
        api = PlayerLaunch.startDiskApi();
        // an app started by an earlier test in this JVM may have run it already
        DownloadInitializer.Companion.release();
        // the download engine as the app configures it; the user allows mobile data
        DownloadInitializer.Companion.init();
        DownloadManager.configWifiOnly(false);
        // the refresher caches new links process-wide, maybe one on an earlier test's file server: a
        // memory trim, as the system sends it, empties that cache
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    @After
    public void tearDown() throws Exception {
        DownloadInitializer.Companion.release();
        files.close();
        api.close();
    }

    @Test
    public void expiredLinkIsRefreshedFromFileDetail() throws Exception {
        byte[] data = LoopbackFileServer.bytes(80 * 1024, 9);
        String fresh = files.put("/fresh/a.mp4", data, "video/mp4");
        // the old link is gone: the file server answers 404 for it
        String expired = fresh.replace("/fresh/", "/old/");
        api.items.put("i1", new DiskApiServer.Item("i1", "a.mp4", fresh, data.length));

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        DownloadTask task = DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(expired, null, null, null))
                .addInfos(Collections.singletonMap("item_id", "i1"))
                .setParentDirPath(dir.getAbsolutePath())
                .build());
        long end = System.currentTimeMillis() + 20_000;
        while (!"SUCCESS".equals(DownloadManager.getTask(task.getTaskKey()).getState())) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("state " + DownloadManager.getTask(task.getTaskKey()).getState());
            Thread.sleep(50);
        }
        assertTrue(api.requests.toString(), api.requests.contains("/disk/file/detail/android"));
        DownloadTask done = DownloadManager.getTask(task.getTaskKey());
        assertArrayEquals(data, Files.readAllBytes(new File(done.getFileDir(), done.getFileName()).toPath()));
        assertEquals(fresh, done.getDownloadUrl().getUrl());
    }
}
