package platform.core;

import app.discovery.rpc.DiscoveryService;

/**
 * An interface for factories who create {@link CacheAwareService}s.
 * 
 **/
public interface ServiceFactory {
    /**
     * Creates services and returns manager for given collection of factory services.
     * 
     * @param serviceInfo service discovery service.
     * 
     * @return service manager managing created factory services.
     **/
    ServiceGroup createService(DiscoveryService serviceInfo);
}
