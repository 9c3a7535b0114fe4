package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.AnalyticsManager;
import app.channel.bridge.EventBusPlugin;
import app.ext.VideoInfoExtKt;
import app.isp.NetDiskLogicHelper;
import app.media.crypt.EncryptedFiles;
import app.player2.PlayerParamWrapper;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.st.publish.LogConfig;
import di.AssistPlay2;
import di.PrivateEventCodes;
import fileup.pigeon.EventChannels;
import li.EventBundles;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;
import stub.diskapi.DiskApiServer;

/**
 * Job 1: the player screen opened as the app opens it (PlayerActivity.Companion.start) on a video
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
    public void close() {
        if (screen != null) {
            screen.destroy();
        }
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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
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
}
