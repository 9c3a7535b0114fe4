package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.channel.bridge.ActivationPlugin;
import app.channel.bridge.EventBusPlugin;
import app.channel.bridge.PluginHolder;
import app.flutter.DartSide;
import com.dravovio.app.FileUpApplication;
import fileup.pigeon.ActivationInfoSetup;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/** The launcher activity on the app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    /** The cast intent starts the cast stack (Fling discovery among it): a later test's main looper would get its reports. */
    @After
    public void stopCast() throws ReflectiveOperationException {
        PlayerLaunch.resetCast();
    }

    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(Intent.ACTION_MAIN);
    }

    @Test
    public void mainActivityComesUpOnTheCachedEngineWithItsPlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();

        FlutterEngine engine = FlutterEngineCache.getInstance().get(activity.getCachedEngineId());
        assertNotNull(engine);
        assertTrue(engine.getPlugins().has(EventBusPlugin.class));
        assertTrue(engine.getPlugins().has(ActivationPlugin.class));
        assertTrue(engine.getPlugins().has(PluginHolder.class));
        // Dart asks the activation plugin for the install channel; none is known on a fresh install
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ActivationInfoHostApi.getChannel", ActivationInfoSetup.getCodec());
        assertNotNull(reply);
    }

    @Test
    public void aCastIntentOpensThePlayerOnce() throws Exception {
        Intent cast = launch().setAction("com.dravovio.app.cast.CastService.ACTION_CAST");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, cast).setup();

        Intent started = PlayerLaunch.awaitStarted(shadowOf(controller.get())::getNextStartedActivity);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", controller.get().getIntent().getAction());
    }

    @Test
    public void aLinkWithoutTheNotificationMarkIsAnExternalLaunch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        FileUpApplication.Companion.setExternalLaunch(false);

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("filedock://app.filedock.example/share?dirId=1&from=notification")));
        assertFalse(FileUpApplication.Companion.getExternalLaunch());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("filedock://app.filedock.example/share?dirId=1")));

        assertTrue(FileUpApplication.Companion.getExternalLaunch());
    }
}
