package app.channel.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import fileup.pigeon.StatisticsApiSetup;
import io.flutter.embedding.engine.FlutterEngine;
import logging.crash.CrashReporter;
import logging.crash.Logger2;

/** StatisticsApi reportNormal / reportHigh from Dart reach the crash logger's event log through AnalyticsPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsPluginTest {
    private final CrashReporter saved = Logger2.reporter;

    @After
    public void tearDown() {
        Logger2.reporter = saved;
    }

    @Test
    public void dartEventsAreLogged() {
        List<String> events = new ArrayList<>();
        Logger2.reporter = new CrashReporter() {
            @Override
            public void log2(String message) {
            }

            @Override
            public void recordException2(Throwable throwable) {
            }

            @Override
            public void logEvent(Context context, String eventName, Bundle params) {
                events.add(eventName + " " + (params == null ? null : params.getString("vid")));
            }

            @Override
            public void init() {
            }
        };
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new AnalyticsPlugin());

        Map<?, ?> high = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.StatisticsApi.reportHigh", StatisticsApiSetup.getCodec(), "play_start", Collections.singletonMap("vid", "9"));
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.StatisticsApi.reportNormal", StatisticsApiSetup.getCodec(), "home_show", null);
        Map<?, ?> bad = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.StatisticsApi.reportNormal", StatisticsApiSetup.getCodec(), null, null);

        assertEquals(true, high.containsKey("result"));
        assertEquals("[play_start 9, home_show null]", events.toString());
        assertEquals("NullPointerException", ((Map<?, ?>) bad.get("error")).get("code"));
    }
}
