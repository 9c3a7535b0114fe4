package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.channel.bridge.EventBusPlugin;
import app.player2.PlayerParamWrapper;
import com.dravovio.md.database.entity.video.VideoInfo;
import di.PrivateEventCodes;
import fileup.pigeon.EventChannels;
import li.EventBundles;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;

/**
 * Job 1: the player screen opened as the app opens it (PlayerActivity.Companion.start) on a video
 * file the test makes: it shows FullScreenVideoView on that video, tells Flutter "enter_player",
 * and on the controller's back "exit_player" with the back reason.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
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
}
