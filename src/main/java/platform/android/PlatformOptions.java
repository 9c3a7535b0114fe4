/*
 * Base options that build the Android platform pieces. getConfig creates and initializes a new
 * AndroidPlatform on each call, getServices and getFeatureMap assemble the transports and
 * transport factories for it, and getEndpoints collects discovery agents keyed by alias. setConfig
 * must run before these, since they read the stored config and context. The availability,
 * persistence and enabled flags are fixed to true.
 */
package platform.android;

import platform.ServiceRegistry;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.connection.Log2;
import app.discovery.DiscoveryAgent;
import app.discovery.NetworkScope;
import direct.DirectTransport;
import internal.InternalTransportFactory;
import net.belvelio.JmdnsExplorer;
import options.BasePlatformOptions;
import platform.core.PlatformCoreManager;
import platform.core.PlatformProvider;
import remote.RemoteTransport;
import transport.http.CacheTransportFactory;
import transport.http.MemoryTransportFactory;
import transport.http.Transport;
import transport.http.TransportFactory;

public abstract class PlatformOptions extends BasePlatformOptions implements PlatformProvider<AndroidPlatform> {

    public PlatformConfig config;
    public Context context;

    @Override
    public AndroidPlatform getConfig() {
        // Nothing is cached: each call builds a separate platform with its own service host and
        // cache.
        AndroidPlatform platform = new AndroidPlatform();
        platform.initialize(config);
        return platform;
    }

    public void setConfig(PlatformConfig config) {
        this.config = config;
        // The context is both kept here and passed to attachContext.
        attachContext(this.context = config.context);
    }

    @Override
    public Map<String, DiscoveryAgent> getEndpoints() {
        Map<String, DiscoveryAgent> endpoints = new HashMap<String, DiscoveryAgent>();
        // The mDNS explorer is added first, then a NetworkScope for each registered transport
        // whose channel maps to one; channels without a scope are skipped.
        DiscoveryAgent jmdns = new JmdnsExplorer(context);
        // Endpoints are keyed by alias (the explorer id the registrar lists and looks them up by):
        // keyed by name, the "inet" scope replaced the mDNS explorer, which is also named "inet".
        putProvider(endpoints, jmdns);
        for (Transport ch : ServiceRegistry.getInstance().getTransports()) {
            NetworkScope scope = NetworkScope.forKey(ch.getChannel());
            if (scope != null) putProvider(endpoints, scope);
        }
        return endpoints;
    }

    @Override
    public void initialize() {
        setUp();
    }

    @Override
    public ServiceRegistry getStoreFactory() {
        return new PlatformCoreManager();
    }

	public void putProvider(Map<String, DiscoveryAgent> endpoints,
			DiscoveryAgent provider) {
		// This is a HashMap put, so a later provider with the same alias replaces an earlier one.
		endpoints.put(provider.getAlias(), provider);
	}

    @Override
    public Map<String, Transport> getServices(AndroidPlatform platform) {
        // Results go in a ConcurrentHashMap, which rejects null keys and values. The remote
        // transport takes the platform's three-hour refresh policy, and addPlatformTransports runs
        // last to add further transports.
        ConcurrentHashMap<String, Transport> channels = new ConcurrentHashMap<String, Transport>();
        addTransport(channels, new RemoteTransport(context, platform.createRefreshPolicy()));
        addTransport(channels, new DirectTransport());
        addPlatformTransports(channels);
        return channels;
    }

    @Override
    public Map<String, TransportFactory> getFeatureMap(AndroidPlatform platform) {
        ConcurrentHashMap<String, TransportFactory> channels = new ConcurrentHashMap<String, TransportFactory>();
        // The cache, memory and internal factories go in before addPlatformFactories, in that
        // order.
        addFactory(channels, new CacheTransportFactory());
        addFactory(channels, new MemoryTransportFactory());
        Log2.info("PlatformOptionsImpl", "Added memory channel as internal channel");
        addFactory(channels, new InternalTransportFactory());
        addPlatformFactories(channels);
        return channels;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String getId() {
        // getId and getPlatformKey return fixed strings.
        return "memory";
    }

    @Override
    public String getPlatformKey() {
        return "AOSP";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
