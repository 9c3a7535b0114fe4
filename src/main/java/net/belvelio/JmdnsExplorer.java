/*
 * Adapts a JmdnsManager to the DiscoveryAgent interface; getExplorer creates one manager on first
 * use and hands it this agent. discover stores the listener and the discovery service, which
 * startExplorer then passes to the manager, and network events start or stop discovery. The
 * enabled flag is read from ServiceRegistry at construction and gates only starting and stopping
 * discovery, not searches, reset or applyChanges.
 */
package net.belvelio;

import android.content.Context;

import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryListener;
import app.discovery.ServiceChangeSet;
import app.discovery.rpc.DiscoveryService;

import platform.ServiceRegistry;

import app.connection.WhisperLinkUtil;
import app.connection.Log2;
import app.connection.NetworkEvent;

public class JmdnsExplorer implements DiscoveryAgent {
    public final Context context;
    /**
     * Defaults to true, but the constructor replaces it with the ServiceRegistry setting.
     */
    public volatile boolean enabled = true;

    /**
     * Set by discover; it is volatile so that threads calling startExplorer or stopDiscoverable
     * see the stored value.
     */
    public volatile DiscoveryListener dispatcher;
    public volatile DiscoveryService discoveryService;

    public JmdnsManager explorer;

    public JmdnsExplorer(Context context) {
        this.context = context;
        enabled = ServiceRegistry.getInstance().isJmdnsEnabled();
    }

    @Override
    public void stopDiscoverable() {
        // The dispatcher comes from discover, so this relies on discover having run first.
        dispatcher.onDiscoverableComplete(this);
    }

    /**
     * Uses the dispatcher and discovery service stored by discover.
     */
    public final synchronized void startExplorer() {
        if (isEnabled()) {
            getExplorer().startDiscovery(dispatcher, discoveryService);
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled. Skipping start");
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single manager.
     */
    public final synchronized JmdnsManager getExplorer() {
        if (explorer == null) {
            explorer = new JmdnsManager(context, this);
        }
        return explorer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void stopExplorer(boolean transientShutdown) {
        if (isEnabled()) {
            getExplorer().stopDiscovery();
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled - stop ignored.");
        }
    }

    @Override
    public void startDiscoverable() {
    }

    @Override
    public void onNetworkChanged(NetworkEvent event) {
        Log2.debug("JmdnsExplorer", "onNetworkEvent " + event.toString());
        // Losing the network stops discovery via stopExplorer; reconnecting starts it again.
        if (event.isConnected()) {
            startExplorer();
        } else {
            stopExplorer(false);
        }
    }

    @Override
    public String getAlias() {
        return "mdns";
    }

    @Override
    public String getName() {
        return "inet";
    }

    @Override
    public void start() {
        // Unlike startExplorer, this reaches the manager whether or not the agent is enabled.
        getExplorer().startSearch();
    }

    @Override
    public void search(boolean explicitSearch) {
        // DiscoveryManager.searchExplorers calls this to search; the explicit-search flag is not
        // used, every search asks mDNS again. stopSearch() pauses.
        getExplorer().startSearch();
    }

    @Override
    public void discover(DiscoveryListener dispatcher,
                         DiscoveryService discoveryService, ServiceChangeSet changeSet) {
        this.dispatcher = dispatcher;
        this.discoveryService = discoveryService;

        // The fields are set before this call because startExplorer reads them rather than taking
        // arguments; changeSet is not used.
        startExplorer();
    }

    @Override
    public void stopSearch() {
        getExplorer().stopSearch();
    }

    @Override
    public synchronized void reset() {
        getExplorer().reset();
    }

    @Override
    public void applyChanges(ServiceChangeSet changes, boolean shouldStop) {
        // Ignores both arguments and pushes the current local device and device manager descriptor
        // to the manager on every call.
        getExplorer().setLocalDevice(WhisperLinkUtil.getLocalDevice(true));
        getExplorer().setDeviceManagerDescriptor(WhisperLinkUtil.createDeviceManagerDescriptor());
    }
}
