package explorer;

import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryListener;
import app.discovery.rpc.DiscoveryService;

/** Tells the discovery listener whether an explorer takes part in discovery. */
public final class ExplorerUtil {
    private ExplorerUtil() {
    }

    /** An explorer takes part while discovery runs (settings given) and is removed otherwise. */
    public static void updateState(DiscoveryAgent explorer, DiscoveryListener listener, DiscoveryService settings) {
        if (listener == null) {
            return;
        }
        if (settings != null) {
            listener.onDiscoveryComplete(explorer);
        } else {
            listener.onExplorerRemoved(explorer);
        }
    }
}
