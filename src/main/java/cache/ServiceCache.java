package cache;

import android.content.Context;
import app.discovery.rpc.ServiceDescription;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import platform.android.ServiceStore;

/**
 * The services seen per device hash, so a device whose hash did not change needs no new service
 * exchange. Oldest records go first when the cache is trimmed.
 */
public class ServiceCache implements ServiceStore {
    private final Map<String, List<ServiceDescription>> records = new LinkedHashMap<>();
    private boolean started;

    public ServiceCache(Context context) {
    }

    public synchronized void onStart() {
        this.started = true;
    }

    public synchronized void onStop() {
        this.started = false;
    }

    @Override
    public synchronized long insertRecord(String hash, List<ServiceDescription> services) {
        this.records.remove(hash);
        this.records.put(hash, new ArrayList<>(services));
        return this.records.size();
    }

    /** Keeps at most max records, dropping the oldest. */
    @Override
    public synchronized void remove(int max) {
        Iterator<String> it = this.records.keySet().iterator();
        while (this.records.size() > max && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    @Override
    public synchronized List<ServiceDescription> getRoutes(String hash) {
        List<ServiceDescription> services = this.records.get(hash);
        return services == null ? null : new ArrayList<>(services);
    }

    @Override
    public synchronized boolean contains(String hash) {
        return this.records.containsKey(hash);
    }
}
