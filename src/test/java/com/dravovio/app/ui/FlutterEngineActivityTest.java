package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.flutter.DartSide;
import fileup.pigeon.NavigatorApi;
import io.flutter.embedding.engine.FlutterEngine;

/** A Flutter page for a result: FlutterEngineActivity runs its route on a fresh engine and NativeNavigatorApi.pop ends it with "flutter_result". */
@RunWith(RobolectricTestRunner.class)
public class FlutterEngineActivityTest {
    /** Each page's cast plugin starts the cast stack (Fling discovery among it): a later test's main looper would get its reports. */
    @After
    public void stopCast() throws ReflectiveOperationException {
        PlayerLaunch.resetCast();
    }

    private FlutterEngineActivity open(String route, String args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterEngineActivity.class)
                .putExtra("route", route).putExtra("args", args);
        return Robolectric.buildActivity(FlutterEngineActivity.class, intent).setup().get();
    }

    @Test
    public void popFromDartFinishesThePageWithItsResult() {
        FlutterEngineActivity activity = open("/dialogContainer", "{\"dialog\":\"privacy_folder_lock_page\"}");
        FlutterEngine engine = activity.getFlutterEngine();

        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeNavigatorApi.pop", NavigatorApi.getCodec(), "true");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Arrays.asList("/dialogContainer", "{\"dialog\":\"privacy_folder_lock_page\"}"), engine.getDartExecutor().getEntrypointArgs());
        assertTrue(activity.isFinishing());
        assertEquals(1, shadow.getResultCode());
        assertEquals("true", shadow.getResultIntent().getStringExtra("flutter_result"));
    }

    @Test
    public void loadingPageRunsTheVideoLoadingRoute() {
        FlutterCacheEngineActivity activity = Robolectric.buildActivity(FlutterCacheEngineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlutterCacheEngineActivity.class)).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();

        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeNavigatorApi.pop", NavigatorApi.getCodec(), "play");

        assertEquals(Arrays.asList("/video_loading"), engine.getDartExecutor().getEntrypointArgs());
        assertEquals("play", shadowOf(activity).getResultIntent().getStringExtra("flutter_result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageGetsItsOwnEngine() {
        assertNotSame(open("/a", "").getFlutterEngine(), open("/a", "").getFlutterEngine());
    }
}
