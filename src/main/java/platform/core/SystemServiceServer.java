package platform.core;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;

import service.ServiceServer;

import org.apache.thrift.TException;

import app.connection.ServiceConnection;

/**
 * Implement service server that runs in context of {@link platform.core.PlatformCoreManager}.
 **/
public class SystemServiceServer extends ServiceServer {
    public DiscoveryService serviceInfo;

    /**
     * Creates internal service server with service template.
     * 
     * @param arg dependencies for the service server.
     * @param serviceInfo registered descriptor of serviceDiscovery.
     **/
    public SystemServiceServer(ServiceServer.Builder arg, DiscoveryService serviceInfo) {
        super(arg);
        this.serviceInfo = serviceInfo;
    }

    /* (non-Javadoc)
     * @see service.ServiceServer#describe(app.connection.ServiceConnection)
     */
    @Override
    public DiscoveryService describe(ServiceConnection<DiscoveryService, DiscoveryClient> connection) {
        // Always returns the descriptor given to the constructor, for every connection.
        return this.serviceInfo;
    }

    /* (non-Javadoc)
     * @see service.ServiceServer#configure(app.connection.ServiceConnection)
     */
    @Override
    public void configure(ServiceConnection<DiscoveryService, DiscoveryClient> connection) {
        // NOP
    }

    /* (non-Javadoc)
     * @see service.ServiceServer#createTransport()
     */
    @Override
    public ServiceConnection<DiscoveryService, DiscoveryClient> createTransport() throws TException {
        // Returns no connection, so this server sets up no transport of its own.
        return null;
    }

    /* (non-Javadoc)
     * @see service.ServiceServer#isActive()
     */
    @Override
    public boolean isActive() {
        return true;
    }

}
