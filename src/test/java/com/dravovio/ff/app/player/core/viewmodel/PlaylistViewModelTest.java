package com.dravovio.ff.app.player.core.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.AdTestSupport;
import app.common2.PreferenceUtils;
import ci.DefaultBaseLayer;
import ci.ReceiverEventBusImpl;
import di.PlayerEvents;
import di.PrivateEventCodes;
import li.EventBundles;
import player.model.PlayerUiEntity;

/**
 * The loop button of the playlist panel (VideoListDialog) cycles "playlist_vm" through the
 * loop modes all (2) -> current (0) -> shuffle (3) -> none (1) -> all; looping the current video is
 * switched on and off in the player, and the mode is kept for the next session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistViewModelTest {

    @Test
    public void loopButtonCyclesTheLoopModes() {
        Application app = RuntimeEnvironment.getApplication();
        // the app start's context and statistics pipeline (the loop switch reports a play action);
        // without them the test fails when it runs before any test that starts the whole app
        AdTestSupport.setUp(app);
        ReceiverEventBusImpl bus = new ReceiverEventBusImpl();
        PlaylistViewModel playlist = new PlaylistViewModel(app);
        playlist.setPlayList(new ArrayList<PlayerUiEntity>(), 0);
        bus.addReceiver(playlist);
        // The session (AssistPlay) hears the loop switches through the group's listener.
        List<Integer> toSession = new ArrayList<>();
        playlist.bindReceiverEventListener((eventCode, bundle) -> toSession.add(eventCode));
        DefaultBaseLayer dialog = new DefaultBaseLayer(app);
        bus.addReceiver("playlist_dialog", dialog);

        List<Integer> modes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            dialog.notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_CHANGE_LOOP_MODE, null);
            modes.add(bus.getGroupValue().getInt("loop_mode"));
        }

        assertEquals(List.of(0, 3, 1, 2), modes);
        assertEquals(List.of(PrivateEventCodes.EVENT_LOOP_ON, PrivateEventCodes.EVENT_LOOP_OFF,
                PrivateEventCodes.EVENT_LOOP_OFF, PrivateEventCodes.EVENT_LOOP_OFF), toSession);
        assertEquals(2, PreferenceUtils.getInt("video_loop_mode", -1));

        // A chosen mode ("int_data") is taken as it is.
        Bundle shuffle = EventBundles.obtain();
        shuffle.putInt("int_data", 3);
        dialog.notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_CHANGE_LOOP_MODE, shuffle);
        assertEquals(3, bus.getGroupValue().getInt("loop_mode"));
    }
}
