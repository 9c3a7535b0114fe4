package options;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import platform.android.DiscoveryManager;
import platform.android.PlatformModule;
import platform.android.PlatformRuntime;
import platform.core.CacheAwareService;
import transport.http.Transport;
import transport.http.TransportFactory;

/**
 * Base of the options a platform is loaded with: the features handed out by type, the
 * pluggable runtime parts, and the channel tables the subclasses fill.
 */
public abstract class BasePlatformOptions {
    public final Map<Class<?>, DiscoveryManager> features = new ConcurrentHashMap<>();
    public final PlatformRuntime runtime = new PlatformRuntime();
    public final PlatformModule module = new PlatformModule("whisperlink-aosp", "1.3.5");
    public Context appContext;

    public <F extends DiscoveryManager> F getService(Class<F> serviceType) {
        return serviceType.cast(this.features.get(serviceType));
    }

    public <F extends DiscoveryManager> boolean hasService(Class<F> serviceType) {
        return this.features.containsKey(serviceType);
    }

    public PlatformRuntime getRuntime() {
        return this.runtime;
    }

    public PlatformModule getModule() {
        return this.module;
    }

    /** The system services of the platform by service id (registrar, device manager). */
    public abstract Map<String, CacheAwareService> getCacheAwareServices();

    public Map<String, CacheAwareService> getServices() {
        return getCacheAwareServices();
    }

    public void attachContext(Context context) {
        this.appContext = context;
    }

    /** Hook for subclasses, run when the options are initialized. */
    public void setUp() {
    }

    public void addTransport(Map<String, Transport> channels, Transport transport) {
        channels.put(transport.getChannel(), transport);
    }

    public void addFactory(Map<String, TransportFactory> channels, TransportFactory factory) {
        channels.put(factory.getName(), factory);
    }

    /** Hook for subclasses to add their own external channels. */
    public void addPlatformTransports(Map<String, Transport> channels) {
    }

    /** Hook for subclasses to add their own internal channels. */
    public void addPlatformFactories(Map<String, TransportFactory> channels) {
    }
}
