package com.dravovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import activation.ActivationManager;
import analytics.AnalyticsManager;
import app.channel.bridge.EventBusPlugin;
import app.util.PLog;
import com.dravovio.recg.ConfigPresenter;
import service.InstallService;
import service.ServiceLocator;

/** The app starts from its manifest: FileUpApplication and the startup initializers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    @Test
    public void applicationStartsWithItsInitializers() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof FileUpApplication);
        assertEquals(app, FileUpApplication.getApplication());
        // androidx.startup ran the initializers the manifest names
        assertTrue(ServiceLocator.get(InstallService.class) instanceof ActivationManager);
        assertNotNull(ActivationManager.getInstance().getConfig());
        assertNotNull(ConfigPresenter.INSTANCE.getSetting());
        assertTrue(AnalyticsManager.isReady());
        assertNotNull(PLog.printer);
    }

    @Test
    public void goingToTheBackgroundAndBackSendsPausedThenResumed() {
        List<String> events = new ArrayList<>();
        for (String key : new String[]{"app_paused", "app_resumed"}) {
            EventBusPlugin.companion.addListener(key, event -> events.add(event.getEventKey()));
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().resume();
        // app_resumed follows 100 ms after the return to the foreground
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("[app_resumed, app_paused]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("[app_resumed, app_paused, app_resumed]", events.toString());
    }
}
