package app.ixsavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dravovio.bpl.MediaPlayerCore;
import com.dravovio.library.encrypt.EncryptIndex;
import com.dravovio.st.publish.LogConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsManager;
import app.context.AppContextHolder;
import app.player.NativeMediaPlayer;
import app.player.tracks.SystemMediaPlayer;
import app.media.ExoMediaPlayerAdapter;
import app.media.crypt.EncryptedFiles;
import app.media.crypt.VideoIndexUtil;
import player.exo.ExoPlayerListener;

/**
 * MediaPlayerManager's core choice and fallback: a file starts on the ExoPlayer core (1004); when
 * that core reports an error the manager switches to the system player (1001) on the same file,
 * reports player_switch_core, and a further error on 1001 goes to the player as the final error
 * (its code offset by the first core's code, with the per-core code log).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayerManagerTest {
    private Application app;
    private final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
    private final List<String> playerCalls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        LogConfig.Builder b = new LogConfig.Builder();
        b.callback = (action, params) -> events.put(action, params);
        AnalyticsManager.init(app, b.build());
    }

    private ExoPlayerListener recordingPlayer() {
        return (ExoPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ExoPlayerListener.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("onErrorDetail")) {
                        playerCalls.add("onErrorDetail:" + args[3]);
                        return true;
                    }
                    if (name.equals("onDecoderError")) {
                        playerCalls.add("onDecoderError:" + args[0]);
                        return null;
                    }
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("toString")) return "recordingPlayer";
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0f;
                    return null;
                });
    }

    @Test
    public void exoCoreErrorFallsBackToTheSystemCoreOnTheSameFile() throws Exception {
        File wav = new File(app.getCacheDir(), "fallback.wav");
        writeWav(wav, 8000, 8000 * 30);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(wav), null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        MediaPlayerManager manager = preparedOnTheExoCore(wav);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3, () -> "state " + core.getCurrState() + " prev " + core.getPrevState());
        assertEquals(1004, manager.getPlayerType());
        assertTrue(((NativeMediaPlayer) core.getPlayer()).core instanceof ExoMediaPlayerAdapter);

        // The ExoPlayer core fails: the manager switches instead of reporting the error.
        assertTrue(manager.onCheckDecoder(1, -1004, "decoder init failed", 7));
        assertEquals(1001, manager.getPlayerType());
        MediaPlayerCore core2 = manager.getPlayerCore();
        runUntil(() -> core2.getCurrState() == 3);
        NativeMediaPlayer player = (NativeMediaPlayer) core2.getPlayer();
        assertTrue(player.core instanceof SystemMediaPlayer);
        ShadowMediaPlayer shadow = Shadow.extract(((SystemMediaPlayer) player.core).mediaPlayer);
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(wav), null), shadow.getDataSource());
        assertEquals(1000, core2.getDuration());
        assertFalse(playerCalls.toString(), playerCalls.stream().anyMatch(c -> c.startsWith("onErrorDetail")));

        Map<String, String> sw = awaitEvent("player_switch_core");
        assertNotNull("player_switch_core not tracked; got " + events.keySet(), sw);
        assertEquals("1004", sw.get("prev_core"));
        assertEquals("1001", sw.get("curr_core"));

        // The system core fails too: no core is left, the error reaches the player.
        manager.onCheckDecoder(1, -1, "system player error", 3);
        assertTrue(playerCalls.toString(), playerCalls.contains("onErrorDetail:10"));
        String log = playerCalls.stream().filter(c -> c.startsWith("onDecoderError:")).findFirst().orElse(null);
        assertNotNull(playerCalls.toString(), log);
        JSONObject codes = new JSONObject(log.substring("onDecoderError:".length()));
        assertEquals(7, codes.getInt("1004"));
        assertEquals(3, codes.getInt("1001"));
    }

    // An audio file on the ExoPlayer core (1004) in the player's surface: a seek (here while
    // paused) moves playback there, though no video output ever comes.
    @Test
    public void seekInAnAudioFileOnTheExoCore() throws Exception {
        File wav = new File(app.getCacheDir(), "seek.wav");
        writeWav(wav, 8000, 8000 * 300);
        MediaPlayerManager manager = preparedOnTheExoCore(wav);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3, () -> "state " + core.getCurrState());
        assertEquals(1004, manager.getPlayerType());

        manager.pausePlayer();
        runUntil(() -> core.getCurrState() == 4);
        manager.seekTo(250000);
        runUntil(() -> manager.getCurrentPosition() == 250000, () -> "position " + manager.getCurrentPosition());

        // A stall after some buffering starts the simulated buffering progress over from 0.
        manager.onBufferPercent(50);
        assertEquals(50, manager.getPlaybackState());
        manager.onPlayerSuspended();
        assertEquals(0, manager.getPlaybackState());
    }

    @Test
    public void audioFocusAndHeadsetUnplugPausePlayback() throws Exception {
        File clip = fiveSecondClip("headset.mp4");
        PlayerConfig config = new PlayerConfig.Builder()
                .setUrls(new String[]{clip.getAbsolutePath()})
                .setPlayerTypeId(1001)
                .setPlayerType(recordingPlayer())
                .setProtocol("file")
                .build();
        MediaPlayerManager manager = new MediaPlayerManager(app);
        manager.onMakePlayer(config);
        android.media.AudioManager am = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The system core asks for audio focus when it is made.
        assertNotNull(shadowOf(am).getLastAudioFocusRequest());

        manager.prepareSource(null);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3);
        assertTrue(core.isPlayerPlaying());

        // Headset pulled out (ACTION_HEADSET_PLUG, state 0): the runtime receiver pauses.
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(core.isPlayerPlaying());
        assertEquals(4, core.getCurrState());
    }

    // No player-info listener is set (the config's listener is optional): the screen turning off
    // pauses playback, and a final core error is handled, without a crash.
    @Test
    public void withoutPlayerListenerScreenOffPausesAndErrorsAreHandled() throws Exception {
        File clip = fiveSecondClip("nolistener.mp4");
        PlayerConfig config = new PlayerConfig.Builder()
                .setUrls(new String[]{clip.getAbsolutePath()})
                .setPlayerTypeId(1001)
                .setProtocol("file")
                .build();
        MediaPlayerManager manager = new MediaPlayerManager(app);
        manager.onMakePlayer(config);
        manager.prepareSource(null);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3);
        assertTrue(core.isPlayerPlaying());

        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(core.isPlayerPlaying());

        // The system core has no fallback: the error goes the general way, to no listener.
        assertFalse(manager.onCheckDecoder(1, -1, "system player error", 3));
    }

    @Test
    public void encryptedLocalFilePlaysThroughTheLocalProxy() throws Exception {
        // An encrypted video (media library's format) on core 1003: the manager hands the core the
        // local proxy's URL instead of the file, starts the proxy, and the core (system, 1001)
        // opens that URL, where the proxy serves the decrypted video.
        File file = EncryptedFiles.INSTANCE.footer(Environment.getExternalStorageDirectory(), 2, new byte[0]);
        EncryptIndex index = VideoIndexUtil.loadIndexFromPath(file.getPath(), app);
        assertNotNull(index);
        String proxyUrl = PlayerUtils.buildProxyUrl(file.getPath(), false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxyUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerConfig config = new PlayerConfig.Builder()
                .setUrls(new String[]{file.getAbsolutePath()})
                .setPlayerTypeId(1003)
                .setPlayerType(recordingPlayer())
                .setProtocol("file")
                .setEncryptIndex(index)
                .build();
        MediaPlayerManager manager = new MediaPlayerManager(app);
        manager.onMakePlayer(config);
        manager.prepareSource(null);
        MediaPlayerCore core = manager.getPlayerCore();
        runUntil(() -> core.getCurrState() == 3, () -> "state " + core.getCurrState());
        SystemMediaPlayer system = (SystemMediaPlayer) ((NativeMediaPlayer) core.getPlayer()).core;
        ShadowMediaPlayer shadow = Shadow.extract(system.mediaPlayer);
        assertEquals(DataSource.toDataSource(proxyUrl), shadow.getDataSource());

        HttpURLConnection connection = (HttpURLConnection) new URL(proxyUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(EncryptedFiles.INSTANCE.getPlain(), in.readAllBytes());
        }
    }

    /** A manager that made the ExoPlayer core (1004) for a local file and prepares it. */
    private MediaPlayerManager preparedOnTheExoCore(File file) {
        PlayerConfig config = new PlayerConfig.Builder()
                .setUrls(new String[]{file.getAbsolutePath()})
                .setPlayerTypeId(1004)
                .setPlayerType(recordingPlayer())
                .setProtocol("file")
                .build();
        MediaPlayerManager manager = new MediaPlayerManager(app);
        manager.onMakePlayer(config);
        manager.prepareSource(new PlayConfig.Builder().setUrl("local").setHeaders(new java.util.HashMap<>()).build());
        return manager;
    }

    /** A file that the system player's shadow plays as a 5 s clip. */
    private File fiveSecondClip(String name) throws Exception {
        File clip = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        return clip;
    }

    private Map<String, String> awaitEvent(String action) throws InterruptedException {
        for (int i = 0; i < 200 && !events.containsKey(action); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return events.get(action);
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        runUntil(condition, () -> "");
    }

    private static void runUntil(BooleanSupplier condition, java.util.function.Supplier<String> what) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(what.get(), condition.getAsBoolean());
    }

    private static void writeWav(File file, int sampleRate, int samples) throws Exception {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        int dataSize = samples * 2;
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
    }
}
