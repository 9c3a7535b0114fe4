package platform.core;

import java.util.ArrayList;
import java.util.Map;

import app.discovery.rpc.DiscoveryService;

import service.ServiceServer;

import org.apache.thrift.TException;

/**
 * Manages service server which serves a group of {@link CacheAwareService}
 **/
public class ServiceGroup {
    /**
     * Lookups by service id read this map directly, so a change to it shows up in hasService and
     * getService.
     */
    public Map<String, CacheAwareService> services;
    public ServiceServer manager;

    /**
     * Creates system service manager and makes it aware of registrar.
     *
     * @param services    services managed by this manager
     * @param threads     thread count for system services
     * @param serviceInfo registered descriptor of system service.
     */
    public ServiceGroup(Map<String, CacheAwareService> services, int threads, DiscoveryService serviceInfo) {
        this.services = services;
        initialize(threads, serviceInfo);
    }

    /**
     * Checks if system service is managed by this manager.
     *
     * @param serviceId id of system service to check
     * @return true if service is managed by this manager; false otherwise
     */
    public boolean hasService(String serviceId) {
        return services.containsKey(serviceId);
    }

    /**
     * Returns the service implementation of system service.
     *
     * @param serviceId id of system service
     * @return service instance of null if requested service is not managed by this manager.
     */
    public CacheAwareService getService(String serviceId) {
        return services.get(serviceId);
    }

    /**
     * Creates and initializes internal {@link ServiceServer} instance.
     */
    public void initialize(int threads, DiscoveryService serviceInfo) {
        // Builds the server from a snapshot of the values, so services added to the map later are
        // not served.
        ArrayList list = new ArrayList<>(services.values());
        ServiceServer.Builder builder = new ServiceServer.Builder(list).setThreads(threads).setName("SystemServices");
        // The server keeps serviceInfo as the description it returns for every connection.
        manager = new SystemServiceServer(builder, serviceInfo);
    }

    /**
     * Starts service server.
     *
     * @throws TException if service server fails to start.
     */
    public void start() throws TException {
        manager.start();
    }

    /**
     * Stops service server.
     */
    public void stop() {
        manager.stop();
    }
}
