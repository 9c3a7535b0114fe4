/*
 * Runs the Android side of the platform. initialize builds a class-keyed map of services, a local
 * device description, a local service host and a service cache, and reads hosted services from an
 * XML resource named in the app's meta-data. start starts the host's registry, rebuilds a private
 * handler thread carrying the network and time broadcast receivers, announces the parsed services
 * and runs the cache's onStart through BridgeExecutor. stop undoes the registry, receivers and
 * thread and runs onStop the same way. initialize must run before start, since start reads the
 * parser and service map it creates.
 */
package platform.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import app.connection.BridgeExecutor;
import app.connection.Log2;
import app.discovery.rpc.Device2;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.Route;
import app.calbedor.ConfigParser;
import cache.ServiceCache;
import com.amazon.whisperlink.core.android.listener.TimeChangeListener;
import com.amazon.whisperlink.platform.GenericAndroidNetworkStateChangeListener;
import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;
import device.DeviceId;
import host.DataAccess;
import host.DataAccessImpl;
import host.LocalServiceHost;
import host.ServiceControl;
import host.ServiceLookup;
import network.NetworkChangeHandler;
import platform.BaseTaskParam;
import platform.core.PlatformCoreManager;
import platform.core.PlatformHost;
import platform.core.ServiceHost;
import policy.RefreshPolicy;
import transport.http.Transport;
import transport.http.TransportManager;

import org.apache.thrift.transport.TTransportException;

public class AndroidPlatform implements BaseTaskParam<PlatformConfig>, NetworkChangeHandler {

    /**
     * Filled by setupServices and initialize and read by getService and hasService; the same
     * LocalServiceHost instance is stored under three keys.
     */
    public Map<Class<? extends DiscoveryManager>, DiscoveryManager> services;
    public LocalServiceHost serviceManager;
    public ServiceCache discovery;
    public String platformId;
    public Device2 localDescription;
    public Context context;
    public NetworkStateChangeListener networkStateListener;
    public TimeChangeListener timeChangeListener;
    public HandlerThread handlerThread;
    public Handler handler;

    public AndroidPlatform() { }

    /**
     * Stays null until initialize, which sets it before the try block, so start still finds a
     * parser object even when parsing failed.
     */
    public ConfigParser serviceParser = null;

    public void initialize(PlatformConfig cfg) {
        context = cfg.context;
        WhisperLinkLogger logger = new WhisperLinkLogger(context);
        // setupServices must come first: it installs the logger for Log2 and creates the services
        // map that the puts below add to.
        setupServices(logger);
        Log2.info("GenericAndroidPlatform", "Initializing.");
        setupLocalDescription();
        serviceManager = new LocalServiceHost(context, localDescription);
        services.put(PlatformHost.class, serviceManager);
        services.put(ServiceLookup.class, serviceManager);
        services.put(ServiceControl.class, serviceManager);
        services.put(NetworkChangeHandler.class, this);
        // The registry is already started here; start only starts it again when isStarted reports
        // false, as after stop.
        serviceManager.getRegistry().start();

        // The ServiceHost entry added in setupServices reads this field when called, not when
        // created, so it returns null if used before this line runs.
        discovery = new ServiceCache(context);

        // read from calbedor xml
        serviceParser = new ConfigParser(context, new DefaultServiceFactory());
        // Any failure reading the calbedor XML is logged and swallowed, so the platform still
        // starts with no hosted services.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The "calbedor" meta-data entry holds the resource id of the XML to parse.
            if (ai.metaData != null && ai.metaData.containsKey("calbedor")) {
                Resources resources = pm.getResourcesForApplication(ai);
                XmlResourceParser xmlPullParser = resources.getXml(ai.metaData.getInt("calbedor"));
                serviceParser.parse(xmlPullParser, ai.packageName);
                Log2.debug("GenericAndroidPlatform", "Found " + serviceParser.services.size() + " services, and "
                        + serviceParser.descriptors.size() + " dial services in " + ai.packageName + " xml");
            } else {
                Log2.info("GenericAndroidPlatform", "No Calbedor XML, will not be hosting any services");
            }
        } catch (Exception e) {
            Log2.error("GenericAndroidPlatform", "Error parsing Application XML file. No services will be hosted", e);
        }
        Log2.info("GenericAndroidPlatform", "Initialized.");
    }

    public final void stopHandlerThread() {
        if (handlerThread != null) {
            // quit stops the looper, interrupt wakes the thread if it is blocked, and nulling the
            // field lets createHandler build a fresh thread on the next start.
            handlerThread.quit();
            handlerThread.interrupt();
            handlerThread = null;
        }
    }

    public final void setupServices(WhisperLinkLogger logger) {
        Log2.setLogger(logger);
        // The map comes from the logger's getServiceMap, which returns a new empty HashMap on each
        // call, so any earlier entries are dropped.
        services = logger.getServiceMap();
        // The anonymous ServiceHost exposes the ServiceCache held in discovery as its
        // ServiceStore.
        services.put(ServiceHost.class, new ServiceHost() {
            @Override
            public ServiceStore getServiceManager() {
                return discovery;
            }
        });
        services.put(DataAccess.class, new DataAccessImpl());
    }

    /**
     * Registers the network state change listener, delivering its intents on the given handler.
     */
    public final void registerNetworkListener(Handler handler) {
        // Does nothing when a listener is already set, so a repeated call cannot register a second
        // receiver.
        Log2.debug("GenericAndroidPlatform", "Seting up network state change listener, listner=" + networkStateListener);
        if (networkStateListener == null) {
            networkStateListener = new GenericAndroidNetworkStateChangeListener(context, handler, this);
            try {
                // Passing the handler makes Android deliver the broadcasts on that handler's
                // thread rather than the main thread. On failure the field is reset to null so a
                // later call can try again, and the error is rethrown with its cause.
                Log2.info("GenericAndroidPlatform", "Registering network state change listener, listener="
                        + networkStateListener);
                // try to register, expect runtime exceptions
                context.registerReceiver(networkStateListener,
                        networkStateListener.b(), null, handler);
            } catch (Exception e) {
                // cleanup, reset state and throw runtime exception
                networkStateListener = null;
                throw new RuntimeException("Starting NetworkStateChangeListener failed", e);
            }
        }
    }

    public final void registerTimeListener(Handler handler) {
        // Follows the same pattern as the network listener: it is skipped when already set and
        // reset to null before rethrowing if registration fails.
        if (timeChangeListener == null) {
            timeChangeListener = new TimeChangeListener();
            try {
                // try to register, expect runtime exceptions
                context.registerReceiver(timeChangeListener,
                        timeChangeListener.a(), null, handler);
            } catch (Exception e) {
                // cleanup, reset state and throw runtime exception
                timeChangeListener = null;
                throw new RuntimeException("Starting timeChangeListener failed");
            }
        }
    }

    /**
     * Sets up the local description of this device with an empty set of routes and the
     * extended information of this device.
     */
    public final void setupLocalDescription() {
        // The UUID from DeviceId becomes the device's identity; getLocalId returns it and
        // isLocalDescription compares against it.
        String uuid = DeviceId.getUuid(context);
        // Starts with an empty routes map; updateRoutes fills it from active external transports.
        // Its friendly name is the device's own (the name its user gave it, else its model).
        String friendlyName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        localDescription = new Device2(friendlyName != null ? friendlyName : Build.MODEL, uuid, 0);
        HashMap<String, Route> routes = new HashMap<String, Route>();
        localDescription.setRoutes(routes);
        // The extended info uses fixed name and type strings plus the manufacturer, model, OS
        // release and incremental build read from Build.
        final String name = "Computer";
        final String type = "Android";
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVer = Build.VERSION.RELEASE;
        String build = Build.VERSION.INCREMENTAL;

        // Create the extended information for this device.
        ExtendedInfo exInfo = new ExtendedInfo(name, type, manufacturer, model, osVer, build);

        // Capabilities start as an empty Dictionary stamped with version 1.
        Dictionary capabilities = new Dictionary();

        exInfo.setCapabilities(capabilities);

        exInfo.capabilities.setVersion((short)1);

        localDescription.setExInfo(exInfo);
    }

    public final void unregisterNetworkListener() {
        Log2.info("GenericAndroidPlatform", "Tearing down network state change listener, listner=" + networkStateListener);
        if (networkStateListener != null) {
            // The field is cleared even when unregisterReceiver fails and returns false, so the
            // next register call always creates a new listener.
            unregisterReceiver(context, networkStateListener);
            networkStateListener = null;
        }
    }

    public final void unregisterTimeListener() {
        Log2.info("GenericAndroidPlatform", "Tearing down time change listener");
        if (timeChangeListener != null) {
            unregisterReceiver(context, timeChangeListener);
            timeChangeListener = null;
        }
    }

    /**
     * Creates a refresh policy with an interval of three hours.
     */
    public RefreshPolicy createRefreshPolicy() {
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, well within int range; PlatformOptions.getServices
        // passes this policy to its RemoteTransport.
        return new RefreshPolicy() {
            @Override
            public int getIntervalMillis() {
                return 3 * 60 * 60 * 1000; // 3 hours(in milliseconds)
            }
        };
    }

    // Adds the routes of the active external transports to the local description
    public void updateRoutes() {
        Transport[] channels = TransportManager.getInstance().getExternalTransports();
        if (channels == null || channels.length == 0) {
            Log2.verbose("GenericAndroidPlatform", "No external channel is available");
        } else {
            for (Transport trans : channels) {
                // Inactive transports and null routes are skipped. A TTransportException from one
                // transport is logged without stopping the loop, so the other transports still get
                // their routes added.
                if (trans.isActive()) {
                    try {
                        Route route = trans.getRoute();
                        if (route != null) {
                            localDescription.putToRoutes(trans.getChannel(), route);
                        }
                    }
                    catch (TTransportException e) {
                        Log2.warning("GenericAndroidPlatform", "Couldn't add route for channel: " + trans.getChannel() +
                                ". Reason :" + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public Device2 getLocalDescription(boolean refresh) {
        // Locking on the shared description keeps two callers from updating its routes at once;
        // each caller gets a new Device2 built from it after the update.
        synchronized(localDescription) {
            updateRoutes();
            return new Device2(localDescription);
        }
    }

    @Override
    public <F extends DiscoveryManager> F getService(final Class<F> serviceType) {
        // Returns null when no entry exists for serviceType. The cast is unchecked and relies on
        // each entry being stored under a key its value implements.
        DiscoveryManager service = services.get(serviceType);
        return (F) service;
    }

    @Override
    public <F extends DiscoveryManager> boolean hasService(Class<F> serviceType) {
        return services.containsKey(serviceType);
    }

    @Override
    public String getLocalId() {
        return localDescription.uuid;
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Override
    public boolean isLocalDescription(Device2 remote) {
        // Two descriptions match only by uuid; a null remote or a null remote uuid counts as not
        // local.
        if (remote == null || remote.uuid == null || !remote.uuid.equals(localDescription.uuid)) {
            return false;
        } else return true;
    }

    @Override
    public void start() {
        Log2.debug("GenericAndroidPlatform", "Starting.");

        PlatformHost host = getService(PlatformHost.class);
        // Restarts the registry when a previous stop left it stopped.
        if (!host.getRegistry().isStarted()) {
            host.getRegistry().start();
        }

        // Listeners and the handler thread are torn down before being rebuilt, so calling start
        // twice still leaves one thread and one registration of each receiver.
        if (context != null) {
            //Start the network state listeners. This runs in its own background thread.
            unregisterNetworkListener();
            unregisterTimeListener();
            stopHandlerThread();
            handler = createHandler();
            registerNetworkListener(handler);
            registerTimeListener(handler);
        }

        // Hands the services and descriptors read from the XML to the registrar. This reads
        // serviceParser, so initialize must have run.
        PlatformCoreManager.getCurrentInstance().getRegistrar().addAnnouncedServices(serviceParser.services,
                serviceParser.descriptors);

        // The cache's onStart runs on BridgeExecutor, so start can return before it completes.
        BridgeExecutor.execute("GenericAndroidPlatform_hashStart", new Runnable() {
            @Override
            public void run() {
                getDiscovery(AndroidPlatform.this).onStart();
            }
        });

        Log2.debug("GenericAndroidPlatform", "Started.");
    }

    /**
     * Static accessor that the Runnables in start and stop use to reach the discovery field of the
     * outer instance.
     */
    public static ServiceCache getDiscovery(AndroidPlatform instance) {
        return instance.discovery;
    }

    @Override
    public void reset() {
        // NOOP
    }

    @Override
    public void stop() {
        // The registry is stopped before the listeners are torn down; start restarts it through
        // the isStarted check.
        getService(PlatformHost.class).getRegistry().stop();
        Log2.debug("GenericAndroidPlatform", "Stopping.");
        if (context != null) {
            unregisterNetworkListener();
            unregisterTimeListener();
            stopHandlerThread();
        }

        // onStop runs on BridgeExecutor like onStart, so the cache may still be stopping after
        // stop returns.
        BridgeExecutor.execute("GenericAndroidPlatform_hashStop", new Runnable() {
            @Override
            public void run() {
                getDiscovery(AndroidPlatform.this).onStop();
            }
        });

        Log2.debug("GenericAndroidPlatform", "Stopped.");
    }

    @Override
    public String getAppPackageName() {
        // Without a context, a fixed default package name is returned.
        return context != null ? context.getPackageName() : "com.amzn.wp.default";
    }

    public final HandlerThread createHandlerThread() {
        handlerThread = new HandlerThread("GenericAndroidPlatform");
        // The thread must be started before createHandler calls getLooper, which returns null for
        // a thread that has not started.
        handlerThread.start();
        return handlerThread;
    }

    public final Handler createHandler() {
        // Both handlerThread and handler are replaced here; start calls stopHandlerThread first so
        // the previous thread is quit before its field is overwritten.
        handlerThread = createHandlerThread();
        handler = new Handler(handlerThread.getLooper());
        return handler;
    }

    public final boolean unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            // Returns true only when Android accepts the unregister. An exception, such as for a
            // receiver that was never registered, is logged as a warning and yields false, as does
            // a null context or receiver.
            try {
                context.unregisterReceiver(receiver);
                return true;
            } catch (Exception ex) {
                Log2.warningWithCause("GenericAndroidPlatform", "Could not deregister receiver", ex);
            }
        } else {
            Log2.debug("GenericAndroidPlatform", "Fail to deregister receiver due to invalid input, "
                            + "context=" + context + ", receiver=" + receiver);
        }
        return false;
    }
}
