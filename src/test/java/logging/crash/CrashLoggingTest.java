package logging.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;

import app.util.PLog;

/**
 * Crash logging as the start-up initializers set it up: PLog's printer hands messages to
 * FileUpApplication.LogTree, which passes them to Logger2 and on to the crash reporter.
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
}
