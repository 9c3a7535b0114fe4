package platform;

import platform.android.DiscoveryManager;

/** A host feature of the platform (the platform host, the service host), handed out by type. */
public interface Host extends DiscoveryManager {
}
