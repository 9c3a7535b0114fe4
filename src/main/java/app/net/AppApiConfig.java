package app.net;

import core.DeviceIdProvider;
import events.RequestEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's ApiConfig, found through the service locator. getRetryCount is what AppSettings reads as
 * the device's assigned bucket (0-99) when no debug bucket is stored: here a stable number from the
 * device id, 0 while the device has none yet. The app's API adds no extra headers of its own.
 */
public final class AppApiConfig implements ApiConfig {
    private final List<RequestEvent> listeners = new CopyOnWriteArrayList<>();

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public int getRetryCount() {
        String naid = DeviceIdProvider.getNaid();
        return naid == null ? 0 : Math.floorMod(naid.hashCode(), 100);
    }

    @Override
    public void addListener(RequestEvent event) {
        listeners.add(event);
    }
}
