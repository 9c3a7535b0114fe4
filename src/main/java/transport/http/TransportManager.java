package transport.http;

import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import platform.ConnectionCallback;
import platform.ServiceRegistry;

/**
 * The channels of the platform: internal factories by name ("cache", "internal") and external
 * transports by channel ("inet", "direct"). It opens client transports to a device over the best
 * of its routes, and keeps the associated transports opened for a connection by id.
 */
public final class TransportManager {
    private static final TransportManager instance = new TransportManager();
    public final Map<String, TransportFactory> factories = new ConcurrentHashMap<>();
    public final Map<String, Transport> transports = new ConcurrentHashMap<>();
    public final Map<String, Entry> entries = new ConcurrentHashMap<>();

    /** Which connection-info call a device answered (getConnectionInfo / getConnectionInfo2). */
    public enum ApiLevel {
        API_LEVEL1, API_LEVEL2
    }

    /** An opened client transport and the channel it went over. */
    public static final class TransportResult {
        public final String channel;
        public final TTransport transport;

        public TransportResult(String channel, TTransport transport) {
            this.channel = channel;
            this.transport = transport;
        }
    }

    /** An associated transport kept by id, with its port info. */
    public static final class Entry {
        public final TTransport transport;
        public final String info;

        public Entry(TTransport transport, String info) {
            this.transport = transport;
            this.info = info;
        }
    }

    private TransportManager() {
    }

    public static TransportManager getInstance() {
        return instance;
    }

    public void setChannels(Map<String, TransportFactory> factories, Map<String, Transport> transports) {
        this.factories.clear();
        this.factories.putAll(factories);
        this.transports.clear();
        this.transports.putAll(transports);
    }

    public TransportFactory getFactory(String name) {
        return name == null ? null : this.factories.get(name);
    }

    public Transport getTransport(String channel) {
        return channel == null ? null : this.transports.get(channel);
    }

    public Transport[] getExternalTransports() {
        return this.transports.values().toArray(new Transport[0]);
    }

    /**
     * Opens a client transport to the device: over the given channel, or else over the active
     * channels the device has a route on, best first, leaving out the excluded ones.
     */
    public TransportResult getTransport(Device2 device, ServiceDescription service, String channel, String protocol, int timeoutMs,
            ConnectionCallback callback, Set<String> excluded) throws TTransportException {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        if (device == null && service != null && registry != null) {
            // a service of this device: system services on the in-process "cache" channel (by sid),
            // app services on the loopback "internal" channel (by the port they listen on)
            TransportFactory local = registry.createServiceInstance(service, channel != null ? channel : "internal");
            if (local != null) {
                String address = "cache".equals(local.getName()) ? service.getSid() : String.valueOf(service.getPort());
                return new TransportResult(local.getName(), local.openClientTransport(address, 0));
            }
        }
        List<Transport> candidates = new ArrayList<>();
        if (channel != null) {
            Transport t = this.transports.get(channel);
            if (t != null) {
                candidates.add(t);
            }
        } else {
            candidates.addAll(this.transports.values());
            Collections.sort(candidates);
        }
        TTransportException last = null;
        for (Transport t : candidates) {
            if (!t.isActive() || (excluded != null && excluded.contains(t.getChannel()))) {
                continue;
            }
            Route route = device == null || device.getRoutes() == null ? null : device.getRoutes().get(t.getChannel());
            if (route == null) {
                continue;
            }
            if (service != null && service.getPort() > 0) {
                // the device's services each listen on their own port (ProcessorServer) at the route's address
                Route servicePort = new Route();
                servicePort.setIpv4(route.getIpv4());
                servicePort.setUnsecurePort(service.getPort());
                route = servicePort;
            }
            try {
                TTransport opened = t.openClientTransport(route, timeoutMs);
                if (service == null || service.getPort() <= 0) {
                    // on the route's own port the device's router listens: it reads the WhisperLink
                    // header (the service asked for, who asks) before the service's bytes
                    opened = new WhisperLinkTransport(opened, service, WhisperLinkUtil.getLocalDevice(false), true, null, null,
                            t.getChannel(), protocol, false);
                }
                return new TransportResult(t.getChannel(), opened);
            } catch (TTransportException e) {
                Log2.warning("TransportManager", "Could not open " + t.getChannel() + " transport to " + device.getUuid(), e);
                last = e;
            }
        }
        throw last != null ? last : new TTransportException(TTransportException.NOT_OPEN,
                "No channel to reach " + (device == null ? "null device" : device.getUuid()) + " for " + (service == null ? null : service.getSid()));
    }

    public void putEntry(String id, TTransport transport, String info) {
        this.entries.put(id, new Entry(transport, info));
    }

    public Entry lookupEntry(String id) {
        return id == null ? null : this.entries.get(id);
    }

    /** The associated transport of an id once the peer said where it listens ("host:port"). */
    public TTransport resolveTransport(String id, String info) {
        Entry entry = lookupEntry(id);
        if (entry == null) {
            return null;
        }
        if (info != null && !info.equals(entry.info)) {
            this.entries.put(id, new Entry(entry.transport, info));
        }
        return entry.transport;
    }
}
