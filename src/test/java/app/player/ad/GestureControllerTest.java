package app.player.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsManager;
import app.context.AppContextHolder;
import com.dravovio.st.publish.LogConfig;
import ci.PlayerStateGetter;
import ci.ReceiverEventBusImpl;
import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.core.viewmodel.VolumeViewModel;

import playback2.VolumeUtils;
import device.DeviceUtils;
import gesture.GestureForwarder;
import di.PlayerEvents;
import player.model.PlayerUiEntity;

/**
 * Gestures on the gesture layer joined to the session's receiver group: a swipe up on the
 * right half raises the volume through volume_vm and shows it; a double tap on the right third
 * asks the session to seek 10 s ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureControllerTest {

    private Application app;
    private ReceiverEventBusImpl group;
    private GestureController gesture;
    private final List<int[]> requests = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app start gives the player: its context holder and the analytics it reports to.
        AppContextHolder.init(app, false);
        AnalyticsManager.init(app, new LogConfig.Builder().setUploadHost("http://127.0.0.1:9").build());
        group = new ReceiverEventBusImpl();
        group.addReceiver(new VolumeViewModel(app));
        gesture = new GestureController(app);
        // What the container does for each receiver: the player's state and the session's ears.
        gesture.bindStateGetter(() -> new PlayerStateGetter() {
            @Override
            public int getCurrentPosition() {
                return 30_000;
            }

            @Override
            public int getDuration() {
                return 600_000;
            }

            @Override
            public PlayerUiEntity getVideoInfo() {
                return null;
            }

            @Override
            public boolean isPlaying() {
                return true;
            }
        });
        gesture.bindReceiverEventListener((code, bundle) ->
                requests.add(new int[]{code, bundle == null ? -1 : bundle.getInt("int_data", -1)}));
        group.addReceiver(gesture);
        // The layer shows in the player screen's window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(gesture.getView());
    }

    @Test
    public void swipeUpOnTheRightHalfRaisesTheVolumeAndShowsIt() {
        // the controller's volume goes through the process-wide VolumeUtils (and its AudioManager)
        VolumeUtils.INSTANCE.setVolume(0, "test");
        int width = DeviceUtils.getScreenWidth(app);
        int height = DeviceUtils.getScreenHeight(app);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.75f, height * 0.8f, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.75f, height * 0.3f, 0);

        gesture.onDown(down);
        gesture.onScroll(down, move, 0f, height * 0.5f);
        gesture.onTouchEnd();

        assertTrue(VolumeUtils.INSTANCE.getCurrentVolume() > 0);
        View panel = gesture.getView().findViewById(R.id.clVolumeBrightness);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void doubleTapOnTheRightThirdSeeksTenSecondsAhead() {
        int width = DeviceUtils.getScreenWidth(app);
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.9f, 100f, 0);

        gesture.onDoubleTap(tap);
        // The seek is asked for when the ripple ends.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        int[] seek = null;
        for (int[] request : requests) {
            if (request[0] == PlayerEvents.EVENT_PLAYER_READY) seek = request;
        }
        assertTrue(seek != null);
        assertEquals(40_000, seek[1]);
    }

    @Test
    public void scrollWithNoFirstEventPassesThroughTheForwarder() {
        // The platform may report a scroll whose down event it did not see: e1 is then null.
        int height = DeviceUtils.getScreenHeight(app);
        long now = SystemClock.uptimeMillis();
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100f, height * 0.3f, 0);

        assertFalse(new GestureForwarder(gesture).onScroll(null, move, 0f, 10f));
    }
}
