package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.common.UserManager;
import app.ext.VideoInfoExtKt;
import app.isp.NetDiskLogicHelper;
import app.player2.PlayerParamWrapper;
import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoInfo;
import di.AssistPlay2;
import di.PlayerEvents;
import li.EventBundles;
import li.PlayerEventListener;
import player.model.PlayerParam;
import stub.diskapi.DiskApiServer;

/**
 * In the player screen: a subscribers-only video stops at the end of its trial with the
 * subscribe guide over the player; "Subscribe" takes a signed-out person to the Flutter login
 * page, then to the subscribe page, and a subscription ends the guide and resumes playback.
 * Likewise a video of a shared folder not joined ends its preview with the join page (login,
 * then the Flutter join dialog). The items and their marks come from the disk API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSubscribeTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<PlayerActivity> screen;
    private DiskApiServer api;

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
        // the signed-in user is process-wide too
        UserManager.INSTANCE.logout();
        api = PlayerLaunch.startDiskApi();
    }

    @After
    public void close() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        // the net-disk item's detail is process-wide
        NetDiskLogicHelper.INSTANCE.setCurrentItem(null);
        api.close();
    }

    /** Opens the player on the disk item and returns its view once the player has its detail. */
    private FullScreenVideoView open(Application app, DiskApiServer.Item item) throws Exception {
        api.items.put(item.itemId, item);
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(PlayerLaunch.diskItem(item.itemId)), 0, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        assertNotNull(PlayerLaunch.awaitDiskDetail());
        return (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void subscribeGuideLeadsThroughLoginAndSubscribePagesAndResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a subscribers-only item
        DiskApiServer.Item item = new DiskApiServer.Item("vip1", "vip1", dir.newFile("vip1.mp4").getPath(), 0);
        item.opType = "g_vip_limit";
        FullScreenVideoView view = open(app, item);
        PlayerActivity activity = screen.get();
        AssistPlay2 session = view.getAssistPlay();
        List<Integer> requests = new ArrayList<>();
        session.addOnReceiverEventListener(null, (code, bundle) -> requests.add(code));

        // the engine's progress tick at the end of the 180 s trial
        Bundle tick = EventBundles.obtain();
        tick.putInt("int_arg1", 180_000);
        tick.putInt("int_arg2", 600_000);
        session.dispatchPlayerEvent(PlayerEventListener.EVENT_PROGRESS_UPDATE, tick);
        View subscribe = view.findViewById(R.id.tvSubscribe);
        assertTrue(subscribe.isShown());
        assertTrue(requests.contains(PlayerEvents.EVENT_BUFFERING_START));

        ShadowActivity shadow = shadowOf(activity);
        // the player screen's own start is on the list of started activities too
        shadow.getNextStartedActivityForResult();
        // a moment to read the guide (the button ignores taps within 500 ms of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the button has its word and a place to touch
        assertEquals(app.getString(R.string.subscribe), ((TextView) subscribe).getText().toString());
        assertTrue(subscribe.getWidth() > 0 && subscribe.getHeight() > 0);
        subscribe.performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals("/login", login.intent.getStringExtra("route"));
        assertEquals("{\"from\":\"player_vip\"}", login.intent.getStringExtra("args"));
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "true"));

        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals("/subscribe", page.intent.getStringExtra("route"));
        shadow.receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        // the guide (the layer's root) is gone
        assertEquals(View.GONE, ((View) subscribe.getParent()).getVisibility());
        assertTrue(requests.contains(PlayerEvents.EVENT_PLAYER_STOPPED));
    }

    @Test
    public void notJoinedFolderVideoEndsItsPreviewAndJoinsThroughLoginAndTheJoinDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an item of someone's shared folder 77, which the (signed-out) user has not joined
        DiskApiServer.Item item = new DiskApiServer.Item("sdir1", "sdir1", dir.newFile("sdir1.mp4").getPath(), 0);
        item.ownerUid = "u2";
        item.fromSdir = true;
        item.tpid = 77;
        FullScreenVideoView view = open(app, item);
        AssistPlay2 session = view.getAssistPlay();
        VideoInfo info = session.getVideoInfo().getVideoInfo();
        List<Integer> requests = new ArrayList<>();
        session.addOnReceiverEventListener(null, (code, bundle) -> requests.add(code));

        // the progress tick at the end of the one-minute preview shows the join page over the player
        Bundle tick = EventBundles.obtain();
        tick.putInt("int_arg1", 60_000);
        tick.putInt("int_arg2", 600_000);
        session.dispatchPlayerEvent(PlayerEventListener.EVENT_PROGRESS_UPDATE, tick);
        View join = view.findViewById(R.id.tvJoin);
        assertTrue(join.isShown());
        assertTrue(requests.contains(PlayerEvents.EVENT_BUFFERING_START));

        ShadowActivity shadow = shadowOf(screen.get());
        shadow.getNextStartedActivityForResult();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        join.performClick();
        // signed out: the Flutter login page first, then the join dialog for the item's folder
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals("/login", login.intent.getStringExtra("route"));
        assertEquals("{\"from\":\"player_join\"}", login.intent.getStringExtra("args"));
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "true"));
        ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
        assertEquals("/dialogContainer", dialog.intent.getStringExtra("route"));
        assertTrue(dialog.intent.getStringExtra("args").contains("\"dirId\":\"77\""));
        assertTrue(dialog.intent.getStringExtra("args").contains("\"dialog\":\"join_folder\""));
        shadow.receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "true"));
        shadowOf(Looper.getMainLooper()).idle();

        // joined: the page is gone, the video counts as joined and plays on
        assertFalse(join.isShown());
        assertTrue(VideoInfoExtKt.isAlreadyJoined(info));
        assertTrue(requests.contains(PlayerEvents.EVENT_PLAYER_STOPPED));
        assertEquals(app.getString(R.string.join_succ), ShadowToast.getTextOfLatestToast());
    }
}
