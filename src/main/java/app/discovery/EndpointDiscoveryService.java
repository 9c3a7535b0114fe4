/*
 * Tracks which remote callbacks have subscribed with which filter, keeps a cached list of matching
 * service endpoints per filter, and pushes updates to those callbacks over RPC. A subscription
 * through onEntriesChanged registers the callback with the connection cache and records it in
 * filterStore. It may also start an all-account search, starts timed searches on the requested
 * explorers, and sends the current snapshot. A timed search is closed either by searchComplete for
 * an explorer or by the timer's SearchTask; each pending registration gets refreshComplete once
 * none of its explorers remain. onServicesUpdated merges discovery results into every cached list
 * and renotifies when a list changes. Subscribe and refresh take the manager lock before
 * filterStore, and the refreshingExplorerIds monitor also guards pendingListeners.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import platform.core.CacheAwareService;
import filter.FilterKey;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DictionaryEventHandler;
import app.discovery.rpc.DiscoveryRpc;
import app.discovery.rpc.FilterServiceProcessor;
import app.discovery.rpc.ServiceDescription;
import app.discovery.rpc.ServiceEndpointData;
import app.connection.BridgeExecutor;
import app.connection.Log2;
import app.connection.ProtocolNames;
import app.connection.ServiceConnection;
import app.connection.CommonUtils;
import app.connection.WhisperLinkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class EndpointDiscoveryService extends CacheAwareService implements DictionaryEventHandler {
    /**
     * Shared static description that createChannel returns on every call.
     */
    public static ServiceDescription endpointDescription = new ServiceDescription("amzn.endpoint", null, 3, 0, 0, (short) 1);
    /**
     * Delay in milliseconds between the latest scheduleSearchComplete and SearchTask running;
     * 60000 ms is one minute. The field is static and not final, so a change applies to later
     * schedules only.
     */
    public static int searchTimeoutMs = 60000;
    /**
     * Client factory passed to callbackRouter.addCallback whenever a callback is registered.
     */
    public static DiscoveryRpc.Client.Factory registrarCallback = new DiscoveryRpc.Client.Factory();

    /**
     * Selects which RPC invokeCallbacks sends: servicesUpdate carries a snapshot, and
     * refreshComplete carries only the filter map.
     */
    public enum UpdateType {
        SERVICE_UPDATE,
        REFRESH_COMPLETE
    }

    /**
     * Runs once on searchTimer after searchTimeoutMs. If no explorer is still refreshing, it
     * completes every pending registration. Otherwise it asks the registrar to cancel the
     * outstanding searches, passing a new list so later edits to the shared list do not reach the
     * registrar.
     */
    public class SearchTask extends TimerTask {
        public SearchTask() {
        }

        @Override
        public void run() {
            boolean completeAll = false;
            synchronized (EndpointDiscoveryService.this.refreshingExplorerIds) {
                try {
                    Log2.debug("EndpointDiscoveryService", String.format("Complete search for: %s", new Object[]{EndpointDiscoveryService.this.refreshingExplorerIds}));
                    if (EndpointDiscoveryService.this.refreshingExplorerIds.isEmpty()) {
                        completeAll = true;
                    } else {
                        EndpointDiscoveryService.this.registrar.cancelSearch(new ArrayList(EndpointDiscoveryService.this.refreshingExplorerIds));
                    }
                } catch (TException te) {
                    Log2.error("EndpointDiscoveryService", "Exception in canceling searches", te);
                    EndpointDiscoveryService.this.refreshingExplorerIds.clear();
                    completeAll = true;
                }
            }
            // searchComplete takes the same monitor itself, and it invokes callbacks only after
            // releasing it, so the call is made here outside the synchronized block.
            if (completeAll) {
                EndpointDiscoveryService.this.searchComplete(null);
            }
        }
    }

    /**
     * Outcome of applyFilter. The default instance has valid false and means the device was
     * rejected. keys lists the transports the device can be reached on, orderedKeys is the
     * requested explorer order, and excludedKeys is filled only on a refresh.
     */
    public static class FilterResult {
        public List<String> excludedKeys;
        public List<String> keys;
        public List<String> orderedKeys;
        public boolean valid;

        public FilterResult() {
            this.valid = false;
        }

        /**
         * A default instance has null keys, but valid is false, so the && stops before keys is
         * dereferenced.
         */
        public final boolean hasKeys() {
            return this.valid && !this.keys.isEmpty();
        }

        public static boolean isValid(FilterResult filterResult) {
            return filterResult.hasKeys();
        }

        /**
         * The static accessors read or write one field; each setter returns the value it stored.
         */
        public static List<String> getOrderedKeys(FilterResult filterResult) {
            return filterResult.orderedKeys;
        }

        public static List<String> setOrderedKeys(FilterResult filterResult, List<String> orderedKeys) {
            filterResult.orderedKeys = orderedKeys;
            return orderedKeys;
        }

        public static List<String> getExcludedKeys(FilterResult filterResult) {
            return filterResult.excludedKeys;
        }

        public static List<String> setExcludedKeys(FilterResult filterResult, List<String> excludedKeys) {
            filterResult.excludedKeys = excludedKeys;
            return excludedKeys;
        }

        public static List<String> setKeys(FilterResult filterResult, List<String> keys) {
            filterResult.keys = keys;
            return keys;
        }

        public static boolean setValid(FilterResult filterResult, boolean valid) {
            filterResult.valid = valid;
            return valid;
        }
    }

    /**
     * One outstanding refreshComplete for a filter/callback pair, holding the explorers whose
     * searches have not yet completed. The constructor puts the ids into its own list, so the
     * removals done by searchComplete leave the caller's list alone.
     */
    public static class ListenerRegistration {
        public List<String> activeExplorerIds;
        public FilterKey filter;
        public DeviceCallback callback;

        public ListenerRegistration(FilterKey filter, DeviceCallback callback, List<String> activeExplorerIds) {
            this.activeExplorerIds = new ArrayList();
            this.filter = filter;
            this.callback = callback;
            this.activeExplorerIds.addAll(activeExplorerIds);
        }
    }

    public final CallbackConnectionCache callbackRouter;
    /**
     * Maps each FilterKey to its callbacks and cached services. Its monitor also guards
     * localDevice and listener changes.
     */
    public DiscoveryFilterRegistry filterStore;
    /**
     * Explorer ids with a timed search in progress, without duplicates. Its monitor is also the
     * lock for pendingListeners.
     */
    public List<String> refreshingExplorerIds = new ArrayList();
    public List<ListenerRegistration> pendingListeners = new ArrayList();
    public Device2 localDevice;
    /**
     * Holds at most one live timer; scheduleSearchComplete cancels and replaces it.
     */
    public Timer searchTimer = null;
    public final RegistrarService registrar;

    public EndpointDiscoveryService(RegistrarService registrar, CallbackConnectionCache callbackRouter) {
        this.registrar = registrar;
        this.callbackRouter = callbackRouter;
        this.filterStore = new DiscoveryFilterRegistry();
    }

    /**
     * The filterStore lock is the one held when applyFilter runs from the subscribe, refresh and
     * merge paths, so matching never sees localDevice change mid-pass.
     */
    public void setLocalDevice(Device2 localDevice) {
        synchronized (this.filterStore) {
            this.localDevice = localDevice;
        }
    }

    /**
     * An IllegalArgumentException from the cache is logged as a warning instead of propagating, so
     * filter removal in removeListenerLocked still completes.
     */
    public final void removeListenerQuietly(DeviceCallback callback) {
        try {
            this.callbackRouter.removeCallback(callback);
        } catch (IllegalArgumentException iae) {
            Log2.warning("EndpointDiscoveryService", "Illegal remove listener argument: " + WhisperLinkUtil.describeDeviceCallback(callback) + " Reason:" + iae.getMessage());
        }
    }

    /**
     * A rejected add is logged only; the caller still records the filter in filterStore.
     */
    public final void registerListener(DeviceCallback callback) {
        try {
            this.callbackRouter.addCallback(callback, registrarCallback, DiscoveryRpc.class);
        } catch (IllegalArgumentException iae) {
            Log2.warning("EndpointDiscoveryService", "Illegal add listener argument: " + WhisperLinkUtil.describeDeviceCallback(callback) + " Reason:" + iae.getMessage());
        }
    }

    /**
     * All-account search is considered on whenever filterStore holds an unresolved key.
     */
    public final boolean isAnyAccountSearchEnabled() {
        return this.filterStore.hasUnresolvedKey();
    }

    /**
     * Router registration happens only the first time a filter/callback pair is seen. A repeated
     * call with the same pair still restarts the searches and resends the current snapshot, so it
     * also works as a re-query.
     */
    @Override
    public void onEntriesChanged(Map<String, String> filter, DeviceCallback callback) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            synchronized (this.registrar.getDiscoveryEngine().getManager().getLock()) {
                synchronized (this.filterStore) {
                    FilterKey dataSource = new FilterKey(filter);
                    if (!this.filterStore.getFilters(dataSource).contains(callback)) {
                        registerListener(callback);
                        this.filterStore.addFilter(dataSource, callback);
                    }
                    startAnyAccountSearch(dataSource);
                    startTimedSearch(dataSource, callback);
                    notifyServiceUpdate(dataSource, getServicesForFilter(dataSource));
                }
            }
        }
    }

    /**
     * Passive filters never trigger this search. For others the call is made on BridgeExecutor,
     * and its third argument, !anyAccount, is false because the branch runs only when anyAccount
     * is true.
     */
    public final void startAnyAccountSearch(FilterKey dataSource) {
        if (dataSource.isPassive()) {
            Log2.debug("EndpointDiscoveryService", String.format("skip passive all account search: %s", new Object[]{dataSource}));
            return;
        }
        final boolean anyAccount = isAnyAccountSearchEnabled();
        Log2.debug("EndpointDiscoveryService", String.format("turnOnAnyAccountSearch, any account: %b", new Object[]{Boolean.valueOf(anyAccount)}));
        if (anyAccount) {
            BridgeExecutor.execute("EndpointDiscoveryService_acctOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        EndpointDiscoveryService.this.registrar.searchAll(null, null, !anyAccount);
                    } catch (TException te) {
                        Log2.error("EndpointDiscoveryService", "Exception in making specific searches", te);
                    }
                }
            });
        }
    }

    /**
     * Runs only for timed-search filters or filters with active transports. Transport names become
     * internal explorer ids and are merged into refreshingExplorerIds without duplicates. Then,
     * asynchronously, those explorers are searched, a pending registration is added and the timer
     * restarts. If searchAll throws, neither of the two later steps runs.
     */
    public final void startTimedSearch(FilterKey dataSource, DeviceCallback callback) {
        boolean isTimedSearch = dataSource.isTimedSearch();
        List transports = dataSource.getActiveTransports();
        Log2.debug("EndpointDiscoveryService", String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", new Object[]{dataSource, Boolean.valueOf(isTimedSearch), transports}));
        if (isTimedSearch || !transports.isEmpty()) {
            List<String> explorers = new ArrayList(ProtocolNames.toInternalNames(transports));
            synchronized (this.refreshingExplorerIds) {
                for (String id : explorers) {
                    if (!this.refreshingExplorerIds.contains(id)) {
                        this.refreshingExplorerIds.add(id);
                    }
                }
            }
            final List<String> finalExplorers = explorers;
            final FilterKey contentDataSource = dataSource;
            final DeviceCallback deviceCallback = callback;
            BridgeExecutor.execute("EndpointDiscoveryService_tmdOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!finalExplorers.isEmpty()) {
                            Log2.debug("EndpointDiscoveryService", String.format("turn on timed active transport searches, same account: %b, explorers: %s", new Object[]{Boolean.valueOf(contentDataSource.isSameAccount()), finalExplorers}));
                            EndpointDiscoveryService.this.registrar.searchAll(null, finalExplorers, contentDataSource.isSameAccount());
                        }
                        // With a timed filter and no active transports, this registration has an
                        // empty explorer list. It completes at the next searchComplete that passes
                        // its guard, or when SearchTask fires.
                        EndpointDiscoveryService.this.addPendingCallback(contentDataSource, deviceCallback, finalExplorers);
                        EndpointDiscoveryService.this.scheduleSearchComplete();
                    } catch (TException te) {
                        Log2.error("EndpointDiscoveryService", "Exception in making specific searches", te);
                    }
                }
            });
        }
    }

    /**
     * Locks refreshingExplorerIds because that monitor guards pendingListeners.
     */
    public final void addPendingCallback(FilterKey filter, DeviceCallback callback, List<String> activeExplorers) {
        synchronized (this.refreshingExplorerIds) {
            this.pendingListeners.add(new ListenerRegistration(filter, callback, activeExplorers));
        }
    }

    /**
     * A TException from the registrar is logged and not rethrown, so collectServices still returns
     * its list.
     */
    public final void verifyConnectivity(List<Device2> devices) {
        try {
            this.registrar.verifyConnectivity(devices);
        } catch (TException te) {
            Log2.error("EndpointDiscoveryService", "Exception in verifying connectivity with registrar", te);
        }
    }

    /**
     * A null callback is rejected inside removeListenerLocked rather than here.
     */
    @Override
    public void onEntriesRemoved(Map<String, String> filter, DeviceCallback callback) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        }
        removeListenerLocked(new FilterKey(filter), callback);
    }

    /**
     * Acts as a refresh for timed-search filters only. A known pair has its cached services
     * dropped, its timed search restarted and a fresh snapshot sent, and the method returns true.
     * An unknown pair or a non-timed filter returns false and is never registered.
     */
    @Override
    public boolean containsEntry(Map<String, String> filter, DeviceCallback callback) {
        Log2.debug("EndpointDiscoveryService", String.format("refresh: %s", new Object[]{filter}));
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            FilterKey dataSource = new FilterKey(filter);
            if (dataSource.isTimedSearch()) {
                synchronized (this.registrar.getDiscoveryEngine().getManager().getLock()) {
                    synchronized (this.filterStore) {
                        if (this.filterStore.getFilters(dataSource).contains(callback)) {
                            this.filterStore.removeServices(dataSource);
                            startTimedSearch(dataSource, callback);
                            notifyServiceUpdate(dataSource, getServicesForFilter(dataSource));
                            return true;
                        }
                        Log2.debug("EndpointDiscoveryService", "Skip refresh. Do not know the filter/callback");
                        return false;
                    }
                }
            }
            Log2.debug("EndpointDiscoveryService", "Skip refresh. Not a timed search");
            return false;
        }
    }

    /**
     * A null explorer completes everything. A non-null explorer not in refreshingExplorerIds is
     * ignored entirely. Example: a registration waiting on [e1, e2] keeps [e2] after
     * searchComplete("e1"), then empties and receives refreshComplete after searchComplete("e2").
     * Callbacks run after the lock is released.
     */
    public void searchComplete(String explorer) {
        List<ListenerRegistration> completedListenerRegistrations = new ArrayList();
        synchronized (this.refreshingExplorerIds) {
            if (explorer == null || this.refreshingExplorerIds.remove(explorer)) {
                Log2.debug("EndpointDiscoveryService", String.format("searchComplete with %s, refreshingExplorerIds is now: %s", new Object[]{explorer, this.refreshingExplorerIds}));
                Iterator<ListenerRegistration> iter = this.pendingListeners.iterator();
                while (iter.hasNext()) {
                    ListenerRegistration listener = iter.next();
                    if (explorer == null) {
                        listener.activeExplorerIds.clear();
                    } else {
                        listener.activeExplorerIds.remove(explorer);
                    }
                    Log2.debug("EndpointDiscoveryService", String.format("updated activeExplorerIds to %s for filter %s", new Object[]{listener.activeExplorerIds, listener.filter}));
                    if (listener.activeExplorerIds.isEmpty()) {
                        completedListenerRegistrations.add(listener);
                        iter.remove();
                    }
                }
            }
        }
        for (ListenerRegistration listener : completedListenerRegistrations) {
            invokeCallbacks(listener.callback, listener.filter, UpdateType.REFRESH_COMPLETE, null);
        }
    }

    /**
     * A filter without an account id yields an empty list and never queries the manager.
     */
    public final List<ServiceEndpointData> getServicesForFilter(FilterKey filter) {
        String accountId = filter.getAccountId();
        return CommonUtils.isEmpty(accountId) ? Collections.emptyList() : collectServices(filter, this.registrar.getDiscoveryEngine().getManager().getMatches(accountId));
    }

    /**
     * Only the first service description of each DeviceServices entry is used. Each passing device
     * adds one entry carrying its ordered keys, and the distinct passing devices go to
     * verifyConnectivity in a single call.
     */
    public final List<ServiceEndpointData> collectServices(FilterKey filter, List<DeviceServices> deviceStore) {
        List<ServiceEndpointData> serviceEndpointDataList = new ArrayList();
        List<Device2> devices = new ArrayList();
        for (DeviceServices deviceServices : deviceStore) {
            Device2 device = deviceServices.getDevice();
            ServiceDescription description = deviceServices.getServices().get(0);
            FilterResult filterResult = applyFilter(filter, device, Collections.emptyList(), false);
            if (FilterResult.isValid(filterResult)) {
                Log2.debug("EndpointDiscoveryService", String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s", new Object[]{WhisperLinkUtil.describeDeviceInfo(device), description, FilterResult.getOrderedKeys(filterResult)}));
                serviceEndpointDataList.add(new ServiceEndpointData(device, description, FilterResult.getOrderedKeys(filterResult)));
                addIfAbsent(devices, device);
            } else {
                Log2.debug("EndpointDiscoveryService", "getServicesForFilter: did not pass filter, uuid=" + device.getUuid());
            }
        }
        verifyConnectivity(devices);
        return serviceEndpointDataList;
    }

    /**
     * Membership uses equals, and insertion order is kept.
     */
    public final void addIfAbsent(List<Device2> deviceList, Device2 device) {
        if (!deviceList.contains(device)) {
            deviceList.add(device);
        }
    }

    /**
     * The cache is updated before listeners are told, so a refresh that reads filterStore during
     * notification sees the new list.
     */
    public final void notifyServiceUpdate(FilterKey filter, List<ServiceEndpointData> value) {
        updateFilterStore(filter, value);
        notifyListeners(filter, UpdateType.SERVICE_UPDATE, value);
    }

    public final void updateFilterStore(FilterKey filter, List<ServiceEndpointData> value) {
        this.filterStore.putServices(filter, value);
    }

    /**
     * A filter with no callbacks only logs a warning; the snapshot already stored by
     * updateFilterStore stays.
     */
    public final void notifyListeners(FilterKey target, UpdateType updateType, List<ServiceEndpointData> refreshData) {
        List<DeviceCallback> listeners = this.filterStore.getFilters(target);
        if (listeners.isEmpty()) {
            Log2.warning("EndpointDiscoveryService", String.format("There is no callback for filter:%s", new Object[]{target}));
            return;
        }
        Log2.debug("EndpointDiscoveryService", String.format("Listener count for %s is %d", new Object[]{target, Integer.valueOf(listeners.size())}));
        for (DeviceCallback callback : listeners) {
            invokeCallbacks(callback, target, updateType, refreshData);
        }
    }

    /**
     * refreshDevice is applied to a new DeviceCallback built from the given one, not to the
     * registered instance. Removal still uses the original callback, which is the one filterStore
     * holds. NO_CALLBACK_DATA, or error code 1006 in onError, drops the listener;
     * REJECTED_EXCEPTION only logs.
     */
    public final void invokeCallbacks(final DeviceCallback callback, final FilterKey target, final UpdateType updateType, final List<ServiceEndpointData> refreshData) {
        final DeviceCallback callbackToSend = new DeviceCallback(callback);
        WhisperLinkUtil.refreshDevice(callbackToSend);
        CallbackConnectionCache.CallbackResult result = this.callbackRouter.invokeCallback(callbackToSend, new ServiceConnection.ClientCallback<DiscoveryRpc.Iface>() {
            @Override
            public void invoke(DiscoveryRpc.Iface client) throws TException {
                switch (updateType) {
                    case SERVICE_UPDATE:
                        Log2.debug("EndpointDiscoveryService", String.format("Sending service endpoint to the callback:%s, Filter:%s, Snapshot:%s", new Object[]{WhisperLinkUtil.describeDeviceCallback(callbackToSend), target, refreshData}));
                        client.servicesUpdate(target.getFilterMap(), refreshData);
                        return;
                    case REFRESH_COMPLETE:
                        Log2.debug("EndpointDiscoveryService", String.format("Invoking refreshComplete to the callback:%s, Filter:%s", new Object[]{WhisperLinkUtil.describeDeviceCallback(callbackToSend), target}));
                        client.refreshComplete(target.getFilterMap());
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onError(int errorCode) throws TException {
                Log2.info("EndpointDiscoveryService", "Failed to connect to service updated callback: " + errorCode);
                if (errorCode == 1006) {
                    EndpointDiscoveryService.this.removeListenerLocked(target, callback);
                }
            }
        });
        if (result == CallbackConnectionCache.CallbackResult.NO_CALLBACK_DATA) {
            removeListenerLocked(target, callback);
        } else if (result == CallbackConnectionCache.CallbackResult.REJECTED_EXCEPTION) {
            Log2.warning("EndpointDiscoveryService", "RejectedExecutionException when invokeCachedCallbackForDevice for " + WhisperLinkUtil.describeDeviceCallback(callback));
        }
    }

    /**
     * Each call pushes completion back by searchTimeoutMs from now. Example: timed searches at 0 s
     * and 30 s leave a single SearchTask firing at 90 s. A new Timer, with its own thread, is
     * created for every schedule.
     */
    public final void scheduleSearchComplete() {
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        TimerTask searchTask = new SearchTask();
        this.searchTimer = new Timer("ServiceDiscoveryTimer");
        this.searchTimer.schedule(searchTask, (long) searchTimeoutMs);
        Log2.debug("EndpointDiscoveryService", String.format("scheduled search complete, %d", new Object[]{Integer.valueOf(searchTimeoutMs)}));
    }

    /**
     * The router registration is dropped only once the callback has no filter left. Pending
     * registrations with an equal filter and a matching callback are discarded, so they never
     * receive refreshComplete.
     */
    public final void removeListenerLocked(FilterKey target, DeviceCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        synchronized (this.filterStore) {
            this.filterStore.removeFilter(target, callback);
            if (!this.filterStore.hasFilter(callback)) {
                removeListenerQuietly(callback);
            }
        }
        synchronized (this.refreshingExplorerIds) {
            Iterator<ListenerRegistration> iter = this.pendingListeners.iterator();
            while (iter.hasNext()) {
                ListenerRegistration listener = iter.next();
                if (listener.filter.equals(target) && callback.matches(listener.callback)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Rejects the device unless it matches locally or remotely as the filter asks. When the filter
     * names explorers, keys keeps those the device has routes for, and the first available one
     * moves to the front of the requested list, which becomes orderedKeys. Example: requested [a,
     * b, c] with routes {b, c} gives keys [b, c] and orderedKeys [b, a, c].
     */
    public final FilterResult applyFilter(FilterKey filter, Device2 device, List<String> excludeKeys, boolean isRefresh) {
        List<String> activeTransports;
        if (filter.isLocalOnly()) {
            if (!filter.matchesLocal(device, this.localDevice)) {
                return new FilterResult();
            }
        } else if (!filter.matchesRemote(device, this.localDevice)) {
            return new FilterResult();
        }
        List<String> requestedTransports = filter.getExplorerIds();
        if (!requestedTransports.isEmpty()) {
            activeTransports = new ArrayList(requestedTransports);
            // Walking backwards lets remove(j) shift only elements already checked, so none is
            // skipped.
            int j = activeTransports.size() - 1;
            while (true) {
                if (j < 0) {
                    break;
                } else if (!device.getRoutes().containsKey(activeTransports.get(j))) {
                    activeTransports.remove(j);
                }
                j--;
            }
            // A single requested explorer needs no reordering, and with none available there is
            // nothing to move.
            if (requestedTransports.size() > 1 && !activeTransports.isEmpty()) {
                requestedTransports.remove(activeTransports.get(0));
                requestedTransports.add(0, activeTransports.get(0));
            }
        } else {
            // Without requested explorers every route key counts, and orderedKeys stays the empty
            // requested list.
            activeTransports = new ArrayList(device.getRoutes().keySet());
        }
        FilterResult result = new FilterResult();
        FilterResult.setValid(result, true);
        FilterResult.setOrderedKeys(result, requestedTransports);
        FilterResult.setKeys(result, activeTransports);
        // On a refresh, excludedKeys is the set of keys not among excludeKeys. Example: keys [b,
        // c] with excludeKeys [b] gives [c].
        if (isRefresh) {
            FilterResult.setExcludedKeys(result, new ArrayList(activeTransports));
            for (int i = FilterResult.getExcludedKeys(result).size() - 1; i >= 0; i--) {
                if (excludeKeys.contains(FilterResult.getExcludedKeys(result).get(i))) {
                    FilterResult.getExcludedKeys(result).remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Works per filter on a working list built from the cached one. A lost result removes the
     * device's entry. A found result adds an entry if the filter passes. A device change or new
     * routes re-evaluate the device against the service whose sid equals the filter's account id.
     * All of this runs under the filterStore lock.
     */
    public void onServicesUpdated(List<DiscoveryManager2.MergeResult> mergeResults) {
        synchronized (this.filterStore) {
            for (FilterKey filter : this.filterStore.getKeys()) {
                boolean listAltered = false;
                List<ServiceEndpointData> services = new ArrayList();
                services.addAll(this.filterStore.getServices(filter));
                List<ServiceEndpointData> dataToAdd = new ArrayList();
                for (DiscoveryManager2.MergeResult result : mergeResults) {
                    if (result.getLost().containsKey(filter.getAccountId())) {
                        listAltered |= removeServiceById(services, result.getMatch().getDevice().getUuid()) != null;
                    } else {
                        ServiceEndpointData newData;
                        boolean alreadyAvailable;
                        ServiceDescription serviceDescription = result.getFound().get(filter.getAccountId());
                        if (serviceDescription != null) {
                            FilterResult filterResult = applyFilter(filter, result.getMatch().getDevice(), result.getRoutes(), false);
                            if (FilterResult.isValid(filterResult)) {
                                services.add(new ServiceEndpointData(result.getMatch().getDevice(), serviceDescription, FilterResult.getOrderedKeys(filterResult)));
                                listAltered = true;
                            }
                        } else if (result.isDeviceChanged() || !result.getRoutes().isEmpty()) {
                            for (ServiceDescription desc : result.getMatch().getServices()) {
                                if (desc.getSid().equals(filter.getAccountId())) {
                                    serviceDescription = desc;
                                    break;
                                }
                            }
                            if (serviceDescription != null) {
                                // The old entry is removed first, and its presence switches
                                // applyFilter into refresh mode, comparing the device's active
                                // transports against this result's routes.
                                ServiceEndpointData existingData = removeServiceById(services, result.getMatch().getDevice().getUuid());
                                listAltered |= existingData != null;
                                FilterResult refreshResult = applyFilter(filter, result.getMatch().getDevice(), result.getRoutes(), existingData != null);
                                if (FilterResult.isValid(refreshResult)) {
                                    newData = new ServiceEndpointData(result.getMatch().getDevice(), serviceDescription, FilterResult.getOrderedKeys(refreshResult));
                                    // Example: device D had an entry and all its active transports
                                    // are in the result's routes, so excludedKeys is empty and D
                                    // goes to dataToAdd. If D also had a transport outside those
                                    // routes, it would be re-added directly.
                                    if (existingData == null || !FilterResult.getExcludedKeys(refreshResult).isEmpty()) {
                                        alreadyAvailable = false;
                                    } else {
                                        alreadyAvailable = true;
                                    }
                                    if (alreadyAvailable) {
                                        dataToAdd.add(newData);
                                    } else {
                                        services.add(newData);
                                    }
                                    listAltered = true;
                                }
                            } else {
                                // No service on the device matches this filter's account, so the
                                // result is skipped.
                                continue;
                            }
                        } else {
                            // Nothing about this device changed for the filter, so the result is
                            // skipped.
                            continue;
                        }
                    }
                }
                // Filters whose list did not change get no notification and keep their cached
                // list.
                if (listAltered) {
                    // Notify first without the re-added services, then with them.
                    if (!dataToAdd.isEmpty()) {
                        List<ServiceEndpointData> listeners = new ArrayList();
                        listeners.addAll(services);
                        notifyServiceUpdate(filter, listeners);
                        services.addAll(dataToAdd);
                    }
                    notifyServiceUpdate(filter, services);
                }
            }
        }
    }

    /**
     * Removes only the first entry whose device uuid equals deviceId, and returns it, or null when
     * none matches.
     */
    public static ServiceEndpointData removeServiceById(List<ServiceEndpointData> services, String deviceId) {
        for (int i = 0; i < services.size(); i++) {
            if (deviceId.equals(services.get(i).getDevice().getUuid())) {
                return services.remove(i);
            }
        }
        return null;
    }

    @Override
    public ServiceDescription createChannel() {
        return endpointDescription;
    }

    @Override
    public Object getSelf() {
        return this;
    }

    @Override
    public Class<?>[] getCallbackClasses() {
        return new Class[]{DiscoveryRpc.class};
    }

    @Override
    public TProcessor getProcessor() {
        return new FilterServiceProcessor<>(this);
    }
}
