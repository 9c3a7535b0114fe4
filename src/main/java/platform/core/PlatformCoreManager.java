/*
 * Builds and runs the device-side platform. init sizes a shared external thread pool, then loads
 * two kinds of service group: one system group (registrar, discovery manager, device manager and
 * the platform's own services) and groups made by factories. It also collects discovery agents and
 * creates a secure and a plain router for each server channel. start runs the factory groups, the
 * system group and then the routers, each router serving on the pool with retries; stop reverses
 * this. The started flag ends router retry loops and makes repeat start calls return early, and
 * init must run before start because start uses the groups and routers it builds.
 */
package platform.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

import app.connection.Backoff;
import app.connection.Log2;
import app.connection.NetworkEvent;
import app.connection.WhisperLinkUtil;

import app.discovery.AgentProvider;
import app.discovery.DeviceManagerService;
import app.discovery.DiscoveryAgent;
import app.discovery.RegistrarService;
import app.discovery.ThreadPoolServiceRouter;

import app.discovery.rpc.ServiceDescription;

import service.AbstractService;

import platform.BaseTaskParam;
import platform.android.Platform;
import platform.ServiceRegistry;

import transport.ServerChannel;
import transport.http.TokenStore;
import transport.http.TransportFactory;
import transport.http.WhisperLinkServerTransport;

/**
 * Platform manager providing last mile device specific implementation.
 */
public class PlatformCoreManager extends ServiceRegistry {
    /**
     * Groups returned by ServiceFactory instances, in load order; start and stop handle them
     * before the system group.
     */
    public List<ServiceGroup> factoryServices;
    /**
     * Group holding the registrar, discovery manager, device manager and platform services;
     * getRegistrar and hasRoute read it, so it is null until loadSystemServices runs.
     */
    public ServiceGroup systemServices;
    /**
     * Filled by loadRouters with up to two routers per channel, one secure and one plain.
     */
    public ArrayList<ThreadPoolServiceRouter> routers;
    /**
     * Pool created in init; every router receives it, and startRouter runs each serve loop on it.
     */
    public Backoff externalPool;
    public PlatformConfig<?> platform;
    /**
     * Volatile because the serve loop on pool threads reads it through isStarted while stop()
     * clears it.
     */
    public volatile boolean started;
    /**
     * Map taken from the platform config in init and then filled by loadEndpoints, keyed by agent
     * alias.
     */
    public Map<String, DiscoveryAgent> endpoints;

    public PlatformCoreManager() {
        super();
        factoryServices = new LinkedList<>();
    }

    /**
     * Rebuilds a router's server transport after a failed serve. It finds the channel by the
     * router's id, creates a transport with retries, wraps it as createRouter does, installs it,
     * starts the channel and asks the registrar to re-announce. It returns true only when every
     * step succeeds. It returns false when the router has no custom transport, the channel id is
     * unknown, no transport was created, or Thrift throws.
     */
    public final boolean reinitRouter(ThreadPoolServiceRouter router) {
        if (router.hasCustomTransport()) {
            try {
                String channelId = router.getChannelId();
                ServerChannel channel = channelFactories.get(channelId);
                if (channel != null) {
                    boolean isSecure = router.isSecure();
                    TServerTransport internalTransport = createServerTransport(channel, isSecure);
                    if (internalTransport != null) {
                        WhisperLinkServerTransport transport = wrapTransport(
                                internalTransport, channelId, isSecure);
                        router.setServerTransport(transport);
                        channel.start();
                        // Reached only once the new transport is installed and the channel
                        // started.
                        getRegistrar().reAnnounce(false);
                        return true;
                    } else {
                        Log2.error("PlatformCoreManager", "Fail to get a delegate server transport after retries. ");
                    }
                } else {
                    Log2.error("PlatformCoreManager", "Invalid external communication channel factory");
                }
            } catch (TException e) {
                Log2.error("PlatformCoreManager", "Could not re-create server transport:" + e.getMessage());
            }
            return false;
        }
        Log2.error("PlatformCoreManager", "The server transport is not a valid TWhisperLinkServerTransport");
        return false;
    }

    /**
     * Returns the global instance of this singleton class.
     *
     * @return global instance
     */
    public static synchronized PlatformCoreManager getInstance() {
        // Reads the shared ServiceRegistry.instance and casts it, so the registry must have been
        // set up as this class or the cast throws ClassCastException.
        return getCurrentInstance();
    }

    public static synchronized PlatformCoreManager getCurrentInstance() {
        return (PlatformCoreManager) ServiceRegistry.instance;
    }

    /**
     * Secure transports are wrapped by the TokenStore service; plain ones get a
     * WhisperLinkServerTransport tagged with the channel id.
     */
    public final WhisperLinkServerTransport wrapTransport(TServerTransport serverTransport, String channelId, boolean isSecure) throws TTransportException {
        if (isSecure) {
            //noinspection unchecked
            return getService(TokenStore.class).wrap(serverTransport, null, channelId, false, false);
        } else {
            return new WhisperLinkServerTransport(serverTransport, channelId);
        }
    }

    /**
     * Creates one router for a channel in one mode. It returns null when no transport exists after
     * the retries or when wrapping or construction throws; both paths end with the failure log
     * below.
     */
    public final ThreadPoolServiceRouter createRouter(ServerChannel serverChannel, boolean isSecure) {
        String channelId = serverChannel.getChannelName();
        ThreadPoolServiceRouter router = null;
        try {
            TServerTransport internalTransport = createServerTransport(serverChannel, isSecure);
            RegistrarService registrar = this.getRegistrar();
            if (internalTransport != null) {
                WhisperLinkServerTransport transport = wrapTransport(internalTransport, channelId, isSecure);

                // Every router shares the registrar and the external pool.
                router = new ThreadPoolServiceRouter(transport, registrar, isSecure, externalPool, channelId);
                Log2.info("PlatformCoreManager", "Loaded Service router for external transport=" + channelId + ", secure=" + isSecure);
                return router;
            } else {
                Log2.error("PlatformCoreManager", "Failed to create ServerTransport");
            }
        } catch (Exception e) {
            if (router != null) {
                router.stop2();
            }
        }
        Log2.error("PlatformCoreManager", "Failed to start service router for " + channelId + ", secure=" + isSecure);
        return null;
    }

    /**
     * Makes up to three attempts, and the finally block counts both thrown exceptions and null
     * results. Example: two throws then a transport ends the loop with retry = 3 and returns that
     * transport; three failures return null.
     */
    public final TServerTransport createServerTransport(ServerChannel serverChannel, boolean isSecure) {
        TServerTransport serverTransport = null;
        int retry = 0;
        while (serverTransport == null && retry < 3) {
            try {
                if (isSecure) {
                    serverTransport = serverChannel.createSecureTransport();
                    Log2.info("PlatformCoreManager", "Created secure transport:" + serverTransport);
                    if (serverTransport instanceof TServerSocket) {
                        Log2.debug("PlatformCoreManager", "  A ServerSocket with non-null content?" + (((TServerSocket) serverTransport).getServerSocket() != null));
                    }
                } else {
                    serverTransport = serverChannel.createTransport();
                }
            } catch (Exception e) {
                Log2.error("PlatformCoreManager", "Exception when creating server transport for channel :" + serverChannel.getChannelName() + ": is secure? :" + isSecure + ", retries=" + (retry), e);
            } finally {
                retry++;
            }
        }
        return serverTransport;
    }

    public DiscoveryAgent getEndpoint(String key) {
        return endpoints.get(key);
    }

    public Collection<DiscoveryAgent> getAllEndpoints() {
        return endpoints.values();
    }

    /**
     * Looks up the registrar in the system group by the sid of WhisperLinkUtil's registrar
     * descriptor; gives null before loadSystemServices.
     */
    public synchronized RegistrarService getRegistrar() {
        return (systemServices != null)
                ? (RegistrarService) systemServices.getService(WhisperLinkUtil.createRegistrarDescriptor().sid)
                : null;
    }

    public final synchronized boolean isStarted() {
        return started;
    }

    /**
     * Checks the system group first, then each factory group in order, returning true on the first
     * match; createServiceInstance relies on it.
     */
    public boolean hasRoute(String service) {
        if (systemServices.hasService(service)) {
            return true;
        } else {
            for (ServiceGroup services : factoryServices) {
                if (services.hasService(service)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Collects agents from every AgentProvider in the platform runtime. A null provider list or
     * null agent array is skipped, and an agent whose alias is already present replaces the
     * earlier entry.
     */
    public final void loadEndpoints() {
        List<AgentProvider> agentProviders = this.platform.getRuntime().getService(AgentProvider.class);
        if (agentProviders != null) {
            for (AgentProvider agentProvider : agentProviders) {
                DiscoveryAgent[] agents = agentProvider.getAgents();
                if (agents != null) {
                    for (DiscoveryAgent agent : agents) {
                        endpoints.put(agent.getAlias(), agent);
                    }
                }
            }
        }

    }

    /**
     * Every factory receives the same registrar, and null groups are skipped. The single try
     * around the loop means an exception from one factory skips all later factories, while groups
     * already added are kept.
     */
    public final void loadFactoryServices(RegistrarService registrar) {
        Log2.info("PlatformCoreManager", "Loading factory system services:");
        List<ServiceFactory> factories = this.platform.getRuntime().getService(ServiceFactory.class);

        if (factories != null) {
            try {
                for (ServiceFactory factory : factories) {
                    ServiceGroup group = factory.createService(registrar);
                    if (group != null) {
                        factoryServices.add(group);
                    }
                }
            } catch (Exception e) {
                Log2.error("PlatformCoreManager", "Failed to load factory services", e);
            }
        }
    }

    /**
     * For each channel, a secure router is tried only when the TokenStore service is enabled, and
     * a plain one always. Example: two channels with TokenStore enabled give up to four routers. A
     * channel is stopped when neither router was created.
     */
    public final void loadRouters() {
        Log2.info("PlatformCoreManager", "loading routers");
        routers = new ArrayList<>(channelFactories.size() * 2);
        boolean secure = isServiceEnabled(TokenStore.class);
        for (ServerChannel channelFactory : channelFactories.values()) {
            ThreadPoolServiceRouter routerSecure = null;
            if (secure) {
                routerSecure = createRouter(channelFactory, true);
                if (routerSecure != null) {
                    routers.add(routerSecure);
                }
            }
            ThreadPoolServiceRouter routerUnsecure = createRouter(channelFactory, false);
            if (routerUnsecure != null) {
                routers.add(routerUnsecure);
            }
            // Stop this transport if no router bound to it successfully
            // (otherwise we just leak it on startup.)
            if (routerSecure == null && routerUnsecure == null) {
                if (channelFactory != null) {
                    channelFactory.stop();
                }
            }
        }
    }

    /**
     * Keys the registrar, its discovery manager and a device manager by sid, then adds the
     * platform services last, so one with the same sid replaces a built-in entry. The group gets
     * 30 threads, and factory groups load afterwards with the same registrar. The raw Map lets
     * these AbstractService values fill the CacheAwareService map that ServiceGroup takes.
     */
    public final void loadSystemServices() {
        Log2.info("PlatformCoreManager", "Loading system services:");
        Map services = new HashMap<>();

        RegistrarService registrar = new RegistrarService();
        services.put(registrar.getDescription().getSid(), registrar);
        Log2.info("PlatformCoreManager", "Registrar loaded.");

        AbstractService serviceDiscovery = registrar.getDiscoveryManager();
        services.put(serviceDiscovery.getDescription().getSid(), serviceDiscovery);
        Log2.info("PlatformCoreManager", "ServiceDiscovery loaded.");

        AbstractService deviceManager = new DeviceManagerService(registrar.getDiscoveryEngine());
        services.put(deviceManager.getDescription().sid, deviceManager);
        Log2.info("PlatformCoreManager", "DeviceManagerService loaded");

        services.putAll(this.platform.getServices());

        systemServices = new ServiceGroup(services, 30, registrar);

        loadFactoryServices(registrar);
    }

    /**
     * Removes the agent under the key and stops its explorer, passing false.
     */
    public void removeEndpoint(String key) {
        DiscoveryAgent agent = endpoints.remove(key);
        agent.stopExplorer(false);
    }

    /**
     * Runs up to four attempts on the external pool, and each attempt first returns if the
     * platform is no longer started. Attempt 0 serves the router as created; later attempts
     * rebuild it with reinitRouter first, and a failed rebuild uses up that attempt. After serve
     * returns or throws, a router that reports stopped ends the loop; otherwise stop2 runs before
     * the next attempt. Example: serve throws on attempts 0 and 1, the rebuild at 2 succeeds, and
     * serve then runs until stop.
     */
    public final void startRouter(final ThreadPoolServiceRouter router) {
        this.externalPool.submit("startRouter", new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 4; i++) { // retry 3 times if initialization fails
                    if (!isStarted()) {
                        Log2.info("PlatformCoreManager", "Platform is not started, no need to serve thread pool router anymore");
                        return;
                    }
                    if (i != 0) {
                        boolean result = reinitRouter(router);
                        Log2.info("PlatformCoreManager", "Result of re-initializing router :" + result
                                + ", on channel :" + router.getChannelId() + ", isSecure :" + router.isSecure());
                        if (!result) {
                            Log2.info("PlatformCoreManager", "Fail to recreate thread pool router, try again");
                            continue;
                        }
                    }
                    try {
                        // Cleared before serving, so isStopped afterwards reflects a stop during
                        // this attempt and not an earlier one.
                        router.clearStopped();
                        Log2.info("PlatformCoreManager", "Started router on channel :" + router.getChannelId() + ", isSecure :"
                                + router.isSecure() + ". Attempting to serve");
                        router.serve();
                    } catch (TTransportException e) {
                        Log2.error("PlatformCoreManager", "Thread pool serve failed, retry=" + i + ", channel=" + router.getChannelId() + ", isSecure=" + router.isSecure(), e);
                    }
                    if (router.isStopped()) {
                        Log2.info("PlatformCoreManager", "Thread pool is stopped normally, don't need to retry anymore");
                        return;
                    } else {
                        router.stop2();
                    }
                }
            }
        });
    }

    /**
     * Each router gets its own pool task, so this returns without waiting for any serve loop.
     */
    public final void startRouters() {
        for (ThreadPoolServiceRouter router : routers) {
            startRouter(router);
        }
    }

    /**
     * Stops routers without clearing started; stop clears it first so the serve loops do not
     * retry.
     */
    public final void stopRouters() {
        for (ThreadPoolServiceRouter router : routers) {
            router.stop2();
        }
    }

    /**
     * The pool is built first because routers made in loadRouters receive it. The endpoints map is
     * assigned before loadEndpoints adds agents to it.
     */
    @Override
    public synchronized <T extends BaseTaskParam<?>> void init(Platform<T> shell) {
        this.platform = (PlatformConfig<?>) shell;

        externalPool = new Backoff("ExternalConnectionPool");
        // Pool size depends on comparing the platform key with a fixed value: 300 threads on a
        // match, 100 otherwise.
        if (("77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94").equals(this.platform.getPlatformKey())) {
            Log2.info("PlatformCoreManager", "Creating externalConnectionPool with 300 threads.");
            externalPool.configure(300, null, true);
        } else {
            externalPool.configure(100, null, true);
        }

        super.init(shell);
        loadSystemServices();
        endpoints = this.platform.getEndpoints();
        loadEndpoints();
        loadRouters();
    }

    @Override
    public String getName() {
        // The name is the platform id.
        return this.platform.getId();
    }

    /**
     * Creates a connection to system service.
     * <p>
     * Services served by this manager are reached through the "cache" channel.
     */
    @Override
    public TransportFactory createServiceInstance(ServiceDescription service, String channel) {
        // When the service has a route in this manager, the "cache" channel replaces the requested
        // one, matching the channel CacheAwareService.checkAccess allows. A null service or an
        // unrouted sid keeps the given channel.
        return super.createServiceInstance(service, (service != null) && hasRoute(service.sid) ? "cache" : channel);
    }

    /**
     * Propagates network state changes to supported services.
     *
     * @param event A network event.
     **/
    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // The base handler runs first, then the registrar updates the local device; before
        // loadSystemServices the registrar is null and the event is only logged.
        super.onNetworkEvent(event);
        RegistrarService registrar = this.getRegistrar();
        if (registrar != null) {
            registrar.updateLocalDevice(event);
        } else {
            Log2.warn("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null");
        }
    }

    /**
     * started is set before anything else so a second call returns early. Factory groups and the
     * system group start before the routers, so the services run before external connections are
     * served.
     */
    @Override
    public synchronized void start() throws Exception {
        if (started) {
            Log2.info("PlatformCoreManager", "Start request ignored; already started.");
            return;
        }
        started = true;
        super.start();

        Log2.info("PlatformCoreManager", "Starting system servers...");
        if (factoryServices != null) {
            for (ServiceGroup group : factoryServices) {
                group.start();
            }
        }
        systemServices.start();
        Log2.debug("PlatformCoreManager", "Start listening on external connections");
        startRouters();
        Log2.info("PlatformCoreManager", "Started.");

    }

    /**
     * Nothing is released here.
     */
    @Override
    public void release() {
        // NOP
    }

    /**
     * Clears started first so the router loops exit instead of retrying. Routers stop next, then
     * discovery and the base registry, then factory groups and finally the system group.
     */
    @Override
    public synchronized void stop() {
        started = false;

        Log2.debug("PlatformCoreManager", "Stopping routers.");
        stopRouters();

        Log2.debug("PlatformCoreManager", "Stopping discovery.");
        RegistrarService registrar = this.getRegistrar();
        if (registrar != null) {
            registrar.stopDiscovery();
        }
        super.stop();

        Log2.debug("PlatformCoreManager", "Stopping system servers.");
        if (factoryServices != null) {
            for (ServiceGroup service : factoryServices) {
                service.stop();
            }
        }
        systemServices.stop();
        Log2.debug("PlatformCoreManager", "Stopped.");
    }
}
