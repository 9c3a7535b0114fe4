package platform.core;

import java.util.Map;

import app.discovery.DiscoveryAgent;

import platform.BaseTaskParam;
import platform.android.Platform;

/**
 * Platform interface exposing platform specific configuration.
 **/
public interface PlatformConfig<T extends BaseTaskParam<?>> extends Platform<T> {


    /**
     * Returns system services configured to run in Platform.
     *
     * @return system service instances managed by platform.
     */
    Map<String, CacheAwareService> getServices();

    /**
     * Agent endpoints that this platform need to be aware of.
     *
     * @return discovery agent instances by key.
     */
    Map<String, DiscoveryAgent> getEndpoints();

    /**
     * Returns the key of this platform
     *
     * @return platform key.
     */
    String getPlatformKey();
}
