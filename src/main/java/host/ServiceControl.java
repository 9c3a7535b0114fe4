package host;

import platform.android.DiscoveryManager;

/** The platform feature that starts and stops the local services (LocalServiceHost). */
public interface ServiceControl extends DiscoveryManager {
}
