package ci;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values shared by the receivers of one group. A listener gets the current value of each key it
 * names when it registers, then every later put of those keys.
 */
public final class GroupValues {

    private static final Object NULL = new Object();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final List<ReceiverEventBus.ValueListener> listeners = new CopyOnWriteArrayList<>();

    public void put(String key, Object value) {
        values.put(key, value == null ? NULL : value);
        for (ReceiverEventBus.ValueListener listener : listeners) {
            if (Arrays.asList(listener.filterKeys()).contains(key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public Object get(String key) {
        Object value = values.get(key);
        return value == NULL ? null : value;
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public float getFloat(String key) {
        Object value = get(key);
        return value instanceof Float ? (Float) value : 0f;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public void registerValueListener(ReceiverEventBus.ValueListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        for (String key : listener.filterKeys()) {
            if (values.containsKey(key)) {
                listener.onValueUpdate(key, get(key));
            }
        }
    }

    public void unregisterValueListener(ReceiverEventBus.ValueListener listener) {
        listeners.remove(listener);
    }
}
