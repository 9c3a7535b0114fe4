package dispatch;

import app.connection.BridgeExecutor;
import app.connection.Log2;
import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryManager;
import app.discovery.ServiceChangeSet;
import app.discovery.rpc.ServiceDescription;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands the local services to announce to every explorer of the discovery manager (each applies
 * the change set on its own network), on the platform's background threads.
 */
public class ServiceDispatcher {
    private final DiscoveryManager manager;
    private final Set<String> removed = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean running;

    public ServiceDispatcher(DiscoveryManager manager) {
        this.manager = manager;
    }

    public void start() {
        this.running = true;
        this.removed.clear();
    }

    public void stop() {
        this.running = false;
    }

    /** An explorer no longer announced to (its channel went away). */
    public void removeExplorer(String explorerName) {
        this.removed.add(explorerName);
    }

    public void announce(final List<ServiceDescription> services) {
        if (!this.running) {
            return;
        }
        final ServiceChangeSet changes = new ServiceChangeSet();
        changes.added.addAll(services);
        for (final DiscoveryAgent explorer : this.manager.getExplorers()) {
            if (this.removed.contains(explorer.getAlias())) {
                continue;
            }
            BridgeExecutor.execute("ServiceDispatcher_" + explorer.getAlias(), new Runnable() {
                @Override
                public void run() {
                    try {
                        explorer.applyChanges(changes, false);
                    } catch (RuntimeException e) {
                        Log2.warning("ServiceDispatcher", "Explorer " + explorer.getAlias() + " failed to announce", e);
                    }
                }
            });
        }
    }
}
