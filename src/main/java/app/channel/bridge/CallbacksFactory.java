/*
 * Supplies a new empty LinkedHashMap; EventBusPlugin.callbacksLazy uses it so the shared listener
 * map is created on first access, with keys kept in insertion order.
 */
package app.channel.bridge;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CallbacksFactory extends Lambda<Map<String, ArrayList<EventBusPlugin.EventListener2>>> implements Function0<Map<String, ArrayList<EventBusPlugin.EventListener2>>> {

    public static final CallbacksFactory instance = new CallbacksFactory();

    public CallbacksFactory() {
        super(0);
    }

    @Override
    public Map<String, ArrayList<EventBusPlugin.EventListener2>> invoke() {
        return new LinkedHashMap<>();
    }
}
