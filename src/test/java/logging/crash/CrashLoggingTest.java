package logging.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.StorageDirs;

import app.util.PLog;

/**
 * Crash logging as the start-up initializers set it up: PLog's printer hands messages to
 * FileUpApplication.LogTree, which passes them to Logger2 and on to the crash reporter; the local
 * crash handler writes an uncaught exception to a file in the crash dir.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggingTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    @Test
    public void warningsAndErrorsBecomeBreadcrumbsAndThrowablesAreRecorded() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        IllegalStateException boom = new IllegalStateException("boom");

        PLog.verbose("Player", "buffering");
        PLog.error("Player", "decoder %s failed", "hevc");
        PLog.error("Player", "decoder %s failed", "hevc");
        PLog.errorWithThrowable("Player", "render", boom);

        assertTrue(crashlytics.collectionEnabled);
        // verbose lines are not kept; a repeated message is dropped
        assertEquals(1, crashlytics.logs.stream().filter(l -> l.equals("E/Player: decoder hevc failed")).count());
        assertTrue(crashlytics.logs.stream().noneMatch(l -> l.contains("buffering")));
        assertTrue(crashlytics.exceptions.contains(boom));
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashDirWithItsTimeOnA24HourClock() throws Exception {
        // in a zone where it is now 15:xx, the afternoon hour reads 15, not 03
        long utcHour = System.currentTimeMillis() / 3_600_000 % 24;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) ((15 - utcHour + 24) % 24) * 3_600_000, "afternoon"));
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();
        } finally {
            TimeZone.setDefault(zone);
        }

        File[] logs = StorageDirs.instance.getCrashDir(RuntimeEnvironment.getApplication()).listFiles();
        String text = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(text, text.matches("(?s).*\\[DateTime: \\d{4}-\\d\\d-\\d\\d 1[56]:.*"));
    }
}
