package app.norvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;

import ci.ReceiverEventListener;
import di.AssistPlay2;
import di.PlayerEvents;
import kotlin.Unit;

/** The floating window takes a session over, hands it back on its layer's full screen button, and ends it when closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatPlayerTest {
    private final List<String> calls = new ArrayList<>();
    private ViewGroup container;
    private ReceiverEventListener listener;
    /** The window's listeners are process-wide: PlayerActivity sets its own once, when it's loaded; they're put back after. */
    private final Object[] listeners = new Object[2];

    @Before
    public void keepListeners() throws ReflectiveOperationException {
        for (int i = 0; i < 2; i++) {
            listeners[i] = listener(i).get(null);
        }
    }

    @After
    public void restoreListeners() throws ReflectiveOperationException {
        for (int i = 0; i < 2; i++) {
            listener(i).set(null, listeners[i]);
        }
    }

    private static java.lang.reflect.Field listener(int i) throws NoSuchFieldException {
        java.lang.reflect.Field field = FloatPlayer.class.getDeclaredField(i == 0 ? "enterListener" : "exitListener");
        field.setAccessible(true);
        return field;
    }

    /** A session that records what the floating window does with it. */
    private AssistPlay2 session() {
        ci.ReceiverEventBus group = new ci.ReceiverEventBusImpl();
        return (AssistPlay2) Proxy.newProxyInstance(AssistPlay2.class.getClassLoader(), new Class<?>[]{AssistPlay2.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("attachContainer")) {
                        container = (ViewGroup) args[0];
                    } else if (method.getName().equals("addOnReceiverEventListener")) {
                        listener = (ReceiverEventListener) args[1];
                    }
                    return method.getName().equals("getReceiverGroup") ? group
                            : method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? 0 : null;
                });
    }

    @Test
    public void floatWindowHostsTheSessionUntilEnteredOrClosed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        List<AssistPlay2> entered = new ArrayList<>();
        List<String> exited = new ArrayList<>();
        FloatPlayer.setEnterListener(play -> { entered.add(play); return Unit.INSTANCE; });
        FloatPlayer.setExitListener(() -> { exited.add("exit"); return Unit.INSTANCE; });

        AssistPlay2 first = session();
        FloatPlayer.show(app, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatPlayer.isShowing());
        assertSame(first, FloatPlayer.getAssistPlay());
        assertTrue(container.isAttachedToWindow());

        // The float layer's full screen button goes back to the full player: the session is handed over, not ended.
        Bundle full = new Bundle();
        full.putString("string_data", "button");
        listener.onReceiverEvent(PlayerEvents.EVENT_PLAYER_ERROR, full);
        assertEquals(List.of(first), entered);
        assertFalse(FloatPlayer.isShowing());
        assertFalse(calls.contains("destroy"));

        // Closing the window ends the session.
        FloatPlayer.show(app, session());
        shadowOf(Looper.getMainLooper()).idle();
        FloatPlayer.dismiss();
        assertTrue(calls.contains("destroy"));
        assertEquals(List.of("exit"), exited);

        // Without the overlay permission nothing is shown.
        ShadowSettings.setCanDrawOverlays(false);
        FloatPlayer.show(app, session());
        assertFalse(FloatPlayer.isShowing());
    }
}
