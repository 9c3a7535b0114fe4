package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import analytics.AnalyticsManager;
import app.channel.bridge.EventBusPlugin;
import app.ext.VideoInfoExtKt;
import app.isp.NetDiskLogicHelper;
import app.media.crypt.EncryptedFiles;
import androidx.recyclerview.widget.RecyclerView;
import app.fling.FlingLoopbackTest;
import app.flutter.DartSide;
import app.player2.PlayerParamWrapper;
import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.st.publish.LogConfig;
import com.dravovio.tv.CastDeviceController;
import di.AssistPlay2;
import di.PrivateEventCodes;
import fileup.pigeon.CastRegistrar;
import fileup.pigeon.EventChannels;
import io.flutter.embedding.engine.FlutterEngineCache;
import li.EventBundles;
import media.mp4.PlayableClip;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;
import playback2.FileNameUtil;
import stub.diskapi.DiskApiServer;

/**
 * The player screen opened as the app opens it (PlayerActivity.Companion.start) on a video
 * file the test makes: it shows FullScreenVideoView on that video, tells Flutter "enter_player",
 * and on the controller's back "exit_player" with the back reason. The video plays: an encrypted
 * one on the ExoPlayer core, and its start is reported (play_start).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<PlayerActivity> screen;

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
    }

    @After
    public void close() throws ReflectiveOperationException {
        if (screen != null) {
            screen.destroy();
        }
        PlayerLaunch.resetCast();
    }

    private AssistPlay2 play(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoInfo info = new VideoInfo(file.getName());
        info.setPath(file.getPath());
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(new PlayerUiEntity(info, null, null)), 0, "test", ""), "", 0, false));
        screen = Robolectric.buildActivity(PlayerActivity.class, PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity)).setup();
        return ((FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0)).getAssistPlay();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(PlayerLaunch.await(condition));
    }

    @Test
    public void encryptedVideoPlaysOnTheExoPlayerCore() throws Exception {
        // The app's encrypted layout around a 2 s clip, a 1 s clip as its audio block: ExoPlayer reads
        // both decrypted (the system core, the fallback, knows no such media here).
        File file = EncryptedFiles.INSTANCE.footer(dir.getRoot(), 2, new byte[0], EncryptedFiles.INSTANCE.wav(2000), EncryptedFiles.INSTANCE.wav(1000));
        AssistPlay2 session = play(file);
        await(() -> session.getDuration() > 0);
        assertEquals(2000, session.getDuration());
    }

    @Test
    public void playStartIsReportedWithItsSession() throws Exception {
        Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
        LogConfig.Builder config = new LogConfig.Builder();
        config.callback = events::put;
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), config.build());
        play(Files.write(dir.getRoot().toPath().resolve("clip.wav"), EncryptedFiles.INSTANCE.wav(1000)).toFile());
        await(() -> events.containsKey("play_start"));
        assertFalse(events.get("play_start").get("play_session_id").isEmpty());
    }

    @Test
    public void playerOpensOnTheVideoAndReportsEnterAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoInfo info = new VideoInfo("clip");
        info.setPath(dir.newFile("clip.mp4").getPath());
        info.setTitle("clip");
        List<EventChannels.PluginEvent> events = new ArrayList<>();
        EventBusPlugin.EventListener2 listener = events::add;
        EventBusPlugin.companion.addListener("enter_player", listener);
        EventBusPlugin.companion.addListener("exit_player", listener);

        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(new PlayerUiEntity(info, null, null)), 0, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        FullScreenVideoView view = (FullScreenVideoView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("clip", view.getAssistPlay().getVideoInfo().getVideoInfo().getId());
        assertEquals("enter_player", events.get(0).getEventKey());

        // the full-screen controller's back button ends the session with EVENT_FINISH "normal"
        Bundle back = EventBundles.obtain();
        back.putString("string_data", "normal");
        view.getAssistPlay().dispatchReceiverEvent(PrivateEventCodes.EVENT_FINISH, back);
        assertTrue(controller.get().isFinishing());
        controller.destroy();

        EventChannels.PluginEvent exit = events.get(events.size() - 1);
        assertEquals("exit_player", exit.getEventKey());
        assertEquals("common", exit.getData().get("backReason"));
    }

    /** A cloud-disk item starts on the link and video group that the disk API gives for it. */
    @Test
    public void cloudDiskItemPlaysTheDiskApisLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiskApiServer api = PlayerLaunch.startDiskApi();
        ActivityController<PlayerActivity> controller = null;
        try {
            DiskApiServer.Item item = new DiskApiServer.Item("disk1", "disk1", dir.newFile("disk1.mp4").getPath(), 0);
            item.vgroup = "g1";
            api.items.put("disk1", item);
            PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                    new PlayerParam(Collections.singletonList(PlayerLaunch.diskItem("disk1")), 0, "test", ""), "", 0, false));
            controller = Robolectric.buildActivity(PlayerActivity.class, PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity)).setup();
            assertNotNull(PlayerLaunch.awaitDiskDetail());
            FullScreenVideoView view = (FullScreenVideoView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
            VideoInfo playing = view.getAssistPlay().getVideoInfo().getVideoInfo();
            assertEquals(item.url, playing.getPath());
            assertEquals("g1", VideoInfoExtKt.getVgroup(playing));
        } finally {
            if (controller != null) {
                controller.destroy();
            }
            NetDiskLogicHelper.INSTANCE.setCurrentItem(null);
            api.close();
        }
    }

    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The player opened as the app opens it on one video of 10 minutes (the test sets what the system player plays). */
    private Intent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoInfo info = new VideoInfo("clip");
        info.setPath(dir.newFile("clip.mp4").getPath());
        info.setDurationTime(600_000L);
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(new PlayerUiEntity(info, null, null)), 0, "test", ""), "", 0, false));
        return PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
    }

    private FullScreenVideoView open(Intent intent) {
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The player reaches "playing" with the video's size, pauses, seeks, and plays on where it was. */
    @Test
    public void playsPausesSeeksAndPlaysOn() throws Exception {
        // the system player reports a 1280x720 picture, then its first frame
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(600_000, 0);
            media.scheduleEventAtOffset(50, (mp, shadow) -> {
                try {
                    Field size = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
                    size.setAccessible(true);
                    ((MediaPlayer.OnVideoSizeChangedListener) size.get(mp)).onVideoSizeChanged(mp, 1280, 720);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        FullScreenVideoView view = open(start());
        AssistPlay2 session = view.getAssistPlay();
        idle(10);
        assertEquals(4, session.getState());
        VideoInfo info = session.getVideoInfo().getVideoInfo();
        assertEquals(1280, info.getWidth());
        assertEquals(720, info.getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());

        view.findViewById(R.id.play_btn).performClick();
        assertFalse(session.isPlaying());
        // a drag of the seek bar to 5:00
        SeekBar bar = view.findViewById(R.id.seekbar);
        bar.setProgress(300_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(5);
        assertEquals(300_000, session.getCurrentPosition());
        view.findViewById(R.id.play_btn).performClick();
        idle(5);
        assertTrue(session.isPlaying());
        assertTrue(session.getCurrentPosition() >= 300_000);
        // the screen plays too: its button offers the pause again
        assertEquals(R.drawable.video_player_pause, shadowOf(((ImageView) view.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId());
    }

    /** The ExoPlayer core holds the video's own size (PlayableClip's 176x144), not its height for its width. */
    @Test
    public void exoPlayerCoreHoldsTheVideosSize() throws Exception {
        media.player.Player player = play(PlayableClip.write(dir.newFile("clip.mp4"), 1, 10)).getPlayer();
        await(() -> player.getVideoWidth() > 0);
        assertEquals(176, player.getVideoWidth());
        assertEquals(144, player.getVideoHeight());
    }

    /** The Fire TV the cast tests cast to: a second instance of the program (FlingLoopbackTest.Tv). */
    @ClassRule
    public static final TestRule TV = FlingLoopbackTest.TV;

    /**
     * The player's cast button lists the Fire TV that the Fling controller finds,
     * under its own name; a tap casts to it: the TV plays the video, the player shows the cast
     * layer with the TV's time, whose play button pauses and resumes the TV; after the player
     * closed, Dart's showCastController opens it on the running cast.
     */
    @Test
    public void castsFromThePlayerAndComesBackToTheCast() throws Exception {
        PlayerLaunch.resetCast();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        FullScreenVideoView view = open(start());
        idle(5);
        view.findViewById(R.id.flCast).performClick();
        idle(3);
        await(() -> {
            RecyclerView devices = (RecyclerView) screen.get().getSupportFragmentManager().findFragmentByTag("CastDeviceListFragment").getView();
            devices.measure(0, 0);
            devices.layout(0, 0, 1000, 1000);
            for (int i = 0; i < devices.getChildCount(); i++) {
                if (FlingLoopbackTest.tvName.equals(((TextView) devices.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) {
                    return devices.getChildAt(i).performClick();
                }
            }
            return false;
        });

        CastDeviceController controller = CastDeviceController.get();
        // the TV plays what the player cast, and the cast layer shows the TV's time (its video is a minute long). Till the
        // player has asked the TV for the duration, it asks 800 ms after the TV's last status; the TV tells one each second
        // of real time: once the cast has started, each pass moves the looper's clock that much (and the layer's timer
        // shows each status at once, as the pause below expects)
        TextView position = view.findViewById(R.id.has_played);
        TextView duration = view.findViewById(R.id.tvDuration);
        await(controller::isPlaying);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            return "01:00".equals(duration.getText().toString());
        });
        assertEquals(controller.getCurrentCastUrl() + " 3", FlingLoopbackTest.tvPlayer().replaceAll(" \\d+$", ""));
        assertTrue(controller.isPlaying());
        ViewGroup remote = view.findViewById(R.id.castControllerView);
        assertTrue(remote.isShown());
        assertEquals("clip.mp4", ((TextView) view.findViewById(R.id.tvVideoName)).getText().toString());
        // the remote's middle button pauses the TV (the layer stays at its position), and plays on
        remote.getChildAt(0).performClick();
        await(() -> FlingLoopbackTest.tvPlayer().split(" ")[1].equals("4") && !controller.isPlaying());
        long paused = Long.parseLong(FlingLoopbackTest.tvPlayer().split(" ")[2]);
        await(() -> FileNameUtil.formatTime(paused).equals(position.getText().toString()));
        assertTrue(paused > 0);
        remote.getChildAt(0).performClick();
        await(() -> FlingLoopbackTest.tvPlayer().split(" ")[1].equals("3") && controller.isPlaying());
        assertTrue(controller.isConnectedDevice());
        screen.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(Intent.ACTION_MAIN)).setup().get();
        DartSide.call(FlutterEngineCache.getInstance().get(main.getCachedEngineId()).getDartExecutor(),
                "fileup.pigeon.NativeCastScreenApi.showCastController", CastRegistrar.getCodec());
        view = open(PlayerLaunch.awaitStarted(shadowOf(main)::getNextStartedActivity));
        idle(10);
        assertEquals("clip", view.getAssistPlay().getVideoInfo().getVideoInfo().getId());
        assertEquals("clip.mp4", ((TextView) view.findViewById(R.id.tvVideoName)).getText().toString());
        assertTrue(controller.isPlaying());
    }
}
