/*
 * Returns a map of string parameters chosen by the given key.
 */
package http;

import java.util.Map;

public interface HeaderProvider {
    public Map<String, String> getParams(String key);
}
