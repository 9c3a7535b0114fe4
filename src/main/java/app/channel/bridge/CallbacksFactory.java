package app.channel.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates the listener map once; LinkedHashMap keeps the keys in the order they were first
 * registered.
 */
public final class CallbacksFactory extends yo.n_2<Map<String, ArrayList<EventBusPlugin.EventListener2>>> implements xo.a_2<Map<String, ArrayList<EventBusPlugin.EventListener2>>> {

    public static final CallbacksFactory instance = new CallbacksFactory();

    public CallbacksFactory() {
        super(0);
    }

    @Override
    public Map<String, ArrayList<EventBusPlugin.EventListener2>> invoke() {
        return new LinkedHashMap<>();
    }
}
