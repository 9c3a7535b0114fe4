/*
 * Receives events from discovery agents: the end of searching and of advertising, and devices and
 * services being added or removed, each tagged with the agent that reported it. It also exposes
 * the manager and the store behind these events.
 */
package app.discovery;

import app.discovery.rpc.Device2;
import app.discovery.rpc.ServiceDescription;

/**
 * Provides update callbacks from discovery agents to their registered discovery managers.
 */
public interface DiscoveryListener {

    void onDiscoveryComplete(DiscoveryAgent discoveryAgent);

    void onDiscoverableComplete(DiscoveryAgent discoveryAgent);

    DiscoveryManager2 getManager();

    boolean onDeviceAdded(DiscoveryAgent discoveryAgent, Device2 device);

    void onDeviceRemoved(DiscoveryAgent discoveryAgent, Device2 device);

    void onServiceRemoved(DiscoveryAgent discoveryAgent, ServiceDescription desc, Device2 device);

    void onServiceAdded(DiscoveryAgent discoveryAgent, ServiceDescription desc, Device2 device);

    DiscoveryStore getStore();

}
