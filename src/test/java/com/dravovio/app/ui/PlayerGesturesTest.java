package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import app.media.crypt.EncryptedFiles;
import app.norvador.FloatPlayer;
import app.player2.PlayerParamWrapper;
import app.player4.SuperContainer;
import ci.GroupValues;
import com.dravovio.app.android.R;
import com.dravovio.bpl.MediaPlayerCoreTest;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.pl.base.headset.HeadsetReceiver;
import di.AssistPlay2;
import di.PlayerEvents;
import media.mp4.PlayableClip;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;
import playback2.VolumeUtils;

/**
 * In the player screen as a person uses it: swipes on the video change the volume
 * (right half) and the window's brightness (left half), a tap shows the controls whose mute
 * button mutes, a double tap on the right third seeks ahead, a long press plays at 2x while held;
 * the headset's buttons move through the playlist; the controls' lock. A horizontal swipe previews
 * the frame at its target; a volume above the stream's maximum boosts the player's audio session;
 * the floating window moves on a drag and shows its controls on a tap, whose buttons go back to
 * the full player or close it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerGesturesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<PlayerActivity> screen;
    private FullScreenVideoView view;
    private SuperContainer container;
    private long clock;
    /** What the test's video files hold (null: a playable clip; empty: no media). */
    private byte[] media;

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

    private AssistPlay2 open(String... ids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<PlayerUiEntity> list = new ArrayList<>();
        for (String id : ids) {
            VideoInfo info = new VideoInfo(id);
            info.setPath(media == null ? PlayableClip.write(dir.newFile(id + ".mp4"), 1, 20).getPath()
                    : Files.write(dir.getRoot().toPath().resolve(id + ".mp4"), media).toString());
            info.setTitle(id);
            list.add(new PlayerUiEntity(info, null, null));
        }
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(new PlayerParam(list, 0, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        view = (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        container = (SuperContainer) view.getChildAt(0);
        clock = SystemClock.uptimeMillis();
        return view.getAssistPlay();
    }

    private void touch(int action, float x, float y, long at) {
        container.dispatchTouchEvent(MotionEvent.obtain(clock, clock + at, action, x, y, 0));
    }

    private void swipe(float x, float fromY, float toY) {
        clock += 1000;
        touch(MotionEvent.ACTION_DOWN, x, fromY, 0);
        touch(MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 20);
        touch(MotionEvent.ACTION_MOVE, x, toY, 40);
        touch(MotionEvent.ACTION_UP, x, toY, 60);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void swipesSetVolumeAndBrightnessAndTheMuteButtonMutes() throws Exception {
        AssistPlay2 session = open("clip");
        GroupValues values = session.getReceiverGroup().getGroupValue();
        int width = container.getWidth();
        int height = container.getHeight();
        VolumeUtils.setVolume(1, "test");

        swipe(width * 0.75f, height * 0.9f, height * 0.3f);
        assertTrue(VolumeUtils.INSTANCE.getCurrentVolume() > 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.clVolumeBrightness).getVisibility());

        swipe(width * 0.25f, height * 0.9f, height * 0.3f);
        int level = values.getInt("brightness");
        assertEquals(level / 255f, screen.get().getWindow().getAttributes().screenBrightness, 0.001f);

        // a tap shows the controls; their mute button mutes
        clock += 1000;
        touch(MotionEvent.ACTION_DOWN, width / 2f, height / 2f, 0);
        touch(MotionEvent.ACTION_UP, width / 2f, height / 2f, 50);
        idle(1000);
        View mute = view.findViewById(R.id.ivMute);
        assertTrue(mute.isShown());
        mute.performClick();
        assertTrue(values.getBoolean("mute"));
        assertEquals(0, VolumeUtils.INSTANCE.getCurrentVolume());
    }

    /** A tap shows the controls, each with a size to see and touch; the lock hides all but itself. */
    @Test
    public void tapShowsTheControlsAndTheLockHidesThemButItself() throws Exception {
        open("clip");
        float x = container.getWidth() / 2f;
        float y = container.getHeight() / 2f;
        clock += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 50);
        idle(1000);
        int[] controls = {R.id.back_btn, R.id.ivPlaylist, R.id.video_More, R.id.previous_btn, R.id.play_btn, R.id.next_btn,
                R.id.seekbar, R.id.ivLock};
        for (int id : controls) {
            View control = view.findViewById(id);
            String name = control.getResources().getResourceEntryName(id);
            assertTrue(name, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }

        view.findViewById(R.id.ivLock).performClick();
        idle(1000);
        for (int id : controls) {
            assertEquals(id == R.id.ivLock, view.findViewById(id).isShown());
        }
    }

    @Test
    public void doubleTapSeeksAheadAndLongPressPlaysFasterWhileHeld() throws Exception {
        AssistPlay2 session = open("clip");
        // playing, then paused where it is: the seek's target stays
        for (int i = 0; i < 100 && !session.isPlaying(); i++, Thread.sleep(20)) {
            idle(50);
        }
        session.pause();
        // the engine stops on its own thread: the position settles
        for (int last = -1, i = 0; i < 100 && last != session.getCurrentPosition(); i++, Thread.sleep(20)) {
            last = session.getCurrentPosition();
            idle(100);
        }
        List<Integer> seeks = new ArrayList<>();
        session.addOnReceiverEventListener(null, (code, bundle) -> {
            if (code == PlayerEvents.EVENT_PLAYER_READY) {
                seeks.add(bundle.getInt("int_data"));
            }
        });
        float right = container.getWidth() * 0.9f;
        float middle = container.getHeight() / 2f;
        int target = Math.min(session.getCurrentPosition() + 10_000, session.getDuration() - 1000);

        touch(MotionEvent.ACTION_DOWN, right, middle, 0);
        touch(MotionEvent.ACTION_UP, right, middle, 30);
        touch(MotionEvent.ACTION_DOWN, right, middle, 100);
        touch(MotionEvent.ACTION_UP, right, middle, 130);
        assertEquals("+10s", ((TextView) view.findViewById(R.id.player_fast_forward_tx)).getText().toString());
        // the seek is asked for when the ripple ends, from the position then (a loaded engine
        // thread may still move it a few ms after the pause)
        idle(3000);
        assertEquals(1, seeks.size());
        assertEquals(target, seeks.get(0), 50);
        // the arrows lit one after another with the ripple, ending on the first
        View arrows = view.findViewById(R.id.fwvEnd);
        assertEquals(View.VISIBLE, arrows.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.GONE, arrows.findViewById(R.id.iv2).getVisibility());

        clock = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, container.getWidth() / 2f, middle, 0);
        idle(800);
        View overlay = view.findViewById(R.id.tvSpeedTextToast);
        assertTrue(overlay.isShown());
        assertEquals(2.0f, PlayableClip.engine(session.getPlayer()).getPlaybackParameters().speed, 0f);
        touch(MotionEvent.ACTION_UP, container.getWidth() / 2f, middle, 900);
        idle(100);
        assertEquals(1.0f, PlayableClip.engine(session.getPlayer()).getPlaybackParameters().speed, 0f);
        assertFalse(overlay.isShown());
    }

    @Test
    public void headsetButtonsMoveThroughThePlaylist() throws Exception {
        AssistPlay2 session = open("first", "second");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("first", session.getVideoInfo().getVideoInfo().getId());
        // while the player runs, a plugged headset is listened for (its buttons then go to HeadsetReceiver)
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).stream()
                .anyMatch(receiver -> receiver instanceof com.dravovio.pl.base.headset.HeadsetPlugReceiver));

        // the system hands each press to the manifest's media button receiver, a new one each time
        new HeadsetReceiver().onReceive(app, button(KeyEvent.KEYCODE_MEDIA_NEXT));
        idle(100);
        assertEquals("second", session.getVideoInfo().getVideoInfo().getId());

        // three presses of the headset's one button within a second: the previous video
        for (int i = 0; i < 3; i++) {
            new HeadsetReceiver().onReceive(app, button(KeyEvent.KEYCODE_HEADSETHOOK));
        }
        Thread.sleep(1300);
        idle(100);
        assertEquals("first", session.getVideoInfo().getVideoInfo().getId());
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void horizontalSwipeShowsTheFramePreview() throws Exception {
        // the system core plays the clip (ExoPlayer finds no media in the empty file)
        media = new byte[0];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(dir.getRoot(), "clip.mp4")), null), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AssistPlay2 session = open("clip");
        await(() -> session.getDuration() > 0);
        float y = container.getHeight() / 2f;
        clock += 1000;
        touch(MotionEvent.ACTION_DOWN, container.getWidth() * 0.2f, y, 0);
        touch(MotionEvent.ACTION_MOVE, container.getWidth() * 0.4f, y, 20);
        touch(MotionEvent.ACTION_MOVE, container.getWidth() * 0.6f, y, 40);
        assertEquals(View.VISIBLE, view.findViewById(R.id.videoSeekbarSurface).getVisibility());
        touch(MotionEvent.ACTION_UP, container.getWidth() * 0.6f, y, 60);
    }

    private static Object field(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = VolumeUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void volumeAboveTheStreamMaximumBoostsThePlayersAudioSession() throws Exception {
        media = EncryptedFiles.INSTANCE.wav(1000);
        AssistPlay2 session = open("clip");
        await(() -> session.getAudioSessionId() > 0);
        // what a volume swipe past the maximum does
        VolumeUtils.setVolume(VolumeUtils.INSTANCE.getMaxVolume() + 3, "video_play");
        // the LoudnessEnhancer is made on the session the engine reported
        assertNotNull(field("loudnessEnhancer"));
        assertEquals(session.getAudioSessionId(), field("audioSessionId"));
        VolumeUtils.reset();
    }

    @Test
    public void theFloatingWindowsControlsShowOnATapAndGoBackToTheFullPlayerOrClose() throws Exception {
        AssistPlay2 session = open("clip");
        ShadowSettings.setCanDrawOverlays(true);
        for (int round = 0; round < 2; round++) {
            session.showFloat();
            // leaving the page moves the session into the floating window; the page is finished
            screen.pause().stop().destroy();
            screen = null;
            assertTrue(FloatPlayer.isShowing());
            ViewGroup window = (ViewGroup) container.getParent();
            // a drag moves the window and leaves it open; a tap shows the float layer's controls
            clock += 1000;
            window.dispatchTouchEvent(MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, 10, 10, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 20, MotionEvent.ACTION_MOVE, 90, 60, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 40, MotionEvent.ACTION_UP, 90, 60, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(clock + 500, clock + 500, MotionEvent.ACTION_DOWN, 10, 10, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(clock + 500, clock + 550, MotionEvent.ACTION_UP, 10, 10, 0));
            idle(500);
            assertTrue(FloatPlayer.isShowing());
            // only the float layer's controls show (the page's left with the page); their buttons take a tap
            assertNull(window.findViewById(R.id.play_btn));
            View button = window.findViewById(round == 0 ? R.id.ivFullScreen : R.id.ivClose);
            assertTrue(button.isShown());
            int[] at = new int[2];
            button.getLocationInWindow(at);
            window.dispatchTouchEvent(MotionEvent.obtain(clock + 1500, clock + 1500, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(clock + 1500, clock + 1550, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            idle(100);
            if (round == 1) {
                // close ends the session and removes the window
                assertFalse(FloatPlayer.isShowing());
                assertEquals(-2, session.getState());
                return;
            }
            // full screen goes back to the full player on the same session
            Intent back = PlayerLaunch.awaitStarted(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedActivity);
            assertFalse(FloatPlayer.isShowing());
            screen = Robolectric.buildActivity(PlayerActivity.class, back).setup();
            view = (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
            assertSame(session, view.getAssistPlay());
        }
    }

    @Test
    public void aPlaylistInTheFloatingWindowMovesOnAtTheEndOfAVideo() throws Exception {
        AssistPlay2 session = open("first", "second");
        ShadowSettings.setCanDrawOverlays(true);
        session.showFloat();
        screen.pause().stop().destroy();
        screen = null;
        assertTrue(FloatPlayer.isShowing());
        // the first video played to its end in the window: the session goes on to the second
        MediaPlayerCoreTest.runUntil(session::isPlaying);
        session.seekTo(session.getDuration() - 300);
        MediaPlayerCoreTest.runUntil(() -> "second".equals(session.getVideoInfo().getVideoInfo().getId()) && session.isPlaying());
        // the second, the last, played to its end: the window goes and the session ends
        session.seekTo(session.getDuration() - 300);
        MediaPlayerCoreTest.runUntil(() -> !FloatPlayer.isShowing());
        assertNull(FloatPlayer.getAssistPlay());
        assertFalse(session.isPlaying());
    }

    private static Intent button(int keyCode) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
