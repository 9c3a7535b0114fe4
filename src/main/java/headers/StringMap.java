package headers;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The header block of a local HTTP answer (HttpResponse, HeaderFormatter): names keep the order
 * they were put in, and putting a name again replaces its value.
 */
public final class StringMap {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    public Set<String> keys() {
        return map.keySet();
    }
}
