package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import fileup.pigeon.EventChannels;
import fileup.pigeon.GlobalEventBusSetup;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;

/** GlobalEventBusSender.fire / GlobalEventBusReceiver.onReceive: the event relay between engines and native listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusPluginTest {
    private final List<FlutterEngine> engines = new ArrayList<>();

    private FlutterEngine engineReceiving(List<String> received) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new EventBusPlugin());
        // The Dart side of this engine listening on the receiver channel.
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.GlobalEventBusReceiver.onReceive", EventChannels.EventChannel.getCodec())
                .setMessageHandler((message, reply) -> {
                    EventChannels.PluginEvent event = (EventChannels.PluginEvent) ((List<?>) message).get(0);
                    received.add(event.getEventKey() + " " + event.getData());
                    reply.reply(null);
                });
        engines.add(engine);
        return engine;
    }

    @After
    public void tearDown() {
        for (FlutterEngine engine : engines) {
            engine.destroy();
        }
    }

    @Test
    public void dartEventReachesNativeListenersAndTheOtherEnginesOnly() {
        List<String> a = new ArrayList<>();
        List<String> b = new ArrayList<>();
        List<String> nativeSide = new ArrayList<>();
        FlutterEngine engineA = engineReceiving(a);
        engineReceiving(b);
        EventBusPlugin.EventListener2 listener = event -> nativeSide.add(event.getEventKey() + " " + event.getData());
        EventBusPlugin.companion.addListener("is_hidden_status_bar", listener);

        EventChannels.PluginEvent event = new EventChannels.PluginEvent.EventMessageBuilder()
                .setEventKey("is_hidden_status_bar").setData(Collections.singletonMap("is_hidden", true)).build();
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engineA.getDartExecutor(), "fileup.pigeon.GlobalEventBusSender.fire", GlobalEventBusSetup.getMessageCodec(), event);
        EventBusPlugin.companion.removeListener("is_hidden_status_bar", listener);

        assertTrue(reply.containsKey("result"));
        assertEquals(Collections.singletonList("is_hidden_status_bar {is_hidden=true}"), nativeSide);
        assertEquals(Collections.singletonList("is_hidden_status_bar {is_hidden=true}"), b);
        assertTrue(a.isEmpty());
    }

    @Test
    public void nativeEventReachesEveryEngine() {
        List<String> a = new ArrayList<>();
        List<String> b = new ArrayList<>();
        engineReceiving(a);
        engineReceiving(b);

        EventBusPlugin.companion.dispatchEvent(new EventChannels.PluginEvent.EventMessageBuilder().setEventKey("app_paused").build());

        assertEquals(Collections.singletonList("app_paused null"), a);
        assertEquals(Collections.singletonList("app_paused null"), b);
    }

    @Test
    public void detachedEngineNoLongerReceives() {
        List<String> a = new ArrayList<>();
        FlutterEngine engine = engineReceiving(a);
        engines.remove(engine);
        engine.destroy();

        EventBusPlugin.companion.dispatchEvent(new EventChannels.PluginEvent.EventMessageBuilder().setEventKey("app_resumed").build());

        assertTrue(a.isEmpty());
    }
}
