package platform;

import app.discovery.rpc.Device2;
import platform.android.DiscoveryManager;
import policy.RefreshPolicy;

/**
 * The platform implementation of one OS (AndroidPlatform): the local device description, the
 * platform features handed out by type, and its start/stop. T is the configuration it is
 * initialized with.
 */
public interface BaseTaskParam<T> {
    void initialize(T config);

    RefreshPolicy createRefreshPolicy();

    Device2 getLocalDescription(boolean refresh);

    <F extends DiscoveryManager> F getService(Class<F> serviceType);

    <F extends DiscoveryManager> boolean hasService(Class<F> serviceType);

    String getLocalId();

    String getPlatformId();

    boolean isLocalDescription(Device2 remote);

    void start();

    void reset();

    void stop();

    String getAppPackageName();
}
