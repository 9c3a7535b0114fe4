package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import app.util.PLog;
import fileup.pigeon.PLogApiSetup;
import io.flutter.embedding.engine.FlutterEngine;

/** PLogApi v/d/i/w/e from Dart reach PLog through LogPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogPluginTest {
    private final List<String> lines = new ArrayList<>();
    private PLog.Printer installed;

    @Before
    public void keepInstalledPrinter() {
        installed = PLog.printer;
    }

    @After
    public void tearDown() {
        PLog.printer = installed;
    }

    @Test
    public void dartLogCallsReachPLogAtTheirLevels() {
        // only this test's tag: other tests' background threads may still log while it runs
        PLog.install(() -> (level, tag, msg, throwable, args) -> {
            if ("Home".equals(tag)) lines.add(level + " " + tag + " " + msg);
        });
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new LogPlugin());

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.PLogApi.e", PLogApiSetup.getCodec(), "Home", "load failed", "timeout");
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.PLogApi.e", PLogApiSetup.getCodec(), "Home", "plain", null);
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.PLogApi.v", PLogApiSetup.getCodec(), "Home", "verbose");
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.PLogApi.d", PLogApiSetup.getCodec(), "Home", "debug");

        assertTrue(reply.containsKey("result"));
        assertEquals("5 Home load failed, errorMsg: timeout", lines.get(0));
        assertEquals("5 Home plain", lines.get(1));
        assertEquals("2 Home verbose", lines.get(2));
        assertEquals("3 Home debug", lines.get(3));
    }

    @Test
    public void missingTagIsAnsweredWithAnError() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new LogPlugin());

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.PLogApi.i", PLogApiSetup.getCodec(), null, "x");

        assertEquals("NullPointerException", ((Map<?, ?>) reply.get("error")).get("code"));
    }
}
