package download.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.context.AppContextHolder;
import app.download2.DownloadManager;
import com.dravovio.dl.db.DownloadDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The play-while-downloading cache of one task keeps within its size: past the limit the least
 * recently touched span is evicted and its file deleted; past the overall limit the least recently
 * touched task goes whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCacheTest {

    @Test
    public void leastRecentlyTouchedSpanIsEvicted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        File dir = new File(app.getFilesDir(), "xdownload");
        dir.mkdirs();
        TaskCache cache = new TaskCache("k", dir, 100, DownloadDatabase.Companion.getDatabase(new File(app.getFilesDir(), "db")));
        File old = new File(dir, "k.0.1000.dat");
        File recent = new File(dir, "k.60.2000.dat");
        Files.write(old.toPath(), new byte[60]);
        Files.write(recent.toPath(), new byte[60]);

        cache.addExistingFile(old);
        assertTrue(cache.isCachedAt(10));
        cache.addExistingFile(recent);

        assertFalse(cache.isCachedAt(10));
        assertTrue(cache.isCachedAt(70));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void spansTouchedInTheSameMillisecondAreBothEvictedInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        File dir = new File(app.getFilesDir(), "xdownload");
        dir.mkdirs();
        TaskCache cache = new TaskCache("k", dir, 100, DownloadDatabase.Companion.getDatabase(new File(app.getFilesDir(), "db")));
        // two spans written in the same millisecond, then two later ones, 40 bytes each
        String[] names = {"k.0.1000.dat", "k.40.1000.dat", "k.80.2000.dat", "k.120.3000.dat"};
        for (String name : names) {
            File file = new File(dir, name);
            Files.write(file.toPath(), new byte[40]);
            cache.addExistingFile(file);
        }

        // 160 bytes against 100: the two spans of 1000 go, the later ones stay
        assertFalse(cache.isCachedAt(10));
        assertFalse(cache.isCachedAt(50));
        assertTrue(cache.isCachedAt(90));
        assertTrue(cache.isCachedAt(130));
    }

    @Test
    public void clearLeavesTheFilesOfAKeyThatStartsWithThisOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        TaskCache cache = new TaskCache("k", new File(app.getFilesDir(), "xdownload"), 100, DownloadDatabase.Companion.getDatabase(new File(app.getFilesDir(), "db")));
        cache.cacheDir.mkdirs();
        File own = new File(cache.cacheDir, "k.0.1000.dat");
        File other = new File(cache.cacheDir, "kk.0.1000.dat");
        Files.write(own.toPath(), new byte[10]);
        Files.write(other.toPath(), new byte[10]);
        // as CacheManager.removeTaskSafely runs it, off the main thread
        Thread clearing = new Thread(cache::clear);
        clearing.start();
        clearing.join();

        assertFalse(own.exists());
        assertTrue(other.exists());
    }

    @Test
    public void pastTheOverallLimitTheLeastRecentlyTouchedTaskIsRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        // an engine configured by an earlier test in this JVM holds the process-wide cache manager
        DownloadManager.release();
        File dir = new File(app.getFilesDir(), "cache/xdownload");
        dir.mkdirs();
        File older = new File(dir, "a.0.1000.dat");
        File newer = new File(dir, "b.0.2000.dat");
        Files.write(older.toPath(), new byte[60]);
        Files.write(newer.toPath(), new byte[60]);

        // the start-up scan finds both tasks (120 bytes against 100)
        CacheManager.INSTANCE.config(new CacheConfig(new File(app.getFilesDir(), "cache"), 100, 70, new File(app.getFilesDir(), "db")));
        try {
            assertTrue(CacheManager.INSTANCE.getOrCreateTask("b").isCachedAt(10));
            assertFalse(CacheManager.INSTANCE.getOrCreateTask("a").isCachedAt(10));
            assertFalse(older.exists());
            assertTrue(newer.exists());
        } finally {
            CacheManager.INSTANCE.release();
        }
    }
}
