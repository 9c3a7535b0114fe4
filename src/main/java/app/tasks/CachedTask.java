/*
 * Extends AsyncJsonTask with a fixed set of tags, extras JSON and a timestamp, which event
 * subclasses use to find and notify matching sessions.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class CachedTask extends AsyncJsonTask
{
    final public JSONObject extras;
    final public HashSet<String> tags;
    final public long timestamp;

    public CachedTask(JsonSource source, HashSet<String> tags, JSONObject extras, long timestamp) {
        super(source);
        // Tags are copied so later changes by the caller do not alter matching; null tags throw
        // NullPointerException.
        this.tags = new HashSet<>(tags);
        this.extras = extras;
        this.timestamp = timestamp;
    }
}
