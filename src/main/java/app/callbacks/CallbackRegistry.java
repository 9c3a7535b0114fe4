package app.callbacks;

import app.discovery.rpc.DeviceCallback;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The callbacks registered with a service, by callback interface.
 */
public class CallbackRegistry {
    private final Map<Class<?>, Set<DeviceCallback>> callbacks = new HashMap<>();

    public CallbackRegistry() {
    }

    /** A registry for the given callback interfaces. */
    public CallbackRegistry(Class<?>[] types) {
        for (Class<?> type : types) {
            this.callbacks.put(type, new HashSet<DeviceCallback>());
        }
    }

    public synchronized void add(Class<?> type, DeviceCallback callback) {
        Set<DeviceCallback> set = this.callbacks.get(type);
        if (set == null) {
            set = new HashSet<>();
            this.callbacks.put(type, set);
        }
        set.add(callback);
    }

    public synchronized Set<DeviceCallback> get(Class<?> type) {
        Set<DeviceCallback> set = this.callbacks.get(type);
        return set == null ? new HashSet<DeviceCallback>() : new HashSet<>(set);
    }

    public Set<DeviceCallback> getCallbacks(Class<?> type) {
        return get(type);
    }

    public synchronized boolean contains(Class<?> type, DeviceCallback callback) {
        Set<DeviceCallback> set = this.callbacks.get(type);
        return set != null && set.contains(callback);
    }

    public synchronized void remove(Class<?> type, DeviceCallback callback) {
        Set<DeviceCallback> set = this.callbacks.get(type);
        if (set != null) {
            set.remove(callback);
        }
    }

    /** Drops every callback hosted on the device with this uuid. */
    public synchronized void remove(String deviceUuid) {
        for (Set<DeviceCallback> set : this.callbacks.values()) {
            for (Iterator<DeviceCallback> it = set.iterator(); it.hasNext(); ) {
                DeviceCallback cb = it.next();
                if (cb.device != null && deviceUuid.equals(cb.device.uuid)) {
                    it.remove();
                }
            }
        }
    }
}
