package network;

import platform.android.DiscoveryManager;

/** The platform feature that updates the local device's routes after a network change. */
public interface NetworkChangeHandler extends DiscoveryManager {
    void updateRoutes();
}
