package platform;

import app.connection.NetworkEvent;
import app.discovery.rpc.Device2;
import app.discovery.rpc.ServiceDescription;
import network.NetworkChangeHandler;
import platform.android.DiscoveryManager;
import transport.ServerChannel;
import transport.http.TransportFactory;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import transport.http.RouteResolver;
import transport.http.Transport;
import transport.http.TransportManager;

/**
 * The WhisperLink platform of this process (its PlatformManager): there is one instance while the
 * platform runs. It knows the local device and the plugins/services the platform was given.
 */
public abstract class ServiceRegistry {
    public static volatile ServiceRegistry instance;
    public final Map<Class<?>, Object> plugins = new ConcurrentHashMap<>();

    protected ServiceRegistry() {
        instance = this;
    }

    /** The running platform, or null while none runs. */
    public static ServiceRegistry getInstance() {
        return instance;
    }

    /** The running platform, or null. */
    public static ServiceRegistry findInstance() {
        return instance;
    }

    public abstract String getName();

    /** The platform shell it was initialized with, and the platform implementation it gives. */
    public platform.android.Platform<?> shell;
    public BaseTaskParam<?> core;
    /** The external channels this platform accepts connections on, by channel name. */
    public final Map<String, ServerChannel> channelFactories = new ConcurrentHashMap<>();

    public <T extends BaseTaskParam<?>> void init(platform.android.Platform<T> shell) {
        this.shell = shell;
        T core = shell.getConfig();
        this.core = core;
        Map<String, Transport> transports = shell.getServices(core);
        TransportManager.getInstance().setChannels(shell.getFeatureMap(core), transports);
        this.channelFactories.clear();
        this.channelFactories.putAll(transports);
    }

    public Device2 getLocalDevice(boolean derive) {
        return this.core == null ? null : this.core.getLocalDescription(derive);
    }

    public String getPackageName() {
        return this.core == null ? null : this.core.getAppPackageName();
    }

    /** A platform feature of the implementation (service host, platform host...). */
    public <F extends DiscoveryManager> F getComponent(Class<F> type) {
        return this.core == null ? null : this.core.getService(type);
    }

    /** The internal channel a connection to a service goes over. */
    public TransportFactory createServiceInstance(ServiceDescription service, String channel) {
        return TransportManager.getInstance().getFactory(channel);
    }

    /** After a network change the implementation refreshes the local routes. */
    public void onNetworkEvent(NetworkEvent event) {
        if (this.core instanceof NetworkChangeHandler) {
            ((NetworkChangeHandler) this.core).updateRoutes();
        }
    }

    public void start() throws Exception {
        if (this.core != null) {
            this.core.start();
        }
    }

    public void stop() {
        if (this.core != null) {
            this.core.stop();
        }
    }

    public void release() {
    }

    public String getLocalUuid() {
        Device2 local = getLocalDevice(false);
        return local == null ? null : local.getUuid();
    }

    public boolean isLocal(Device2 device) {
        String uuid = getLocalUuid();
        return device != null && uuid != null && uuid.equals(device.getUuid());
    }

    public String getAppId() {
        return getName();
    }

    public String getLocalServiceId() {
        return getName();
    }

    public boolean isJmdnsEnabled() {
        return true;
    }

    /** The external channels of the platform. */
    public Collection<Transport> getTransports() {
        return TransportManager.getInstance().transports.values();
    }

    public Transport getTransport(String channel) {
        return TransportManager.getInstance().getTransport(channel);
    }

    /** The route resolver of a channel: its transport, when it resolves routes. */
    public RouteResolver getHandler(String channel) {
        Transport transport = getTransport(channel);
        return transport instanceof RouteResolver ? (RouteResolver) transport : null;
    }

    public <T> boolean hasService(Class<T> type) {
        return this.plugins.containsKey(type);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(this.plugins.get(type));
    }

    public <T> boolean hasPlugin(Class<T> type) {
        return hasService(type);
    }

    public <T> T getPlugin(Class<T> type) {
        return getService(type);
    }

    public <T> boolean isServiceEnabled(Class<T> type) {
        return hasService(type);
    }
}
