package sdk.support;

import java.util.HashMap;
import java.util.Map;

/**
 * A minimalistic container for storing response data.
 */
public class ResultBundle {

	//Store the data
    public final Map<String, Object> values = new HashMap<String, Object>();
    
    /**
     * @return The response data.
     */
    public Object getResponse() {
        // The main payload sits under the key "RESPONSE"; returns null when nothing was stored
        // there.
        return this.values.get("RESPONSE");
    }

    /**
     * Fetch data stored against a key.
     * @param key
     * @return data
     */
    public Object get(String key) {
        return this.values.get(key);
    }

    public void put(String key, Object value) {
        this.values.put(key, value);
    }
}
