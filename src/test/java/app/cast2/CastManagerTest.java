package app.cast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import androidx.mediarouter.media.MediaRouter;
import app.cast.api.DlnaCastPlayer;
import app.cast.api.GoogleCastPlayer;
import app.cast.listener.CastListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.model.CastModel;
import app.cast.util.CastDeviceUtils;
import app.fling.FlingLoopbackTest;
import com.dravovio.app.ui.PlayerLaunch;
import com.dravovio.tv.manager.MediaRouterManager;
import com.dravovio.tv.player.FireStickCastPlayer;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastMediaRouteProvider;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.time.Duration;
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

/** app.cast2.CastManager: the backend chosen by route id, the start timeout, and casts to the Google Cast stand-in and a Fire TV. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CastManagerTest {
    private Application app;
    private MediaRouterManager routers;
    private CastManager manager;
    private final List<String> results = new ArrayList<>();
    private final CastPlaybackCallback callback = new CastPlaybackCallback() {
        @Override
        public void onSuccess(String status, Bundle extras) {
            results.add("success:" + status);
        }

        @Override
        public void onError(String status, Integer code, Bundle extras) {
            results.add("error:" + status + ":" + code);
        }
    };

    /** MediaRouter and the Cast framework keep process-wide singletons; each test gets fresh ones, and leaves none. */
    @After
    public void resetRouters() throws Exception {
        PlayerLaunch.resetCast();
    }

    /** The Fire TV: a second instance of the program (FlingLoopbackTest.Tv). */
    @ClassRule
    public static final TestRule TV = FlingLoopbackTest.TV;

    @Before
    public void setUp() throws Exception {
        PlayerLaunch.resetCast();
        app = RuntimeEnvironment.getApplication();
        CastMediaRouteProvider.publishDevice("chromecast-1", "Living room");
        routers = new MediaRouterManager(app);
        manager = new CastManager(app);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaRouter.RouteInfo route(String deviceId) {
        for (MediaRouter.RouteInfo route : routers.getMediaRouter().getRoutes()) {
            if (route.getId().endsWith(":" + deviceId)) {
                return route;
            }
        }
        throw new AssertionError("no route for " + deviceId);
    }

    private static CastModel movie(long startMs) {
        return CastDeviceUtils.buildCastModel(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8080/movie.mp4", null,
                "Movie", null, null, startMs, 600_000L, null, null, null);
    }

    @Test
    public void choosesTheBackendFromTheRouteId() {
        assertTrue(manager.createCastPlayer(route("chromecast-1").getId()) instanceof GoogleCastPlayer);
        assertTrue(manager.createCastPlayer("com.dravovio.app.android/com.amazon.whisperplay.fling.provider.FlingMediaRouteProvider:uuid") instanceof FireStickCastPlayer);
        assertTrue(manager.createCastPlayer("com.dravovio.app.android/com.dravovio.tv.provider.DlnaMediaRouteProvider:uuid:42") instanceof DlnaCastPlayer);
        assertNull(manager.createCastPlayer(routers.getMediaRouter().getDefaultRoute().getId()));
        assertNull(manager.createCastPlayer(" "));
    }

    @Test
    public void aStartWithNoAnswerTimesOutAfter35Seconds() {
        final int[] timeouts = new int[1];
        manager.addErrorListener(new CastListener() {
            @Override
            public void onTimeout() {
                timeouts[0]++;
            }
        });
        // the phone's own route has no cast backend, so nothing answers
        manager.startCast(routers.getMediaRouter().getDefaultRoute(), movie(0), callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34_900));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[error:ERROR:404]", results.toString());
        assertEquals(1, timeouts[0]);
    }

    @Test
    public void castsToAChromecastAndControlsIt() throws Exception {
        // the device search sets the backends up (Cast session listeners)
        manager.connectPlayers();
        manager.startCast(route("chromecast-1"), movie(5_000L), callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[success:SUCCESS]", results.toString());
        CastSession session = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession();
        assertNotNull(session);
        RemoteMediaClient device = session.getRemoteMediaClient();
        assertEquals("http://127.0.0.1:8080/movie.mp4", device.getMediaInfo().getContentId());
        assertEquals(RemoteMediaClient.PLAYER_STATE_PLAYING, device.getPlayerState());
        assertEquals(1, manager.getPlayerState());

        manager.pause(callback);
        idle();
        assertEquals(RemoteMediaClient.PLAYER_STATE_PAUSED, device.getPlayerState());
        assertEquals(2, manager.getPlayerState());
        manager.seekTo(60_000L, callback);
        // the player steps from the position the progress listener last reported (every second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(60_000L, device.getApproximateStreamPosition());
        manager.fastForward(callback);
        idle();
        assertEquals(70_000L, device.getApproximateStreamPosition());
        manager.volumeUp(callback);
        assertEquals(0.6, session.getVolume(), 1e-9);
        // no timeout error after the device answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(!results.contains("error:ERROR:404"));
    }

    @Test
    public void castsToAFireTvAndControlsIt() throws Exception {
        // the device search finds the TV (the Fling controller, over mDNS), under its own name
        routers.startDiscovery();
        assertTrue(PlayerLaunch.await(() -> routers.getCastDeviceList().toString().contains(FlingLoopbackTest.tvName)));
        MediaRouter.RouteInfo tv = null;
        for (MediaRouter.RouteInfo route : routers.getMediaRouter().getRoutes()) {
            tv = FlingLoopbackTest.tvName.equals(route.getName()) ? route : tv;
        }
        manager.startCast(tv, movie(0), callback);
        assertTrue(results.toString(), PlayerLaunch.await(() -> results.contains("success:SUCCESS")));
        FireStickCastPlayer player = manager.getFireStickPlayer();
        assertTrue(player.hasSession());
        assertTrue(FlingLoopbackTest.tvPlayer().startsWith("http://127.0.0.1:8080/movie.mp4 3 "));
        assertTrue(PlayerLaunch.await(() -> player.getPlaybackState() == 1));

        results.clear();
        manager.pause(callback);
        assertTrue(PlayerLaunch.await(() -> player.getPlaybackState() == 2));
        assertEquals("[success:SUCCESS]", results.toString());
        assertTrue(FlingLoopbackTest.tvPlayer().startsWith("http://127.0.0.1:8080/movie.mp4 4 "));

        results.clear();
        manager.rewind(callback);
        assertTrue(PlayerLaunch.await(() -> !results.isEmpty()));
        assertEquals("[success:SUCCESS]", results.toString());
    }
}
