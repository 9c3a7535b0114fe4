package host;

import platform.android.DiscoveryManager;

/** The platform feature that finds the local services (handed out by type; LocalServiceHost). */
public interface ServiceLookup extends DiscoveryManager {
}
