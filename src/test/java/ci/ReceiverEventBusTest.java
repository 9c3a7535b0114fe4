package ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the player's receivers rest on: one receiver per key, the group's listeners told of
 * joins and leaves, value listeners seeing only their keys, and events going to the group's
 * listener (AssistPlay / SuperContainer) or to one receiver by key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverEventBusTest {

    private static class Receiver extends DefaultBaseLayer {
        final String tag;
        final List<String> calls = new ArrayList<>();

        Receiver(String tag) {
            super(RuntimeEnvironment.getApplication());
            this.tag = tag;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public void onReceiverBind() {
            calls.add("bind");
        }

        @Override
        public void onReceiverUnBind() {
            calls.add("unbind");
        }

        @Override
        public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
            Bundle answer = new Bundle();
            answer.putInt("int_data", eventCode);
            return answer;
        }
    }

    @Test
    public void aReceiverUnderAnExistingKeyReplacesTheOldOne() {
        ReceiverEventBusImpl bus = new ReceiverEventBusImpl();
        List<String> joins = new ArrayList<>();
        bus.addGroupListener(new ReceiverEventBus.GroupListener() {
            @Override
            public void onReceiverAdded(String key, EventDispatcher receiver) {
                joins.add("+" + key);
            }

            @Override
            public void onReceiverRemoved(String key, EventDispatcher receiver) {
                joins.add("-" + key);
            }
        });
        Receiver first = new Receiver("playlist_vm");
        Receiver second = new Receiver("playlist_vm");
        bus.addReceiver(first);
        bus.addReceiver(second);

        assertSame(second, bus.getReceiver("playlist_vm"));
        assertEquals(List.of("bind", "unbind"), first.calls);
        assertEquals(List.of("+playlist_vm", "-playlist_vm", "+playlist_vm"), joins);
        bus.removeReceiver("playlist_vm");
        assertNull(bus.getReceiver("playlist_vm"));
    }

    @Test
    public void valueListenersGetTheCurrentValueThenOnlyTheirKeys() {
        GroupValues values = new ReceiverEventBusImpl().getGroupValue();
        values.putInt("loop_mode", 2);
        List<String> seen = new ArrayList<>();
        values.registerValueListener(new ReceiverEventBus.ValueListener() {
            @Override
            public String[] filterKeys() {
                return new String[]{"loop_mode", "playing_index"};
            }

            @Override
            public void onValueUpdate(String key, Object value) {
                seen.add(key + "=" + value);
            }
        });
        values.putInt("playing_index", 3);
        values.putBoolean("mute", true);

        assertEquals(List.of("loop_mode=2", "playing_index=3"), seen);
        assertEquals(5, values.getIntOrDefault("absent", 5));
    }

    @Test
    public void eventsGoToTheGroupListenerOrToOneReceiverByKey() {
        ReceiverEventBusImpl bus = new ReceiverEventBusImpl();
        Receiver sender = new Receiver("full");
        Receiver target = new Receiver("screenshot_vm");
        bus.addReceiver(sender);
        bus.addReceiver(target);
        List<Integer> relayed = new ArrayList<>();
        sender.bindReceiverEventListener((eventCode, bundle) -> relayed.add(eventCode));

        sender.notifyReceiverEvent(7, null);
        Bundle answer = sender.notifyReceiverPrivateEvent("screenshot_vm", 9, null);

        assertEquals(List.of(7), relayed);
        assertEquals(9, answer.getInt("int_data"));
        assertNull(sender.notifyReceiverPrivateEvent("nobody", 9, null));
    }
}
