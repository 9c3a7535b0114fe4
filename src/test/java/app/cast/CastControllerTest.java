package app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dravovio.app.android.R;
import di.AssistPlay2;
import di.PrivateEventCodes;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import li.PlayerEventListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RobolectricTestRunner;

/**
 * The cast remote-control layer shows the session's progress, follows the player events
 * (buffering spinner after 1 s, play/pause), seeks the session when the bar is released, and the
 * back button closes the page it stands for (the cast control page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CastControllerTest {
    /** The process-wide cast state (media routers, controllers) neither comes from an earlier test nor stays for a later one. */
    @Before
    @After
    public void resetCast() throws ReflectiveOperationException {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
    }


    /** A session at 0:30 of 10:00 that records the calls made on it. */
    private static AssistPlay2 session(List<String> calls) {
        return (AssistPlay2) Proxy.newProxyInstance(AssistPlay2.class.getClassLoader(),
                new Class<?>[]{AssistPlay2.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getState":
                            return 4;
                        case "getDuration":
                            return 600_000;
                        case "getCurrentPosition":
                            return 30_000;
                        case "getVideoInfo":
                            return null;
                        case "seekTo":
                            calls.add("seekTo " + args[0]);
                            return null;
                        default:
                            calls.add(method.getName());
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
    }

    /** The cast layer on the activity, with the statistics pipeline the app start sets up (the layer reports cast_action). */
    private static CastController castLayer(Activity activity) {
        app.context.AppContextHolder.init(activity.getApplication(), false);
        analytics.AnalyticsManager.init(activity.getApplication(), new com.dravovio.st.publish.LogConfig.Builder().setUploadHost("http://127.0.0.1:9").build());
        return new CastController(activity, "test");
    }

    @Test
    public void layerFollowsTheSessionAndControlsIt() {
        List<String> calls = new ArrayList<>();
        AssistPlay2 session = session(calls);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CastController layer = castLayer(activity);
        List<Integer> events = new ArrayList<>();
        layer.bindReceiverEventListener((code, bundle) -> events.add(code));
        layer.bindAssistPlay(session);
        ci.ReceiverEventBusImpl group = new ci.ReceiverEventBusImpl();
        group.addReceiver(layer);
        activity.setContentView(layer.getView());
        shadowOf(Looper.getMainLooper()).idle();

        View root = layer.getView();
        SeekBar seekBar = root.findViewById(R.id.seekbar);
        TextView duration = root.findViewById(R.id.tvDuration);
        ProgressBar spinner = root.findViewById(R.id.progress);
        assertEquals(600_000, seekBar.getMax());
        assertEquals(30_000, seekBar.getProgress());
        assertEquals("10:00", duration.getText().toString());

        layer.onProgressUpdate(45_000, 600_000, 0);
        assertEquals(45_000, seekBar.getProgress());

        layer.onPlayerEvent(PlayerEventListener.EVENT_BUFFERING_START, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, spinner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        layer.onPlayerEvent(PlayerEventListener.EVENT_START, null);
        assertEquals(View.GONE, spinner.getVisibility());

        // drag the bar and release: the session seeks to the bar's position
        seekBar.setProgress(120_000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(calls.toString(), calls.contains("seekTo 120000"));

        root.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(PrivateEventCodes.EVENT_FINISH));
    }

    @Test
    public void aTickWhileDraggingDoesNotMoveTheSeek() {
        List<String> calls = new ArrayList<>();
        AssistPlay2 session = session(calls);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CastController layer = castLayer(activity);
        layer.bindAssistPlay(session);
        new ci.ReceiverEventBusImpl().addReceiver(layer);
        activity.setContentView(layer.getView());
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = layer.getView().findViewById(R.id.seekbar);

        // the user drags to 2:00 while the session still reports its playing position
        calls.clear();
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(120_000);
        layer.onTimerUpdate(31_000, 600_000, 0);
        assertEquals(120_000, seekBar.getProgress());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("[seekTo 120000]", calls.toString());
    }
}
