/*
 * Per-request settings: headers, a retry count, listeners for request events and a fixed set of
 * priority levels.
 */
package app.net;

import java.util.Map;

import events.RequestEvent;

public interface ApiConfig {
    Map<String, String> getHeaders();

    int getRetryCount();

    enum Priority {
        S1, S2, S3, S4, S5, S6, S7, S8, S9, S10,
        L1, L2, L3, L4, L5, L6, L7, L8, L9
    }

    void addListener(RequestEvent event);
}
