package platform.core;

import platform.Host;
import platform.android.ServiceStore;

/**
 * Host interface giving access to a ServiceStore.
 */
public interface ServiceHost extends Host {
    /**
     * @return ServiceStore instance hosted by this host.
     */
    ServiceStore getServiceManager();
}
