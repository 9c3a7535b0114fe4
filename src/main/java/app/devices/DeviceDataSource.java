package app.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServiceProcessor;
import server.ProcessorServer;
import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.ProtocolNames;
import app.connection.ServiceConnection;
import app.discovery.rpc.DiscoveryFilter;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription;
import org.apache.thrift.TException;
import platform.ServiceRegistry;
import transport.http.Transport;

/**
 * Class used to maintain up-to-date, in-memory access to discovered devices.
 * Used to quickly run filters and query for devices.
 *
 */
public class DeviceDataSource implements DeviceSource {

    private static final String TAG = "DefaultDeviceDataSource";

    public final List<String> serviceIds;

    public final List<app.devices.DeviceListener> listeners;

    public final Map<String, String> serviceIdByDevice;

    public final Set<String> transports;
    public volatile boolean running;
    public volatile boolean pendingSearch;
    public RegistrarCallback callback;
    public ProcessorServer registrar;
    public boolean localDeviceEnabled;



    /**
     * Creates a new DeviceDataSource for filtering devices with any of
     * the service ids provided. If the list is empty or null, it will not
     * filter on service ids.
     *
     * @param serviceIds a list of ids, any device having any one of will match
     * the filter
     */
    public DeviceDataSource(List<String> serviceIds) {
        // Listeners live in a copy-on-write list so notify loops can run while other threads add
        // or remove listeners; the device map is concurrent so getDevices can read it without
        // holding the lock.
        super();

        this.serviceIds = serviceIds;
        this.listeners = new CopyOnWriteArrayList<app.devices.DeviceListener>();
        this.serviceIdByDevice = new ConcurrentHashMap<String, String>();
        this.transports = new HashSet<String>();

        addDefaultTransports();

        this.running = false;
        // A fresh source starts stopped with a fill pending, so the first setUp always schedules a
        // fill even if requestFill was never called.
        this.pendingSearch = true;
    }

    public synchronized void onServiceAdded(Device2 gDevice, ServiceDescription service,
            String explorerName) {
        Log2.debug(TAG, "serviceAdded - " + service.toString() + " ; " + WhisperLinkUtil.describeDevice(gDevice)
                + ", explorer=" + explorerName);

        // The map holds at most one entry per UUID, so a device that reports several services is
        // added and announced only once.
        if (!isNewMatchingDevice(serviceIdByDevice, gDevice)) { // already known or not on an allowed transport
            return; // no-op
        }

        if (serviceIds == null || serviceIds.isEmpty()) { // we don't have any filter on the serviceIds
            // With no filter the map value is the empty string, which getServiceId turns back into
            // null.
            serviceIdByDevice.put(gDevice.getUuid(), ""); // put it anyway
            notifyAdded(gDevice);
            return;
        }

        for (String filterServiceId : serviceIds) {
            // The first filter id equal to the service's id is stored; a service that matches no
            // filter id is ignored.
            if (filterServiceId.equals(service.sid)) { // match found
                serviceIdByDevice.put(gDevice.getUuid(), filterServiceId);
                notifyAdded(gDevice);
                break;
            }
        }
    }

    @Deprecated
    public void refresh(List<String> serviceIds) {
        requestFill();
    }

    public synchronized void onServiceRemoved(Device2 gDevice, ServiceDescription service,
            String explorerName) {
        Log2.debug(TAG, "serviceRemoved - " + service.toString() + " ; " + WhisperLinkUtil.describeDevice(gDevice)
                + ", explorer=" + explorerName);

        // A removal counts only for a tracked device whose service is one we filter on, reported
        // by an explorer whose wire name is an allowed transport; other removals are ignored.
        if (!shouldRemove(gDevice, service.getSid(), explorerName)) {
            return;
        }

        Log2.debug(TAG, "serviceRemoved - removing matching device:" + WhisperLinkUtil.describeDevice(gDevice)
                + ", explorer=" + explorerName);

        // The whole device is dropped even if it still has another matching service, and a later
        // add for that UUID is treated as new again.
        serviceIdByDevice.remove(gDevice.getUuid());
        notifyRemoved(gDevice);
    }

    /**
     * Returns a copy of the service ids that devices must have to pass this
     * filter, or null if there is no such filter.
     */
    public List<String> copyServiceIds() {
        // The cache uses this copy as its map key, so it has to equal the list the source was
        // created with, which is null when there is no filter.
        return serviceIds == null ? null : new ArrayList<String>(serviceIds);
    }

    public final synchronized void setTransports(Set<String> transports) {
        // Passing null restores the defaults "inet" and "cloud" rather than leaving the set empty,
        // which would match no device.
        this.transports.clear();

        if (transports == null) {
            addDefaultTransports();
        } else {
            this.transports.addAll(transports);
        }
    }

    /**
     * Starts the registrar callback and fills the device list if a fill is
     * pending.
     */
    public void setUp() {
        BridgeExecutor.execute("DefaultDeviceDataSource_setup", new Runnable() {
            @Override
            public void run() {
                Log2.debug(TAG, "setUp");
                // The flag is set before the pending flag is checked, so a requestFill on another
                // thread either sees running and schedules a fill or leaves the pending flag for
                // this task to pick up.
                running = true;
                startCallback();
                if (pendingSearch) {
                    scheduleFill();
                    pendingSearch = false;
                }
            }
        });
    }

    /**
     * Stops the listening of the registrar service and does any other cleanup.
     */
    public void tearDown() {
        BridgeExecutor.execute("DefaultDeviceDataSource_tearDn", new Runnable() {
            @Override
            public void run() {
                Log2.debug(TAG, "tearDown");
                // The pending flag is cleared after stopping, so a fill requested before tear-down
                // is dropped and is not run by a later setUp.
                running = false;
                stopCallback();
                pendingSearch = false;
            }
        });
    }

    @Override
    public List<Device2> getDevices() {
        List<Device2> results = new ArrayList<Device2>();
        // UUIDs that can no longer be resolved to a device are left out of the result, and the
        // result has no set order apart from the local device.
        results.addAll(resolveDevices(serviceIdByDevice.keySet()));

        // Find the first local device and move it to the front of the list.
        int locIdx = -1;
        // Only the first local device found is moved to index 0; the rest keep their relative
        // order.
        for (int i = 0;i < results.size();i++) {
            Device2 gd = results.get(i);
            if (WhisperLinkUtil.isLocalDevice(gd)) {
                locIdx = i;
                break;
            }
        }
        if (locIdx >= 0) {
            Device2 ld = results.remove(locIdx);
            results.add(0, ld);
        }
        return results;
    }

    @Override
    public void addListener(DeviceListener listener) {
        // A listener is added at most once, so it gets each event only once.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        this.listeners.remove(listener);
    }

    public final void addDefaultTransports() {
        transports.add("inet");
        transports.add("cloud");
    }
    public final boolean isNewMatchingDevice(Map<String, String> inMap, Device2 gDevice) {
        // A device counts as new only if its UUID is not yet a key and it has a route on an
        // allowed transport whose service is up.
        return !inMap.containsKey(gDevice.getUuid()) && matchesTransport(gDevice);
    }

    public final synchronized boolean shouldRemove (Device2 gDevice, String service, String explorer) {
        return (serviceIdByDevice.containsKey(gDevice.getUuid())
                && (serviceIds == null || serviceIds.isEmpty() || serviceIds.contains(service))
                && isAllowedService(explorer));
    }

    public void setLocalDeviceEnabled(boolean enabled) {
        this.localDeviceEnabled = enabled;
    }

    public final void startCallback() {
        // Create registrar if needed.
        if (registrar == null) {
            // Create callback handler
            callback = new RegistrarCallback(this);

            registrar = WhisperLinkUtil.createServer(TAG, new ServiceProcessor[]{callback});
        }

        // Start registrar if needed.
        if (!registrar.isServing()) {
            // Register callback
            try {
                Log2.debug(TAG, "setUp - starting callback:" + registrar);
                registrar.start();
                // The callback is registered only after the server is serving, so the registrar
                // never calls an endpoint that is not listening yet.
                WhisperLinkUtil.registerCallback(callback.describe());
            } catch (TException e) {
                // this would be an internal error
                Log2.error(TAG, "Internal Error. Registrar down after got service up notification.", e);
            }
        }
    }

    public final void stopCallback() {
        // Stop callback if needed
        if (registrar != null) {
            Log2.debug(TAG, "tearDown - regular tearDown");

            // unregister from service
            try {
                // If unregistering fails the error is logged and the server is stopped anyway.
                WhisperLinkUtil.removeRegistrarCallback(callback.describe());
            } catch (TException e) {
                Log2.error(TAG, "exception in tearDown", e);
            }

            Log2.debug(TAG, "tearDown - stopping callback:" + registrar);
            registrar.stop();
        }
    }

    public final void fillDeviceList(List<String> filterIds) {
        Log2.debug(TAG, "fillDeviceList");

        // Get devices.
        Map<String, String> startUuids = buildDeviceMap(filterIds);
        if (startUuids == null) {
            // The query failed, so the known devices are kept as they are.
            return;
        }

        synchronized(this) {
            // Clearing and refilling under one lock means a callback never sees the map half
            // replaced; devices reported during the query may be lost or added twice.
            serviceIdByDevice.clear();
            serviceIdByDevice.putAll(startUuids);

            if (localDeviceEnabled
                    && !serviceIdByDevice.containsKey(WhisperLinkUtil.getLocalUuid())) {
                // The local device is added without a transport check and with no service id, and
                // only when local devices are enabled.
                serviceIdByDevice.put(WhisperLinkUtil.getLocalUuid(), "");
            }
        }

        Log2.debug(TAG, "Devices running, count=" + serviceIdByDevice.size());
    }
    public final Map<String, String> buildDeviceMap(List<String> idList) {
        Map<String, String> results = new HashMap<String, String>();
        ServiceConnection<DiscoveryService, DiscoveryClient> registrarConn = null;

        try {
            registrarConn = WhisperLinkUtil.connectToRegistrar();

            // A null or empty id list asks for all devices once; otherwise each id gets its own
            // query.
            if ((idList == null) || idList.isEmpty()) {
                for (Device2 gd : registrarConn.getClient2().getKnownDevices(null)) {
                    if (isNewMatchingDevice(results, gd)) {
                        results.put(gd.getUuid(), "");
                    }
                }
            } else {
                for (String theId : idList) {
                    // Accumulate for every service id
                    List<Device2> gDevices = registrarConn.getClient2().getKnownDevices(new DiscoveryFilter(theId, null, false, false));

                    for (Device2 gd : gDevices) {
                        // When a device matches several ids, the first id in list order wins,
                        // because later matches find the UUID already present.
                        if (isNewMatchingDevice(results, gd)) {
                            results.put(gd.getUuid(), theId);
                        }
                    }
                }
            }
        } catch (TException e) {
            // On a remote error null is returned, so a failed query is not mistaken for a
            // complete list.
            Log2.error(TAG, "Exception when filling device list:", e);
            return null;
        } finally {
            if (registrarConn != null) {
                registrarConn.close();
            }
        }

        return results;
    }
    public String getServiceId(String UUID) {
        if (CommonUtils.isNullOrEmpty(UUID)) {
            return null;
        }

        String id = serviceIdByDevice.get(UUID);
        // An empty string means the device passed no service-id filter, and it is returned as
        // null.
        if ("".equals(id)) {
            id = null;
        }
        return id;
    }

    public final Set<Device2> resolveDevices(Set<String> UUIDs) {
        Set<Device2> gDevices = new HashSet<Device2>();

        for (String UUID : UUIDs) {
            Device2 gd = WhisperLinkUtil.findDeviceByUuid(UUID);

            if (gd != null) {
                gDevices.add(gd);
            }
        }

        return gDevices;
    }

    public boolean matchesTransport(Device2 gDevice) {
        // A device with no routes never matches.
        if ((gDevice == null) || (gDevice.getRoutesSize() == 0)) {
            return false;
        }

        for (String transport : gDevice.getRoutes().keySet()) {
            // The transport must be allowed and its service up.
            if (transports.contains(transport)
                    && isServiceUp(transport)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches if both lists of service ids are empty or null, or if the lists
     * are equal.
     *
     * @param otherIds the service ids to compare against
     */
    public boolean matchesServiceIds(List<String> otherIds) {
        boolean serviceIdsIsEmpty = serviceIds == null || serviceIds.isEmpty();
        boolean otherIdsIsEmpty = otherIds == null || otherIds.isEmpty();

        if (!serviceIdsIsEmpty || !otherIdsIsEmpty) {
            // The lists are compared in order, so the same ids in another order do not match.
            if (serviceIds == null || !serviceIds.equals(otherIds)) {
                return false;
            }
        }

        return true;
    }

    public final boolean isAllowedService(String serviceName) {
        // The explorer name is turned into its wire name before the check, so transports must hold
        // wire names.
        String key = ProtocolNames.toWireName(serviceName);
        return transports.contains(key);
    }

    public final boolean isServiceUp(String serviceName) {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        if (registry == null) {
            return false;
        }

        Transport transport = registry.getTransport(serviceName);
        return transport != null && transport.isSupported();
    }

    public final void notifyAdded(Device2 gDevice) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceAdded(this, gDevice);
        }
    }

    public void notifyFilled() {
        for (DeviceListener listener : listeners) {
            listener.onDevicesFilled(this);
        }
    }

    public final void notifyRemoved(Device2 gDevice) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceRemoved(this, gDevice);
        }
    }

    public final void scheduleFill() {
        BridgeExecutor.execute("DefaultDeviceDataSource_fill", new Runnable() {
            @Override
            public void run() {
                fillDeviceList(serviceIds);
                notifyFilled();

                // The registrar is updated after listeners hear the list is filled, using the new
                // list with the local device first.
                WhisperLinkUtil.updateRegistrarDevices(getDevices());
            }
        });
    }

    /**
     * If that data source has been suspended(for example, after teardown), this
     * will mark that the data source needs another fill. As soon as the data
     * source is resumed(for example, after setUp is called) it will fill the
     * devices.
     */
    public synchronized void requestFill() {
        if (running) {
            scheduleFill();
        } else {
            // While stopped the fill is only marked pending, and the next setUp runs it.
            pendingSearch = true;
        }
    }

    public void onSearchComplete() {
        Log2.debug(TAG, "searchComplete");
    }
}
