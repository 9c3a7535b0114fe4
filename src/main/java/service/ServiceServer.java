package service;

import app.connection.ServiceConnection;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;
import java.util.Arrays;
import java.util.List;
import org.apache.thrift.TException;
import platform.ServiceRegistry;
import server.Processor;
import server.ProcessorServer;
import transport.http.CacheTransport;
import transport.http.MemoryTransportFactory;

/**
 * A server of system services: after its processors serve, it connects to the registrar
 * (createTransport/describe), hands each service's ids to it, and lets the subclass configure the
 * connection.
 */
public abstract class ServiceServer extends ProcessorServer {
    public static class Builder extends ProcessorServer.Builder {
        public Builder(List<? extends Processor> processors) {
            super(processors);
        }

        public Builder setThreads(int threads) {
            withPort(threads);
            return this;
        }

        public Builder setName(String name) {
            withName(name);
            return this;
        }
    }

    public ServiceServer(Builder builder) {
        super(builder);
    }

    public abstract ServiceConnection<DiscoveryService, DiscoveryClient> createTransport() throws TException;

    public abstract DiscoveryService describe(ServiceConnection<DiscoveryService, DiscoveryClient> connection) throws TException;

    public abstract void configure(ServiceConnection<DiscoveryService, DiscoveryClient> connection) throws TException;

    public abstract boolean isActive();

    @Override
    public synchronized void start() throws TException {
        super.start();
        ServiceConnection<DiscoveryService, DiscoveryClient> connection = createTransport();
        DiscoveryService registrar = describe(connection);
        for (Processor processor : this.processors) {
            if (processor instanceof AbstractService) {
                // served in this process: a connection on the "cache" channel gets the service itself,
                // one on the platform's "memory" channel (the router's, for remote callers) its bytes
                CacheTransport.register(processor.getDescription().getSid(), ((AbstractService) processor).getInstance());
                MemoryTransportFactory.register(processor.getDescription().getSid(), processor);
                if (registrar != null) {
                    ((AbstractService) processor).pushServices(registrar, Arrays.asList("cache", ServiceRegistry.getInstance().getName()));
                }
            }
        }
        configure(connection);
        // served and known to the registrar: the platform now announces and discovers (its explorers start)
        for (Processor processor : this.processors) {
            if (processor instanceof AbstractService) {
                ((AbstractService) processor).startAnnouncing();
            }
        }
    }

    @Override
    public synchronized void stop() {
        for (Processor processor : this.processors) {
            if (processor instanceof AbstractService) {
                CacheTransport.unregister(processor.getDescription().getSid());
                MemoryTransportFactory.unregister(processor.getDescription().getSid());
            }
        }
        super.stop();
    }
}
