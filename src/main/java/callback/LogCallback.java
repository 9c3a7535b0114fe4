package callback;

import java.util.Map;

/**
 * Told of every log the statistics pipeline takes in: its action and its parameters.
 */
public interface LogCallback {
    void onEvent(String action, Map<String, String> params);
}
