package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.common.StorageDirs;
import app.download2.DownloadManager;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;
import app.download2.HttpTaskParam;
import app.download2.LoopbackFileServer;
import com.dravovio.app.init.DownloadInitializer;
import com.dravovio.app.plugin.DownloadPlugin;
import com.tencent.mmkv.MMKV;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * A finished download's post-processing as the app configures it (DownloadInitializer registers
 * MediaFileMover): with the download plugin on an engine, the file leaves the task's folder for the
 * public download folder, is scanned, and the task points at its new place.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFileMoverTest {
    private LoopbackFileServer files;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackFileServer.prepare(app);
        MMKV.initialize(app);
        files = new LoopbackFileServer();
        // an app started by an earlier test in this JVM may have run it already
        DownloadInitializer.Companion.release();
        DownloadInitializer.Companion.init();
        DownloadManager.configWifiOnly(false);
    }

    @After
    public void tearDown() throws Exception {
        // detaching the plugin leaves it unavailable again for the tests that follow
        if (engine != null) engine.destroy();
        DownloadInitializer.Companion.release();
        files.close();
    }

    @Test
    public void finishedFileMovesToThePublicDownloadFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine(app);
        engine.getPlugins().add(new DownloadPlugin());
        byte[] data = LoopbackFileServer.bytes(40 * 1024, 4);
        File dir = new File(app.getFilesDir(), "dl");
        DownloadTask task = DownloadManager.launchTask(new HttpTaskParam.Builder(new DownloadUrl(
                files.put("/clip.mp4", data, "video/mp4"), null, null, null)).setParentDirPath(dir.getAbsolutePath()).build());
        long end = System.currentTimeMillis() + 20_000;
        while (!"SUCCESS".equals(DownloadManager.getTask(task.getTaskKey()).getState())) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("state " + DownloadManager.getTask(task.getTaskKey()).getState());
            Thread.sleep(50);
        }
        // no signed-in user: straight into the public folder, no uid subfolder
        File moved = new File(StorageDirs.instance.getPublicDownloadDir(app), "clip.mp4");
        assertArrayEquals(data, Files.readAllBytes(moved.toPath()));
        assertFalse(new File(dir, "clip.mp4").exists());
        assertEquals(moved.getParent(), DownloadManager.getTask(task.getTaskKey()).getFileDir());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getAbsolutePath()));
    }
}
