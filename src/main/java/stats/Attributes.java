package stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device attributes the Fling receiver reports with its metrics (manufacturer, model, OS...).
 */
public final class Attributes {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private Attributes() {
    }

    public static void put(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public static String get(String key) {
        return values.get(key);
    }
}
