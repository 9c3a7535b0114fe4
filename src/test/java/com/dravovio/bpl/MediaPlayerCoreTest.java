package com.dravovio.bpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import app.media.ExoMediaPlayerAdapter;
import app.webview.SystemWebView;
import app.youtube.webplayer.WebMediaPlayer;
import app.player.NativeMediaPlayer;
import app.player.tracks.SystemMediaPlayer;
import com.dravovio.player.surface.VideoSurfaceView;

/**
 * The engine path under MediaPlayerCore on the system core (1001): the state machine opens the
 * file, the core prepares it, playback starts, pauses, seeks and reaches the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayerCoreTest {
    private Application app;
    private File clip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        // The shadow MediaPlayer plays a source it was told about: 3 s long, prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip), null),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemCorePlaysALocalFileThroughTheStateMachine() {
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(1001, -1, false, false);
        assertEquals(0, core.getCurrState());
        List<Integer> states = new ArrayList<>();

        core.setMediaUrl(new String[]{clip.getAbsolutePath()});
        core.sendStartPlay();
        states.add(core.getCurrState());
        idle();
        states.add(core.getCurrState());

        NativeMediaPlayer player = (NativeMediaPlayer) core.getPlayer();
        assertEquals(1001, player.getSessionId());
        SystemMediaPlayer system = (SystemMediaPlayer) player.core;
        ShadowMediaPlayer shadow = Shadow.extract(system.mediaPlayer);
        // The core opened the very file, prepared it and plays it.
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(clip), null), shadow.getDataSource());
        assertEquals(3000, core.getDuration());
        assertTrue(core.isPlayerPlaying());
        // preparing (1) -> playing (3)
        assertEquals(List.of(1, 3), states);

        core.pausePlayback();
        idle();
        assertEquals(4, core.getCurrState());
        assertFalse(core.isPlayerPlaying());
        core.seekPlayer(1000);
        idle();
        assertEquals(1000, core.getCurrentPosition());
        core.startPlayback();
        idle();
        assertEquals(3, core.getCurrState());

        ShadowLooperClock.advance(Duration.ofMillis(2500));
        // End of media: the completed state (5).
        assertEquals(5, core.getCurrState());
    }

    @Test
    public void stateMachineGoesToErrorAndBackToIdle() {
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(1001, -1, false, false);
        // No urls: the start request falls back to idle (8193).
        core.sendStartPlay();
        idle();
        assertEquals(0, core.getCurrState());

        core.setMediaUrl(new String[]{clip.getAbsolutePath()});
        core.sendStartPlay();
        idle();
        assertEquals(3, core.getCurrState());
        // An engine error (4100) leads to the error state; a replay there is ignored, 4097 resets.
        core.onCheckDecoder(1, 0, "decoder", 100000);
        assertEquals(6, core.getCurrState());
        core.reloadPlayback();
        assertEquals(6, core.getCurrState());
        core.stateMachine.dispatchEvent(4097);
        assertEquals(0, core.getCurrState());
        assertEquals(6, core.getPrevState());
    }

    @Test
    public void exoPlayerCorePlaysAWavFileToTheEnd() throws Exception {
        // Five seconds of 8 kHz mono 16-bit PCM in a WAV container, read by ExoPlayer's own
        // extractor; raw PCM needs no decoder.
        File wav = new File(app.getCacheDir(), "tone.wav");
        writeWav(wav, 8000, 8000 * 5);
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(1004, -1, false, false);
        core.setMediaUrl(new String[]{wav.getAbsolutePath()});
        core.sendStartPlay();
        runUntil(() -> playedOrPlaying(core));

        NativeMediaPlayer player = (NativeMediaPlayer) core.getPlayer();
        assertEquals(1004, player.getSessionId());
        ExoMediaPlayerAdapter exo = (ExoMediaPlayerAdapter) player.core;
        assertEquals(Uri.fromFile(wav), exo.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(5000, core.getDuration());
        runUntil(() -> core.getCurrState() == 5);
    }

    @Test
    public void exoPlayerCorePlaysAStreamUrlFromALoopbackServer() throws Exception {
        File wav = new File(app.getCacheDir(), "stream.wav");
        writeWav(wav, 8000, 8000 * 5);
        final byte[] body = java.nio.file.Files.readAllBytes(wav.toPath());
        final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/media/stream.wav", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/stream.wav";
            MediaPlayerCore core = new MediaPlayerCore(app);
            core.createPlayer(1004, -1, false, false);
            core.setMediaUrl(new String[]{url});
            core.sendStartPlay();
            runUntil(() -> playedOrPlaying(core));
            ExoMediaPlayerAdapter exo = (ExoMediaPlayerAdapter) ((NativeMediaPlayer) core.getPlayer()).core;
            assertEquals(Uri.parse(url), exo.player.getCurrentMediaItem().localConfiguration.uri);
            assertTrue(served.contains("/media/stream.wav"));
            assertEquals(5000, core.getDuration());
            runUntil(() -> core.getCurrState() == 5);
        } finally {
            server.stop(0);
        }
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
            byte[] pcm = new byte[dataSize];
            for (int i = 0; i < samples; i++) {
                short v = (short) (Math.sin(2 * Math.PI * 440 * i / sampleRate) * 8000);
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            out.write(pcm);
        }
    }

    /**
     * Playing (3), or already completed (5) straight from playing: ExoPlayer's thread may finish the
     * clip between two looks.
     */
    private static boolean playedOrPlaying(MediaPlayerCore core) {
        return core.getCurrState() == 3 || (core.getCurrState() == 5 && core.getPrevState() == 3);
    }

    /** Lets ExoPlayer's playback thread work while the paused main looper runs its messages. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Advances the paused main looper's clock in small steps so the shadow player's events run. */
    static final class ShadowLooperClock {
        static void advance(Duration duration) {
            long left = duration.toMillis();
            while (left > 0) {
                long step = Math.min(left, 100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                left -= step;
            }
        }
    }

    @Test
    public void webCorePlaysThroughThePlayerPage() {
        // Core types from 2000 up play in a WebView page (YoutubeWebPlayer); the page talks back
        // through the JS prompt bridge (SystemWebView's jsHandler), as its script does.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(2000, -1, false, false);
        // On screen, as in the player: the page's calls are posted to the web view.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(core);
        WebMediaPlayer web = (WebMediaPlayer) core.getPlayer();
        assertEquals(2001, web.getSessionId());
        SystemWebView view = (SystemWebView) core.getChildAt(0);
        // The web core loads its player page (raw/ytplayer, parameters filled in) as it is made.
        ShadowWebView shadowView = shadowOf(view);
        assertEquals("http://www.youtube.com", shadowView.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowView.getLastLoadDataWithBaseURL().data.contains("controls: false ? 1 : 0"));

        core.setMediaUrl(new String[]{"https://www.youtube.com/watch?v=abcdefgh"});
        core.sendStartPlay();
        idle();
        assertEquals(1, core.getCurrState());

        // The page's API is ready: the stored video is loaded from its start.
        view.jsHandler.handleJsCall("onReady", "");
        idle();
        assertEquals("javascript:loadVideo('https://www.youtube.com/watch?v=abcdefgh',0)", shadowView.getLastLoadedUrl());
        // The first state report is the prepare; the core then plays (prepared 2 -> playing 3).
        view.jsHandler.handleJsCall("onStateChange", "BUFFERING");
        idle();
        assertEquals(3, core.getCurrState());
        assertEquals("javascript:onVideoPlay()", shadowView.getLastLoadedUrl());
        view.jsHandler.handleJsCall("duration", "95");
        view.jsHandler.handleJsCall("onStateChange", "PLAYING");
        view.jsHandler.handleJsCall("currentSeconds", "12");
        idle();
        assertEquals(95000, core.getDuration());
        assertEquals(12000, core.getCurrentPosition());
        assertTrue(web.isPlaying());

        // The video ends in the page: completed (5).
        view.jsHandler.handleJsCall("onStateChange", "ENDED");
        idle();
        assertEquals(5, core.getCurrState());
    }

    @Test
    public void replayAfterTheCoreClosedItsPlayerDoesNotCrash() {
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(1001, -1, false, false);
        core.closePlayer();
        core.showRePlayState();
        assertEquals(-1, core.getPlayerType());
    }

    @Test
    public void surfaceTypeTwoGivesTheNativeCoreASurfaceView() {
        MediaPlayerCore core = new MediaPlayerCore(app);
        core.createPlayer(1001, 2, false, false);
        assertTrue(core.getChildAt(0) instanceof VideoSurfaceView);
    }
}
