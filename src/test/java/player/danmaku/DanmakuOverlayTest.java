package player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dravovio.app.android.R;
import com.dravovio.bpl.MediaPlayerCore;
import com.dravovio.st.publish.LogConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsManager;
import app.context.AppContextHolder;
import app.ixsavia.MediaPlayerManager;
import app.ixsavia.PlayerConfig;
import jk.AppConfig;
import player.exo.ExoPlayerListener;
import service.ServiceLocator;
import stub.danmaku.DanmakuServer;

/**
 * Danmaku from MediaPlayerManager.initOverlay on a playing video (system core, an Activity with the
 * send views): the presenter asks the danmaku API (loopback stand-in, jk.AppConfig pointed at it)
 * for the window ahead of the playhead, shows each comment when playback reaches it, posts a typed
 * comment at the playhead, and the danmaku button turns fetching off and on; offline it loads the
 * movie's whole list once instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DanmakuOverlayTest {
    private Application app;
    private DanmakuServer server;
    private Activity activity;
    private EditText input;
    private View send;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        LogConfig.Builder log = new LogConfig.Builder();
        log.callback = (action, params) -> events.add(action + ":" + params.get("type"));
        AnalyticsManager.init(app, log.build());
        server = new DanmakuServer();
        ServiceLocator.register(AppConfig.class, server.appConfig("tester"));
        DanmakuPresenter.isUserVisible = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        input = new EditText(activity);
        input.setId(R.id.damaku_et);
        send = new View(activity);
        send.setId(R.id.damaku_send);
        FrameLayout inputView = new FrameLayout(activity);
        inputView.setId(R.id.damaku_et_view);
        root.addView(input);
        root.addView(send);
        root.addView(inputView);
        activity.setContentView(root);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void overlayFetchesTheWindowShowsCommentsSendsAndTurnsOff() throws Exception {
        DanmakuServer.Comment hello = server.add("m1", 1500, "hello", 0, "a");
        server.add("m1", 4000, "admin note", 5, "b");
        server.add("m1", 90000, "much later", 0, "c");

        MediaPlayerManager manager = play("m1");
        manager.initOverlay();
        DanmakuPresenter dp = manager.dp;
        assertNotNull(dp);
        ServiceStore layer = dp.controller;
        assertNotNull("the layer goes over the player core", layer);
        assertTrue(layer.layer.getParent() == manager.getPlayerCore());

        // The window ahead of the playhead: [position, position + 60 s), at most 10000 comments.
        runUntil(() -> layer.pending.size() + layer.shown.size() == 2, () -> server.requests.toString());
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("/checktype?"));
        assertTrue(request, request.contains("movie_id=m1") && request.contains("size=10000"));
        long start = Long.parseLong(param(request, "start_time"));
        assertEquals(start + 60000, Long.parseLong(param(request, "end_time")));

        // The comment at 1.5 s is shown once playback passes it.
        runUntil(() -> layer.shown.contains(hello.id), () -> "position " + manager.getPlayerCore().getCurrentPosition());

        // A typed comment is trimmed, cut to 50 chars and posted at the playhead by the user the
        // config names; blank text is not sent.
        String text = "nice scene! the part where the danmaku layer finally goes over the player";
        input.setText("  " + text + "  ");
        int position = manager.getPlayerCore().getCurrentPosition();
        send.performClick();
        runUntil(() -> server.comments.size() == 4);
        DanmakuServer.Comment sent = server.comments.get(3);
        assertEquals(text.substring(0, 50), sent.msg);
        assertEquals("tester", sent.username);
        assertTrue(sent.offsetTime >= position && sent.offsetTime < position + 1000);
        runUntil(() -> events.contains("danmaku_send:succ"), events::toString);
        assertTrue(events.toString(), events.contains("danmaku_send:start"));
        input.setText("   ");
        send.performClick();
        idle(500);
        assertEquals(4, server.comments.size());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/comment?")).count());

        // The danmaku button: off stops the layer and the fetching, on fetches again.
        View button = new View(activity);
        button.setId(R.id.danmaku_btn);
        dp.onClick(button);
        assertFalse(DanmakuPresenter.isUserVisible);
        assertFalse(layer.started);
        int asked = countWindows();
        idle(70_000);
        assertEquals(asked, countWindows());
        dp.onClick(button);
        assertTrue(DanmakuPresenter.isUserVisible && layer.started);
        runUntil(() -> countWindows() > asked);
    }

    // Turned off while the first window is still on its way: its answer does not start the
    // fetching again.
    @Test
    public void turningOffWhileAWindowIsFetchedStopsTheFetching() throws Exception {
        server.add("m3", 1500, "hello", 0, "a");
        MediaPlayerManager manager = play("m3");
        manager.initOverlay();
        DanmakuPresenter dp = manager.dp;
        runUntil(() -> countWindows() == 1, () -> server.requests.toString());
        View button = new View(activity);
        button.setId(R.id.danmaku_btn);
        dp.onClick(button);
        assertFalse(DanmakuPresenter.isUserVisible);
        idle(70_000);
        assertEquals(server.requests.toString(), 1, countWindows());
    }

    @Test
    public void offlineTheWholeListIsLoadedOnce() throws Exception {
        server.add("m2", 2000, "first of all", 0, "a");
        server.add("m2", 95000, "beyond any window", 3, "b");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        MediaPlayerManager manager = play("m2");
        manager.initOverlay();
        ServiceStore layer = manager.dp.controller;
        assertTrue(manager.dp.gtDanmakuFromCache);
        runUntil(() -> layer.pending.size() + layer.shown.size() == 2, () -> server.requests.toString());
        idle(1000);
        // onStart loaded it; the seek that start makes reuses that load.
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("/movie?"));
    }

    private MediaPlayerManager play(String movieId) throws Exception {
        File clip = new File(app.getCacheDir(), movieId + ".mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(clip), null),
                new ShadowMediaPlayer.MediaInfo(120_000, 0));
        PlayerConfig config = new PlayerConfig.Builder()
                .setUrls(new String[]{clip.getAbsolutePath()})
                .setPlayerTypeId(1001)
                .setPlayerType(silentPlayer())
                .setProtocol("file")
                .build();
        // Nothing in the app sets the movie id yet (the builder has no setter for it).
        ((PlayerConfig.PlayerConfigImpl) config).movieId = movieId;
        MediaPlayerManager manager = new MediaPlayerManager(activity);
        manager.onMakePlayer(config);
        manager.prepareSource(null);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3, () -> "state " + core.getCurrState());
        return manager;
    }

    private int countWindows() {
        int n = 0;
        for (String r : server.requests) {
            if (r.startsWith("/checktype?")) n++;
        }
        return n;
    }

    private static String param(String request, String key) {
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return null;
    }

    private static ExoPlayerListener silentPlayer() {
        return (ExoPlayerListener) Proxy.newProxyInstance(DanmakuOverlayTest.class.getClassLoader(),
                new Class<?>[]{ExoPlayerListener.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("toString")) return "silentPlayer";
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0f;
                    return null;
                });
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        runUntil(condition, () -> "");
    }

    private static void runUntil(BooleanSupplier condition, java.util.function.Supplier<String> what) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(what.get(), condition.getAsBoolean());
    }
}
