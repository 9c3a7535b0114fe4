package com.dravovio.app.ui.video_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ad.AdTestSupport;
import app.ext.VideoInfoExtKt;
import ci.PlayerStateGetter;
import ci.ReceiverEventBusImpl;
import com.dravovio.md.database.entity.video.VideoInfo;
import di.PlayerEvents;
import player.model.PlayerUiEntity;

/**
 * A subscribers-only net-disk video plays for the trial time
 * (remote config "app_ui/subscribe", 180 s by default); at that tick the subscribe guide covers
 * the player, playback is asked to pause and the player's controls are hidden. Before it, nothing
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeControllerTest {

    @Test
    public void vipVideoStopsAtTheEndOfTheTrialWithTheSubscribeGuide() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        VideoInfo info = new VideoInfo("vip1");
        info.setTitle("vip1");
        // what NetDiskLogicHelper.resolvePlayerInfoIfNeed records for an item with op_type "g_vip_limit"
        VideoInfoExtKt.setVip(info, true);
        PlayerUiEntity entity = new PlayerUiEntity(info, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiverEventBusImpl group = new ReceiverEventBusImpl();
        SubscribeController subscribe = new SubscribeController(activity);
        subscribe.bindStateGetter(() -> new PlayerStateGetter() {
            @Override
            public int getCurrentPosition() {
                return 0;
            }

            @Override
            public int getDuration() {
                return 600_000;
            }

            @Override
            public PlayerUiEntity getVideoInfo() {
                return entity;
            }

            @Override
            public boolean isPlaying() {
                return true;
            }
        });
        List<Integer> requests = new ArrayList<>();
        subscribe.bindReceiverEventListener((code, bundle) -> requests.add(code));
        group.addReceiver(subscribe);
        group.getGroupValue().putBoolean("controller_visibility", true);
        activity.setContentView(subscribe.getView());

        subscribe.onTimerUpdate(179_000, 600_000, 0);
        assertEquals(View.GONE, subscribe.getView().getVisibility());
        assertTrue(requests.isEmpty());

        subscribe.onTimerUpdate(180_000, 600_000, 0);
        assertEquals(View.VISIBLE, subscribe.getView().getVisibility());
        assertTrue(requests.contains(PlayerEvents.EVENT_BUFFERING_START));
        assertFalse(group.getGroupValue().getBoolean("controller_visibility"));
    }
}
