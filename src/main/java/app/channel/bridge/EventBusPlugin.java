/*
 * Relays events between Flutter engines and native listeners through static shared state. Each
 * attached engine adds its outgoing EventChannel to one process-wide list and removes it on
 * detach. An event sent from Flutter goes to every other engine's channel and then to the native
 * listeners registered for its key. The Companion lets native code send events to all channels and
 * add or remove listeners by key.
 */
package app.channel.bridge;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.Lazy;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import fileup.pigeon.EventChannels.EventChannel;
import fileup.pigeon.EventChannels.EventHandler;
import fileup.pigeon.EventChannels.PluginEvent;
import fileup.pigeon.GlobalEventBusSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EventBusPlugin implements FlutterPlugin, EventHandler {

    public static final Companion companion = new Companion();

    public static Lazy<List<EventChannel>>
    getChannelsLazy() {
        return channelsLazy;
    }

    public static final Lazy<Map<String, ArrayList<EventListener2>>>
    getCallbacksLazy() {
        return callbacksLazy;
    }

    /**
     * Both are static, so every plugin instance in the process shares one channel list and one
     * listener map.
     */
    public static final Lazy<List<EventChannel>> channelsLazy = LazyKt.lazy(ChannelsFactory.instance);
    public static final Lazy<Map<String, ArrayList<EventListener2>>> callbacksLazy = LazyKt.lazy(CallbacksFactory.instance);

    /**
     * Null while detached; dispatchEvent uses it to skip the sending engine.
     */
    public EventChannel eventChannel;

    public final EventChannel getEventChannel() {
        return eventChannel;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Incoming events are handled first; then this engine's channel joins the shared list so
        // other engines can reach it.
        GlobalEventBusSetup.register(binding.getBinaryMessenger(), this);
        eventChannel = new EventChannel(binding.getBinaryMessenger());
        List<EventChannel> list = companion.getChannels();
        EventChannel x = eventChannel;
        Intrinsics.checkNotNull(x);
        list.add(x);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        GlobalEventBusSetup.register(binding.getBinaryMessenger(), null);
        if (eventChannel != null) {
            List<EventChannel> eventChannelList = companion.getChannels();
            // Only this engine's channel is removed; the other engines' channels stay in the list.
            TypeIntrinsics.asMutableCollection(eventChannelList).remove(eventChannel);
        }
        eventChannel = null;
    }

    @Override
    public void dispatchEvent(PluginEvent event) {
        for (EventChannel it : companion.getChannels()) {
            // The engine that sent the event is skipped, so it does not get its own event back.
            if (!Intrinsics.areEqual(it, getEventChannel())) it.send(event, (unused) -> {
            });
        }

        // Keys with no registered listeners have no list, and the native step is skipped.
        ArrayList<EventListener2> callbacks = companion.getCallbacks().get(event.getEventKey());
        if (callbacks != null) {
            for (EventListener2 callback : callbacks) {
                callback.onEvent(event);
            }
        }
    }

        /**
         * Static entry points over the shared channel list and listener map.
         */
        public static final class Companion {

        public Companion() { }

        /**
         * 发送事件到对应通道
         *
         * @param event event
         */
        public final void dispatchEvent(PluginEvent event) {
            // Unlike the instance method, this sends to every attached engine, because the event
            // comes from native code.
            for (EventChannel eventChannel : getChannels()) {
                eventChannel.send(event, (unused) -> {
                });
            }
            ArrayList<EventListener2> arrayList = getCallbacks().get(event.getEventKey());
            if (arrayList == null) return;
            for (EventListener2 eventListener : arrayList) {
                eventListener.onEvent(event);
            }
        }

        /**
         * 获取所有的channel
         *
         * @return channels
         */
        public final List<EventChannel> getChannels() {
            return (List) getChannelsLazy().getValue();
        }

        public final Map<String, ArrayList<EventListener2>> getCallbacks() {
            return (Map) EventBusPlugin.getCallbacksLazy().getValue();
        }

        /**
         * 注册事件
         *
         * @param eventKey      事件key
         * @param eventCallback 事件回调
         */
        public final void addListener(String eventKey, EventListener2 eventCallback) {
            // The first listener for a key creates that key's list; later listeners are added to
            // the same list.
            Map<String, ArrayList<EventListener2>> map = getCallbacks();
            ArrayList<EventListener2> arrayList = map.get(eventKey);
            if (arrayList == null) {
                arrayList = new ArrayList<>();

                map.put(eventKey, arrayList);
            }
            // Duplicates are allowed, so a callback added twice is called twice for each event.
            arrayList.add(eventCallback);
        }

        /**
         * 移除事件
         *
         * @param eventKey      事件key
         * @param eventCallback 事件回调
         */
        public final void removeListener(String eventKey, EventListener2 eventCallback) {
            ArrayList<EventListener2> arrayList = getCallbacks().get(eventKey);
            if (arrayList == null) return;
            // ArrayList.remove drops only the first matching entry, and an emptied list stays in
            // the map.
            arrayList.remove(eventCallback);
        }
    }


    public interface EventListener2 {
        /**
         * 接受事件的回调
         */
        void onEvent(PluginEvent event);
    }
}
