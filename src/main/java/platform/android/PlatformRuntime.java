package platform.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The pluggable parts a platform was given, by interface (agent providers, service factories). */
public class PlatformRuntime {
    private final Map<Class<?>, List<Object>> parts = new ConcurrentHashMap<>();

    public synchronized <T> void add(Class<T> type, T part) {
        List<Object> list = this.parts.get(type);
        if (list == null) {
            list = new ArrayList<>();
            this.parts.put(type, list);
        }
        list.add(part);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getService(Class<T> type) {
        List<Object> list = this.parts.get(type);
        return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) (List<?>) list);
    }
}
