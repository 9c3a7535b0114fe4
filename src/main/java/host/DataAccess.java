package host;

import platform.android.DiscoveryManager;

/** The platform feature for app data stored by the platform. */
public interface DataAccess extends DiscoveryManager {
}
