package explorer;

import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryListener;
import app.discovery.rpc.DiscoveryService;

/** Tells the discovery listener that an explorer completed discovery or its discoverable step. */
public final class ExplorerUtil {
    private ExplorerUtil() {
    }

    /** With settings given the explorer reports discovery complete, without them discoverable complete. */
    public static void updateState(DiscoveryAgent explorer, DiscoveryListener listener, DiscoveryService settings) {
        if (listener == null) {
            return;
        }
        if (settings != null) {
            listener.onDiscoveryComplete(explorer);
        } else {
            listener.onDiscoverableComplete(explorer);
        }
    }
}
