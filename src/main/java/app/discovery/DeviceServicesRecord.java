package app.discovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import app.connection.Log2;
import app.connection.WPDeviceUtil;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import platform.core.PlatformCoreManager;

/**
 * Tracks one remote device: its services, which explorers saw it, their per-explorer device copies
 * and the priority used to pick an inet route.
 */
public class DeviceServicesRecord {

    /** The summary device which reflects whether we are "enabled". Kept without routes. */
    public Device2 device;

    /** Services detected on this device. */
    public final Map<String, ServiceDescription> services;

    /**
     * Enabled entries for each explorer with routes to this device.
     * 
     * entry is false iff routes to this device advertised by this explorer are disabled.
     */
    public final Map<String, Boolean> enabledExplorers;

    /**
     * Each entry shall be a copy of the device that the corresponding explorer reported to the
     * listener.
     * 
     * Note: entries might not exist for discovered explorers.
     */
    public Map<String, Device2> explorerDevices;

    /**
     * Priority order of the explorers; the first enabled one supplies the inet route.
     */
    public LinkedList<String> explorerOrder;

    public DeviceServicesRecord(Device2 device) {
        this(device, null);
    }

    /**
     * Compares two routes using {@link WPDeviceUtil#updateRouteFields}. A null first route is
     * compared as an empty route.
     * 
     * @param r1 (in) route to be compared
     * @param r2 (in) route to be compared
     */
    public static boolean sameRoutes(Route r1, Route r2) {
        // A null first route is compared as a fresh empty Route, so two nulls count as the same.
        if (r1 == null)
            return (r2 == null || WPDeviceUtil.updateRouteFields(new Route(), r2));
        return WPDeviceUtil.updateRouteFields(r1.deepCopy(), r2);
    }

    /**
     * Indicates whether discovery manager information has changed, and whether a route was actually
     * added for the inet route.
     */
    public static class RouteChange {
        public boolean changed;
        public boolean routeAdded;

        public RouteChange(boolean changed, boolean routeAdded) {
            this.changed = changed;
            this.routeAdded = routeAdded;
        }
    }

    /**
     * Given an explorer endpoint who has found a new device, find a route for that device.
     * 
     * @param explorer (in) Explorer interface for the explorer whom has found the new device.
     * @param main (in) main device that is known for that device
     * @param theDevice (in) device that has been created to represent the new discovery
     * @param record (in) record holding the per-explorer devices, may be null
     */
    public static RouteChange computeRouteChange(DiscoveryAgent explorer, Device2 main,
            Device2 theDevice, DeviceServicesRecord record) {
        boolean changed = false;
        boolean newAdded = false;

        // Nothing to merge without both devices; the result reports no change and no route added.
        if ((null == theDevice) || (null == main))
            return new RouteChange(false, false);

        changed = WPDeviceUtil.updateDevice(main, theDevice);
        String routeType = explorer.getName();

        // Inet routes go into the explorer's own entry so each explorer keeps its own address;
        // other route types update the main device.
        if ((null != record) && "inet".equals(routeType)) {
            String alias = explorer.getAlias();
            // for inet, the route is kept on the explorer's own entry.
            Device2 d = record.getOrCreateDevice(alias);
            // Compound assignment keeps changed true if the device fields already changed.
            changed |= WPDeviceUtil.updateRouteEntry(d, theDevice, routeType, true);

            newAdded = true;
        }
        else
            changed |= WPDeviceUtil.updateRouteEntry(main, theDevice, routeType, true);
        return new RouteChange(changed, newAdded);
    }

    /**
     * Determines whether this particular route type is under the control of the special explorer
     * tclocal.
     */
    public static boolean isLocalInet(DiscoveryAgent explorer, String routeType) {
        return ("tclocal".equals(explorer.getAlias()) && "inet".equals(routeType));
    }

    /**
     * Returns the enabled state of the explorer or else return false.
     * 
     * @param explorerId (in) Explorer interface matching the explorer to check
     * @return enabled state of explorer with given name
     */
    public synchronized boolean isEnabled(String explorerId) {
        boolean result = false;

        // Unknown explorers count as disabled.
        if (enabledExplorers.containsKey(explorerId))
            result = enabledExplorers.get(explorerId);

        return result;
    }

    /**
     * Disable an explorer and any associated inet explorer and associated routes.
     * 
     * @return true iff explorer's state needs to be updated
     */
    public synchronized boolean disableExplorer(DiscoveryAgent explorer) {
        String explorerId = explorer.getAlias();

        // if entry not present or already disabled then nothing to do
        if (enabledExplorers.containsKey(explorerId) && enabledExplorers.get(explorerId)) {
            enabledExplorers.put(explorerId, false);

            if (explorerDevices.containsKey(explorerId))
                disableMatchingRoutes(explorerDevices.get(explorerId));
            return true;
        }
        else
            return false;
    }

    /**
     * Disables every explorer whose inet route fails the {@link #sameRoutes} check against the
     * given device's inet route.
     */
    public synchronized void disableMatchingRoutes(Device2 tobeDisabled) {
        // A record built from a null device has no summary device, so nothing is disabled.
        if (null == device)
            return;

        String routeType = "inet";
        Route policyRoute = getRoute(tobeDisabled, routeType);
        for (Map.Entry<String, Device2> entry : explorerDevices.entrySet()) {
            Route d = getRoute(entry.getValue(), routeType);
            // Explorers whose inet route fails the sameRoutes check against the given route are
            // disabled too.
            if (!sameRoutes(policyRoute, d))
                enabledExplorers.put(entry.getKey(), false);
        }
    }

    /**
     * Remove any service corresponding to this Id. If there is none, nothing happens.
     * 
     * @param id (in) an id that should match a ServiceDescription's Id.
     * @return true iff a service was destroyed.
     */
    public synchronized boolean removeService(String id) {
        if (services.containsKey(id)) {
            services.remove(id);
            return true;
        }
        return false;
    }

    /**
     * Sets the enabled state of an explorer and reports the related metrics.
     * 
     * @param explorerId id of the explorer
     * @param enable new enabled state
     * @return true iff the state changed
     */
    public final synchronized boolean setExplorerEnabled(String explorerId, Boolean enable) {
        // Boolean is unboxed here; a null enable throws NullPointerException before anything
        // changes.
        if (isEnabled(explorerId) == enable)
            return false;

        // The inet explorer set is captured before the change so a size change can trigger the
        // metric.
        SortedSet<String> oldSet = explorersFor("inet");
        enabledExplorers.put(explorerId, enable);

        // Metric failures are logged and swallowed; the enabled state has already changed and true
        // is still returned.
        try {
            // special notification if this explorer has already provided inet route.
            if (enable && getExplorerIds(explorerId).contains("inet")) {
                reportInetAdded(explorerId);
            }
            // general notification if our current set of explorers changed.
            SortedSet<String> newSet = explorersFor("inet");
            if (oldSet.size() != newSet.size()) {
                reportExplorersChanged(newSet);
            }
        }
        catch (Exception e) {
            Log2.logError("DeviceServicesRecord", "Caught error when generating ", e);
        }
        return true;
    }

    /**
     * Called when a particular explorer has been added to this device. If explorerName is already
     * added, then will always return false as its state has not changed.
     * 
     * @param explorer (IN) Explorer interface matching an explorer for which this device has found
     *            the other installed.
     * @param theDevice (IN) the newly installed device.
     * 
     * @return Returns true iff the state has changed, and we can notify clients of it.
     */
    public synchronized boolean enableExplorer(DiscoveryAgent explorer, Device2 theDevice) {
        // The enabled state is set before computing the route, so explorersFor and buildDevice
        // already include this explorer.
        boolean changed = setExplorerEnabled(explorer.getAlias(), true);

        // move explorer to front ONLY IFF route was added from this explorer
        // AND it was not the local inet route.
        RouteChange rc = computeRouteChange(explorer, device, theDevice, this);
        // Only a new enable whose inet route was added takes priority; the tclocal inet route
        // never moves ahead.
        if (changed && rc.routeAdded && !isLocalInet(explorer, "inet"))
            moveToFront(explorer.getAlias());

        return changed || rc.changed;
    }

    /**
     * Used to add a particular service to this device, if the service id is not in use.
     * 
     * @param newService (in) String describing the service to add.
     * @return true iff this new service should indicate a services changed notification.
     */
    public synchronized boolean addService(ServiceDescription newService) {
        boolean changed = false;
        String id = newService.getSid();

        // Replaces the stored description only when isSameAs reports a difference, so repeated
        // identical adverts report no change.
        if (services.containsKey(id)) {
            if (!services.get(id).deepEquals(newService)) {
                services.put(id, newService);
                changed = true;
            }
        }
        else {
            services.put(id, newService);
            changed = true;
        }

        return changed;
    }

    /** records the discovery metric for the specified explorer. */
    public final void reportInetAdded(String explorerId) {
        Log2.recordMetric(null, discoveryKey(explorerId), Log2.Metrics.MetricType.COUNTER, 1.0);
    }

    /**
     * creates a metric for this.explorers. Tracks combinations of different explorers
     * AND also indicates whether the inet url of any of those different explorers was the same.
     */
    public final void reportExplorersChanged(SortedSet<String> set) {
        String key = explorersKey(set);
        Log2.recordMetric(null, key, Log2.Metrics.MetricType.COUNTER, 1.0);
    }

    /**
     * moves the explorer entry to the top of the priority as indicated by {@link #explorerOrder}.
     */
    public final synchronized void moveToFront(String explorer) {
        // Unknown explorers are left alone and not inserted.
        if (explorerOrder.remove(explorer))
            explorerOrder.addFirst(explorer);
    }

    /**
     * builds the device required by this record. Starts with dup of our current record
     * 
     * @return a copy of the device carrying the inet route of the highest priority explorer
     */
    public final synchronized Device2 buildDevice() {
        // Works on a copy so the stored device stays free of routes.
        Device2 out = device.copy();

        // use inet route from highest priority explorer - which may or may not exist
        String priority = firstEnabledExplorer(enabledExplorerNames());
        if (null == priority)
            priority = firstEnabledExplorer(enabledExplorers.keySet());

        if (null != priority) {
            String routeType = "inet";
            // Putting a null route is possible when the chosen explorer never reported an inet
            // route.
            out.putToRoutes(routeType, getRoute(getOrCreateDevice(priority), routeType));
        }

        return out;
    }

    /**
     * Returns the device as we have registered it.
     * 
     * @param enabledOnly true to get the device with only its enabled routes
     * @return the built device; null if enabledOnly is set and no explorer is enabled
     */
    public synchronized Device2 getDevice(boolean enabledOnly) {
        Device2 out = buildDevice();
        Device2 retval = null;

        // With enabledOnly set and nothing enabled this returns null; otherwise routes from
        // disabled explorers are stripped.
        if (hasEnabledExplorer() && enabledOnly)
            retval = retainEnabledRoutes(out);
        else if (!enabledOnly)
            retval = out;

        return retval;
    }

    public Device2 mergeRoutes() {
        Device2 out = device.copy();
        Map<String, Route> additional = new HashMap<String, Route>();

        for (Map.Entry<String, Device2> type : explorerDevices.entrySet()) {
            Map<String, Route> routes = type.getValue().getRoutes();
            if (routes != null)
                for (Map.Entry<String, Route> route : routes.entrySet()) {
                    // Routes are keyed by route type; routes on the main device then override any
                    // matching key.
                    additional.put(route.getKey(), route.getValue());
                }
        }

        Map<String, Route> currentRoutes = device.getRoutes();
        if (currentRoutes != null) {
            for (Map.Entry<String, Route> route : currentRoutes.entrySet()) {
                additional.put(route.getKey(), route.getValue());
            }
        }

        out.setRoutes(additional);
        return out;
    }

    public final Route getRoute(Device2 d, String key) {
        if (null == d)
            return null;

        Map<String, Route> routes = d.routes;
        // A null or empty route map yields null, the same as a missing key.
        if ((null == routes) || (routes.size() == 0))
            return null;

        return routes.get(key);
    }

    public final Device2 removeExcludedRoutes(Device2 device) {
        Set<String> included = getEnabledRouteIds();
        if (device.getRoutes() != null)
            device.getRoutes().keySet().retainAll(included);
        return device;
    }

    /**
     * Mutates and returns the given device, keeping only route types offered by enabled explorers.
     */
    public final Device2 retainEnabledRoutes(Device2 retval) {
        if (retval.getRoutesSize() == 0) {
            Log2.debug("DeviceServicesRecord",
                    "" + WhisperLinkUtil.describeDeviceInfo(device) +
                            " is enabled but it does not have any routes.");
        }
        else {
            Map<String, Route> currentRoutes = retval.getRoutes();
            Set<String> enabled = getEnabledRouteIds();
            for (Iterator<Map.Entry<String, Route>> iter = currentRoutes.entrySet().iterator(); iter
                    .hasNext();) {
                if (!enabled.contains(iter.next().getKey())) {
                    iter.remove();
                }
            }

        }
        return retval;
    }

    public synchronized Device2 getEnabledDevice() {
        Device2 out = buildDevice();

        // check that we even have an enabled device to begin with
        if (!hasEnabledExplorer())
            return out;

        out = removeExcludedRoutes(out);
        return out;
    }

    public final Set<String> enabledExplorerNames() {
        Set<String> explorers = new HashSet<String>(enabledExplorers.keySet().size());

        for (String key : enabledExplorers.keySet()) {
            if (enabledExplorers.get(key))
                explorers.add(key);
        }

        return explorers;
    }

    /**
     * Sorted so the metric key lists explorers in a stable order.
     */
    public final SortedSet<String> explorersFor(String routeType) {
        Set<String> allEnabled = enabledExplorerNames();
        SortedSet<String> matching = new TreeSet<String>();

        for (String name : allEnabled) {
            Collection<String> provides = getExplorerIds(name);
            if (provides.contains(routeType))
                matching.add(name);
        }

        return matching;
    }

    public final Set<String> getEnabledRouteIds() {
        Set<String> active = new HashSet<String>();

        for (String key : enabledExplorers.keySet()) {
            if (enabledExplorers.get(key))
                active.addAll(getExplorerIds(key));
        }
        return active;
    }

    /**
     * return the first explorer, in priority order, contained in the set.
     * 
     * @param set explorers to choose from
     * @return the first matching explorer, or null if none
     */
    public final synchronized String firstEnabledExplorer(Set<String> set) {
        // Walks priority order; set members absent from explorerOrder are ignored.
        for (String key : explorerOrder) {
            if (set.contains(key))
                return key;
        }
        return null;
    }

    /**
     * return a entry for an explorer. Creates it if there is not one available.
     * 
     * @param explorerId (in) Explorer interface which corresponds to the explorer for which we want
     *            an entry
     * @return the existing or newly created entry.
     */
    public final synchronized Device2 getOrCreateDevice(String explorerId) {
        Device2 d = explorerDevices.get(explorerId);
        if (d == null) {
            d = new Device2();
            explorerDevices.put(explorerId, d);
        }
        return d;
    }

    /** key to use for reporting discovery metric */
    public String discoveryKey(String id) {
        // For example, id mdns gives INET_DISCOVERY_mdns.
        return String.format("%s%s", "INET_DISCOVERY_", id);
    }

    /**
     * key to use for reporting explorer changes. Two parts: the first is the names of the
     * explorers joined together. The second indicates, for each explorer, the index of an earlier
     * explorer whose inet route fails the {@link #sameRoutes} check.
     */
    public String explorersKey(SortedSet<String> set) {
        // For example, explorers {a, b} give a_b_ followed by the comparison part.
        StringBuilder combRng = new StringBuilder();
        if (set.size() == 0) {
            // An empty set gives INET_EXPLORERS_NONENONE.
            combRng.append("NONE");
        }
        else {
            for (String explorer : set) {
                combRng.append(explorer);
                combRng.append("_");
            }
        }

        StringBuilder cmpRng = new StringBuilder();
        if (set.size() == 0)
            cmpRng.append("NONE");
        else {
            // construct an array of pointers to inet routes
            Route[] routes = new Route[set.size()];
            int i = 0;
            for (String explorer : set) {
                // Creates empty entries for explorers without one, so building a key can grow
                // explorerDevices.
                Route s = getRoute(getOrCreateDevice(explorer), "inet");
                routes[i++] = s;
            }
            // compare each route with the earlier ones. this is O(n^2).
            int[] matching = new int[set.size()];
            for (i = 0; i < matching.length; ++i) {
                matching[i] = i;

                boolean match = false;
                for (int j = 0; j < i && !match; ++j) {
                    if (!sameRoutes(routes[i], routes[j])) {
                        matching[i] = j;
                        match = true;
                    }
                }

                // construct explorer string
                if (i != 0)
                    cmpRng.append(".");
                cmpRng.append(matching[i]);
            }
        }

        return String.format("%s%s%s", "INET_EXPLORERS_", combRng, cmpRng);
    }

    /**
     * get reference to the global endpoint registry.
     */
    public PlatformCoreManager getRegistry() {
        return PlatformCoreManager.getInstance();
    }

    /**
     * Get a reference to the requested services.
     * 
     * @param enabledOnly (IN) true iff we only want services found from enabled explorers.
     * @return a list of descriptions of the services on our printable device
     */
    public synchronized List<ServiceDescription> getServices(boolean enabledOnly) {
        List<ServiceDescription> list = new ArrayList<ServiceDescription>();
        // With enabledOnly set, services are returned only if an explorer is enabled; otherwise
        // the list is empty.
        if (!enabledOnly || hasEnabledExplorer()) {
            // For the local device only remote descriptors on non-local routes are listed.
            if (WhisperLinkUtil.isLocalDevice(device)) {
                for (ServiceDescription sd : services.values()) {
                    if (WhisperLinkUtil.isRemoteDescriptor(sd)
                            && WhisperLinkUtil.isNotLocalRoute(sd.getAccessLevel())) {
                        list.add(sd);
                    }
                }
            }
            else {
                list.addAll(services.values());
            }
        }
        return list;
    }

    /**
     * returns a description or null if not found.
     * 
     * @param id string corresponding to service id
     * @return corresponding description
     */
    public synchronized ServiceDescription getService(String id) {
        return services.get(id);
    }

    /**
     * Return service description for the service with its id.
     * 
     * @param enabledOnly (IN) true iff we only want services found from enabled explorers.
     * @param id String corresponding to service id
     * @return corresponding description
     */
    public synchronized ServiceDescription getServiceFor(boolean enabledOnly, String id) {
        return (!enabledOnly || hasEnabledExplorer()) ? services.get(id) : null;
    }

    public synchronized List<ServiceDescription> getAllServices() {
        List<ServiceDescription> list = new ArrayList<ServiceDescription>();
        list.addAll(services.values());

        return list;
    }

    /**
     * Determine the list of top level explorer interfaces advertised by a given explorer.
     * 
     * @param alias the alias of the explorer
     * @return the route types of the explorer, empty if it is not registered
     */
    public final List<String> getExplorerIds(String alias) {
        // An alias with no registered endpoint provides no route types.
        DiscoveryAgent explorer = getRegistry().getEndpoint(alias);
        if (null == explorer)
            return Collections.emptyList();

        List<String> results = new ArrayList<String>();
        results.add(explorer.getName());

        return results;
    }

    /**
     * resets the priority of all of our explorers.
     */
    public final synchronized void resetPriority() {
        explorerOrder.clear();

        // Both are pushed to the front, so the order becomes mdns, then tclocal.
        explorerOrder.addFirst("tclocal");
        explorerOrder.addFirst("mdns");
    }

    public synchronized boolean hasEnabledExplorer() {
        // The local device always counts as enabled.
        if (WhisperLinkUtil.isLocalDevice(device)) {
            return true;
        }
        for (String key : enabledExplorers.keySet()) {
            if (enabledExplorers.get(key))
                return true;
        }
        return false;
    }

    public DeviceServicesRecord(Device2 device, ServiceDescription service) {
        if (null != device) {
            // Routes are cleared on the copy so the summary device never holds routes directly.
            this.device = new Device2(device);// shallow copy.
            this.device.routes = null; // routes are kept per explorer.
        }

        this.services = new HashMap<String, ServiceDescription>();
        if (null != service)
            this.services.put(service.getSid(), service);

        this.enabledExplorers = new HashMap<String, Boolean>();
        this.explorerDevices = new HashMap<String, Device2>();
        this.explorerOrder = new LinkedList<String>();
        // Priority is seeded last, after explorerOrder exists.
        this.resetPriority();
    }

}
