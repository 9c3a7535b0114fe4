package com.dravovio.nw.publish.config;

import analytics.EventTracker;
import network.NetworkManager;

/**
 * Reports each API call (path, success or failure, duration) as a "net_request" event while
 * network logging is on.
 */
public final class NetLogHelper {
    private static final NetLogHelper INSTANCE = new NetLogHelper();

    private NetLogHelper() {
    }

    public static NetLogHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return NetworkManager.getInstance().isLogEnabled();
    }

    public void report(String url, boolean success, boolean failed, long duration) {
        if (!isEnabled()) {
            return;
        }
        EventTracker.event("net_request")
                .put("item_src", String.valueOf(url))
                .put("item_status", success ? "success" : failed ? "fail" : "error")
                .put("wait_time", String.valueOf(duration))
                .apply();
    }
}
