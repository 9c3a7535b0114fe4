package com.dravovio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import app.cast.listener.CastConnectListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.listener.CastStatusListener;
import app.cast.model.CastDeviceModel;
import app.cast.model.CastStatusModel;
import app.context.AppContextHolder;
import app.fling.FlingLoopbackTest;
import com.dravovio.app.cast.CastService;
import com.google.android.gms.cast.framework.CastMediaRouteProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The cast facade as the player and Flutter use it: search, list, connect/disconnect, play and
 * control on the connected TV (a Fire TV: a second instance of the program, FlingLoopbackTest.Tv),
 * and the casting notification service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CastDeviceControllerTest {
    private Application app;
    private CastDeviceController controller;
    private final List<String> events = new ArrayList<>();

    /** The Fire TV: a second instance of the program (FlingLoopbackTest.Tv). */
    @ClassRule
    public static final TestRule TV = FlingLoopbackTest.TV;

    @After
    public void tearDown() throws Exception {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
    }

    @Before
    public void setUp() throws Exception {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
        app = RuntimeEnvironment.getApplication();
        // the statistics pipeline the app start sets up (every action is reported as cast_action)
        analytics.AnalyticsManager.init(app, new com.dravovio.st.publish.LogConfig.Builder().setUploadHost("http://127.0.0.1:9").build());
        CastMediaRouteProvider.publishDevice("chromecast-1", "Living room");
        controller = CastDeviceController.get();
        controller.init(app);
    }

    /** The device of that name in the list; the TV's shows once the search has found it (over mDNS). */
    private CastDeviceModel device(String name) throws Exception {
        com.dravovio.app.ui.PlayerLaunch.await(() -> controller.getCastDeviceList().stream().anyMatch(device -> name.equals(device.getDeviceName())));
        for (CastDeviceModel device : controller.getCastDeviceList()) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        throw new AssertionError(name + " not in " + controller.getCastDeviceList());
    }

    private final CastPlaybackCallback callback = new CastPlaybackCallback() {
        @Override
        public void onSuccess(String status, Bundle extras) {
            events.add("success");
        }

        @Override
        public void onError(String status, Integer code, Bundle extras) {
            events.add("error " + code);
        }
    };

    @Test
    public void searchesListsConnectsAndDisconnects() throws Exception {
        controller.addOnCastConnectListener(new CastConnectListener() {
            @Override
            public void onConnected(CastDeviceModel device) {
                events.add("connected " + device.getDeviceName());
            }

            @Override
            public void onDisconnected(CastDeviceModel device) {
                events.add("disconnected " + device.getDeviceName());
            }
        });
        controller.startSearchDevices();
        CastDeviceModel tv = device(FlingLoopbackTest.tvName);
        device("Living room");

        controller.connectedDevice(tv, false, "video_play");
        assertEquals(tv, controller.getConnectedDevice());
        assertEquals("FireTV", controller.getCurrentCastDeviceType());
        assertTrue(controller.isConnectedDevice());
        controller.disconnectedDevice(false, "video_play");
        assertNull(controller.getConnectedDevice());
        assertEquals("[connected " + tv.getDeviceName() + ", disconnected " + tv.getDeviceName() + "]", events.toString());
        controller.stopSearchDevices();
    }

    @Test
    public void playsOnTheConnectedTvAndControlsIt() throws Exception {
        final List<Integer> states = new ArrayList<>();
        controller.addOnCastPlayerStatusListener(new CastStatusListener() {
            @Override
            public void onChangePlaybackState(int state) {
                states.add(state);
            }

            @Override
            public void onSuccess(CastStatusModel status) {
            }
        });
        controller.startSearchDevices();
        controller.connectedDevice(device(FlingLoopbackTest.tvName), false, "video_play");
        controller.play("http://127.0.0.1:8080/movie.mp4", "video/mp4", "Movie", null, null, 0L, 600_000L, null, null, null,
                "video_play", callback);
        com.dravovio.app.ui.PlayerLaunch.await(() -> events.contains("success") && controller.isPlaying());
        assertTrue(events.toString(), events.contains("success"));
        assertTrue(controller.isPlaying());
        assertTrue(FlingLoopbackTest.tvPlayer().startsWith("http://127.0.0.1:8080/movie.mp4 3 "));
        // a successful cast shows the casting notification
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CastService.class.getName(), started.getComponent().getClassName());

        events.clear();
        controller.pause(callback, "video_play");
        com.dravovio.app.ui.PlayerLaunch.await(() -> !events.isEmpty() && controller.isPause());
        assertEquals("[success]", events.toString());
        assertTrue(controller.isPause());
        events.clear();
        controller.resume(callback, "video_play");
        com.dravovio.app.ui.PlayerLaunch.await(() -> !events.isEmpty() && controller.isPlaying());
        assertEquals("[success]", events.toString());
        assertTrue(controller.isPlaying());
        assertTrue(states.toString(), states.contains(2) && states.contains(1));

        controller.disconnectedDevice(true, "video_play");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CastService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void playingTheSameMediaAgainKeepsTheCastGoing() throws Exception {
        // the statistics upload reads the app context the app start sets
        AppContextHolder.init(app, false);
        controller.startSearchDevices();
        controller.connectedDevice(device(FlingLoopbackTest.tvName), false, "video_play");
        controller.play("http://127.0.0.1:8080/movie.mp4", "video/mp4", "Movie", null, null, 0L, 600_000L, null, null, null,
                "video_play", callback);
        com.dravovio.app.ui.PlayerLaunch.await(() -> events.contains("success") && controller.isPlaying());
        assertTrue(controller.isPlaying());

        // the same media on the same TV while it plays: the cast goes on, so the answer comes at
        // once, without asking the TV to start it anew
        events.clear();
        controller.play("http://127.0.0.1:8080/movie.mp4", "video/mp4", "Movie", null, null, 0L, 600_000L, null, null, null,
                "video_play", callback);
        assertEquals("[success]", events.toString());
        assertTrue(controller.isPlaying());
        controller.disconnectedDevice(true, "video_play");
    }
}
