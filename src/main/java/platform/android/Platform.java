/*
 * Contract for a platform parameterized by its config type. It offers class-keyed service lookup,
 * string-keyed maps of transports and transport factories built from a config, availability and
 * persistence flags, and accessors for its id, runtime, module and service registry.
 */
package platform.android;

import platform.BaseTaskParam;
import platform.ServiceRegistry;
import java.util.Map;

import transport.http.Transport;
import transport.http.TransportFactory;

public interface Platform<T extends BaseTaskParam<?>> {
    <F extends DiscoveryManager> F getService(Class<F> serviceType);
    <F extends DiscoveryManager> boolean hasService(Class<F> serviceType);
    T getConfig();
    Map<String, Transport> getServices(T config);
    boolean isAvailable();
    boolean isPersistent();
    void initialize();
    String getId();
    PlatformRuntime getRuntime();
    PlatformModule getModule();
    Map<String, TransportFactory> getFeatureMap(T config);
    ServiceRegistry getStoreFactory();
    boolean isEnabled();
}
