package app.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.player2.PlayerParamWrapper;
import com.dravovio.app.android.R;
import com.dravovio.app.ui.PlayerActivity;
import com.dravovio.app.ui.PlayerLaunch;
import com.dravovio.md.database.entity.video.VideoInfo;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;
import androidx.mediarouter.media.MediaRouter;
import app.cast.listener.CastPlaybackCallback;
import app.cast.util.CastDeviceUtils;
import app.cast2.CastManager;
import com.dravovio.tv.manager.MediaRouterManager;
import dr.IndexProbe;
import dr.IndexReader;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import kotlin.Unit;
import ol.DeviceListener;
import org.jupnp.support.model.TransportState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import pl.ContentDataSource;
import stub.dlna.StandInRenderer;

/**
 * The app's control point (DlnaManager on jupnp, HTTP through UrlStreamClient) finds
 * the stand-in renderer by SSDP, and DeviceController drives it with the AVTransport and
 * RenderingControl actions; the renderer's state is what the actions left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DlnaRendererTest {
    private final StandInRenderer renderer = new StandInRenderer();

    /** DlnaManager is a process singleton that earlier tests may have started: start it afresh. */
    @Before
    public void resetManager() throws Exception {
        PlayerLaunch.resetCast();
    }

    /** The control point stops first: it would hand the renderer's byebye to the media router after the test. */
    @After
    public void tearDown() throws Exception {
        PlayerLaunch.resetCast();
        renderer.stop();
    }

    private static <T> T await(Supplier<T> value, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static CallbackState call(java.util.function.Consumer<kotlin.jvm.functions.Function1<CallbackState, Unit>> action)
            throws InterruptedException {
        AtomicReference<CallbackState> result = new AtomicReference<>();
        action.accept(state -> {
            result.set(state);
            return Unit.INSTANCE;
        });
        CallbackState state = await(result::get, 10_000);
        assertNotNull("no answer from the renderer", state);
        return state;
    }

    @Test
    public void controlPointFindsAndDrivesTheRenderer() throws Exception {
        renderer.start();
        DlnaManager manager = DlnaManager.session();
        AtomicReference<ContentDataSource> found = new AtomicReference<>();
        manager.addListener(new DeviceListener() {
            @Override
            public void onDeviceAdded(ContentDataSource dataSource) {
                if (renderer.name.equals(dataSource.getDevice().getDetails().getFriendlyName())) {
                    found.set(dataSource);
                }
            }

            @Override
            public void onDeviceRemoved(ContentDataSource dataSource) {
            }
        });
        manager.init(RuntimeEnvironment.getApplication());
        ContentDataSource device = await(found::get, 30_000);
        assertNotNull("renderer not discovered", device);

        DeviceController controller = manager.controller();
        controller.connect(device);

        String url = "http://192.0.2.2:8090/video/1.mp4";
        assertTrue(call(cb -> controller.setUri(url, "", cb)).isSuccess());
        assertEquals(url, renderer.transport.uri);
        assertTrue(call(controller::play).isSuccess());
        assertEquals(TransportState.PLAYING, renderer.transport.state);
        assertTrue(call(cb -> controller.seek(90_000, cb)).isSuccess());
        assertEquals(90, renderer.transport.positionSeconds);

        AtomicReference<IndexReader> position = new AtomicReference<>();
        controller.getPositionInfo(info -> {
            position.set(info);
            return Unit.INSTANCE;
        });
        IndexReader info = await(position::get, 10_000);
        assertNotNull(info);
        assertEquals(600, info.getDurationSeconds());
        assertEquals(url, info.getUri());

        assertTrue(call(controller::pause).isSuccess());
        assertEquals(TransportState.PAUSED_PLAYBACK, renderer.transport.state);
        AtomicReference<IndexProbe> status = new AtomicReference<>();
        controller.onStatus(s -> {
            status.set(s);
            return Unit.INSTANCE;
        });
        assertEquals(TransportState.PAUSED_PLAYBACK, await(status::get, 10_000).getState());

        assertTrue(call(cb -> controller.setVolume(30, cb)).isSuccess());
        assertEquals(30, renderer.rendering.volume);

        assertTrue(call(controller::disconnect).isSuccess());
        assertEquals(TransportState.STOPPED, renderer.transport.state);
    }

    /** Cast from the player's cast button to the renderer; the player's cast layer shows the renderer's time, and its back button closes the page. */
    @Test
    @Config(application = com.dravovio.app.FileUpApplication.class)
    public void thePlayersCastLayerShowsTheRenderersTime() throws Exception {
        PlayerActivity player = castFromThePlayer("clip");
        TextView duration = player.findViewById(R.id.tvDuration);
        assertEquals("10:00", await(() -> {
            // the session's progress ticks run on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return "00:00".equals(duration.getText().toString()) ? null : duration.getText().toString();
        }, 20_000));
        // the layer's middle button pauses the renderer, the player knows it at once (a second tap resumes), and plays on
        android.view.ViewGroup remote = player.findViewById(R.id.castControllerView);
        remote.getChildAt(0).performClick();
        assertEquals(TransportState.PAUSED_PLAYBACK, await(() -> renderer.transport.state == TransportState.PAUSED_PLAYBACK ? renderer.transport.state : null, 10_000));
        assertEquals(Boolean.FALSE, await(() -> com.dravovio.tv.CastDeviceController.get().isPlaying() ? null : Boolean.FALSE, 2_000));
        remote.getChildAt(0).performClick();
        assertEquals(TransportState.PLAYING, await(() -> renderer.transport.state == TransportState.PLAYING ? renderer.transport.state : null, 10_000));
        // the layer's back button closes the cast control page; the renderer plays on
        player.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(player.isFinishing());
        assertEquals(TransportState.PLAYING, renderer.transport.state);
    }

    /** Next on the player's cast layer plays the playlist's second video on the renderer; the page and its cast layer stay. */
    @Test
    @Config(application = com.dravovio.app.FileUpApplication.class)
    public void nextOnThePlayersCastLayerKeepsThePage() throws Exception {
        PlayerActivity player = castFromThePlayer("clip", "second");
        String first = await(() -> renderer.transport.state == TransportState.PLAYING ? renderer.transport.uri : null, 10_000);
        ((android.view.ViewGroup) player.findViewById(R.id.castControllerView)).getChildAt(3).performClick();
        assertNotNull(await(() -> renderer.transport.state == TransportState.PLAYING && !first.equals(renderer.transport.uri) ? renderer.transport.uri : null, 10_000));
        assertFalse(player.isFinishing());
        assertEquals("second", di.AssistPlayManager.getInstance().getCurrentAssistPlay().getVideoInfo().getVideoInfo().getId());
        // the cast layer stays on the page and names the next video
        assertTrue(((TextView) player.findViewById(R.id.tvVideoName)).getText().toString().startsWith("second"));
        player.finish();
    }

    /** The app started, the player opened on a playlist of these videos, its cast button tapped and the renderer picked. */
    private PlayerActivity castFromThePlayer(String... ids) throws Exception {
        PlayerLaunch.startApp();
        PlayerLaunch.resetCast();
        renderer.start();
        Application app = RuntimeEnvironment.getApplication();
        java.util.List<PlayerUiEntity> videos = new java.util.ArrayList<>();
        for (String id : ids) {
            VideoInfo info = new VideoInfo(id);
            info.setPath(java.io.File.createTempFile(id, ".mp4").getPath());
            videos.add(new PlayerUiEntity(info, null, null));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(new PlayerParam(videos, 0, "test", ""), "", 0, false));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        player.findViewById(R.id.flCast).performClick();
        // the renderer shows up in the device list (SSDP) and is picked
        View row = await(() -> {
            RecyclerView list = (RecyclerView) player.getSupportFragmentManager().findFragmentByTag("CastDeviceListFragment").getView();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (renderer.name.equals(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }, 30_000);
        row.performClick();
        return player;
    }

    /** The DLNA backend as the cast path joins it: the renderer's media route, app.cast2.CastManager, DlnaCastPlayer. */
    @Test
    public void castsToTheRendererThroughItsMediaRoute() throws Exception {
        renderer.start();
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field global = MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        global.set(null, null);
        MediaRouterManager routers = new MediaRouterManager(app);
        CastManager manager = new CastManager(app);
        MediaRouter.RouteInfo route = await(() -> {
            for (MediaRouter.RouteInfo r : routers.getMediaRouter().getRoutes()) {
                if (renderer.name.equals(r.getName())) {
                    return r;
                }
            }
            return null;
        }, 30_000);
        assertNotNull("no route for the renderer", route);
        AtomicReference<String> result = new AtomicReference<>();
        CastPlaybackCallback callback = new CastPlaybackCallback() {
            @Override
            public void onSuccess(String status, Bundle extras) {
                result.set("success:" + status);
            }

            @Override
            public void onError(String status, Integer code, Bundle extras) {
                result.set("error:" + status + ":" + code);
            }
        };
        String url = "http://192.0.2.2:8090/video/2.mp4";
        manager.startCast(route, CastDeviceUtils.buildCastModel(app, url, null, "Movie", null, null, 0L, 600_000L, null, null, null), callback);
        assertEquals(url, await(() -> url.equals(renderer.transport.uri) ? url : null, 10_000));
        assertEquals(TransportState.PLAYING, await(() -> renderer.transport.state == TransportState.PLAYING ? renderer.transport.state : null, 10_000));
        result.set(null);
        manager.pause(callback);
        assertTrue(String.valueOf(result.get()), String.valueOf(await(result::get, 10_000)).startsWith("success"));
        assertEquals(TransportState.PAUSED_PLAYBACK, renderer.transport.state);
        // once the player knows the renderer paused, toggling resumes it, and toggling again pauses it
        assertEquals(Boolean.FALSE, await(() -> manager.isPlaying() ? null : Boolean.FALSE, 10_000));
        manager.togglePlayback();
        assertEquals(TransportState.PLAYING, await(() -> renderer.transport.state == TransportState.PLAYING ? renderer.transport.state : null, 10_000));
        assertEquals(Boolean.TRUE, await(() -> manager.isPlaying() ? Boolean.TRUE : null, 10_000));
        manager.togglePlayback();
        assertEquals(TransportState.PAUSED_PLAYBACK, await(() -> renderer.transport.state == TransportState.PAUSED_PLAYBACK ? renderer.transport.state : null, 10_000));
    }
}
