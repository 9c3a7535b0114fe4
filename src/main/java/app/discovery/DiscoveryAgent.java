package app.discovery;

import com.amazon.whisperlink.util.NotSupportedException;

import app.discovery.rpc.DiscoveryService;
import app.connection.NetworkEvent;

/**
 * A discovery mechanism that the discovery layer can start, stop, search and point at a listener.
 */
public interface DiscoveryAgent {
    /**
     * Applies a set of added and removed services; the flag is passed through as given.
     */
    void applyChanges(ServiceChangeSet serviceChangeSet, boolean flag);

    void discover(DiscoveryListener discoveryListener, DiscoveryService discoveryService, ServiceChangeSet serviceChangeSet) throws NotSupportedException;

    String getAlias();

    String getName();

    void onNetworkChanged(NetworkEvent networkEvent);

    void startDiscoverable();

    void stopDiscoverable();

    void reset();

    void stopExplorer(boolean transientShutdown);

    void search(boolean explicitSearch);

    void start();

    void stopSearch();
}
