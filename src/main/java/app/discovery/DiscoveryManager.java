/*
 * Drives the discovery agents registered with the platform core manager and keeps the shared
 * DiscoveryStore in step with what they report. Start, stop, re-announce and network events fan
 * out to every agent, while search and discoverable requests resolve a null id list to all agent
 * aliases, collect the names that failed, and throw IllegalStateException if any did. As the
 * DiscoveryListener, it applies device and service additions and removals to the store and passes
 * the changes on to the RegistrarService host. Devices reached through a connection must carry
 * exactly one route, and their services are exchanged by a ServiceExchangeTask on a background
 * executor, with exchangingIds allowing only one exchange per device UUID at a time.
 */
package app.discovery;

import com.amazon.whisperlink.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.NetworkEvent;
import app.connection.WPDeviceUtil;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ResultCode;
import app.discovery.rpc.ServiceDescription;
import platform.core.PlatformCoreManager;
import exchange.ServiceExchanger;
import dispatch.ServiceDispatcher;

import org.apache.thrift.TException;


/**
 * Manages explorers, services and devices.
 */
public class DiscoveryManager implements DiscoveryListener
{
    /**
     * Registrar service end point
     */
    public final RegistrarService host;

    /**
     * Dispatcher that forwards events to the relevant explorers.
     */
    public final ServiceDispatcher dispatcher;

    /**
     * Store of the discovered devices and their services.
     */
    public final DiscoveryStore records;

    /**
     * State shared across the explorers.
     */
    public DiscoveryManager2 explorerState;

    /**
     * Devices whose services are currently being exchanged.
     */
    public final Set<String> exchangingIds;

    /**
     * records is taken from the container's own store, so this manager and the host read and write
     * one DiscoveryStore. exchangingIds is a synchronized set because exchange tasks add and
     * remove UUIDs from executor threads.
     */
    public DiscoveryManager(final RegistrarService containerService, final EndpointDiscoveryService endpoints)
    {
        this.host = containerService;
        this.records = containerService.getServiceStore();
        this.dispatcher = new ServiceDispatcher(this);
        this.exchangingIds = Collections.synchronizedSet(new HashSet());
        this.explorerState = new DiscoveryManager2(endpoints);
    }

    public void startExplorers()
    {
        Log2.debug("DiscoveryManager", "starting explorers");
        Log2.perf("DiscoveryManager", "DiscoveryManager_Start", "Perf Logging", Log2.Perf.Phase.START);
        // The dispatcher starts before any agent's discover call; stopExplorers stops it last.
        this.dispatcher.start();

        getManager().resetAccount();

        final List<DiscoveryAgent> list = new ArrayList();
        // Pending changes are taken once and the same change set goes to every agent.
        final ServiceChangeSet update = this.host.getAnnouncer().takePending();
        Log2.debug("DiscoveryManager", "update=" + update);

        for (final DiscoveryAgent ext : this.getExplorers())
        {
            try
            {
                ext.discover(this, this.host, update);
            }
            catch (NotSupportedException ex)
            {
                Log2.warn("DiscoveryManager", "Failed to start an explorer: " + ext.getAlias(), ex);
                list.add(ext);
            }
        }

        // Explorers that failed to start are removed from the platform.
        final PlatformCoreManager manager = PlatformCoreManager.getCurrentInstance();
        // Removal waits until the loop over getExplorers has finished, and each failed agent is
        // removed by its alias.
        for (final DiscoveryAgent explorer : list)
        {
            manager.removeEndpoint(explorer.getAlias());
        }

        Log2.perf("DiscoveryManager", "DiscoveryManager_Start", "Perf Logging", Log2.Perf.Phase.END);
    }

    public void stopExplorers(boolean transientShutdown)
    {
        Log2.debug("DiscoveryManager", "Stopping explorers");
        // stopExplorer catches every Throwable, so one agent that fails to stop does not keep the
        // others running. Shared state is stopped next and the dispatcher last.
        for (final DiscoveryAgent expl : this.getExplorers())
        {
            this.stopExplorer(expl, transientShutdown);
        }

        this.getManager().stop();
        dispatcher.stop();
    }

    public final void stopExplorer(final DiscoveryAgent explorer, boolean transientShutdown)
    {
        try
        {
            if (explorer != null)
            {
                // The transientShutdown flag is passed straight through.
                explorer.stopExplorer(transientShutdown);
            }
        }
        catch (Throwable t)
        {
            Log2.error("DiscoveryManager", "Fail to stop the explorer", t);
        }
    }

    public void reAnnounceRecords(boolean updateExisting)
    {
        // Changes are taken and the shared state is told about the network change before any agent
        // applies the update.
        final ServiceChangeSet update = this.host.getAnnouncer().takePending();
        Log2.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update);

        this.explorerState.onNetworkChanged();
        for (final DiscoveryAgent expl : this.getExplorers())
        {
            try
            {
                // Each agent's failure is logged and skipped, so the rest still receive the
                // update.
                expl.applyChanges(update, updateExisting);
            }
            catch (Exception ex)
            {
                String msg;
                // A null agent would already have thrown NullPointerException in applyChanges, and
                // that is caught above; this check only keeps the log message from failing too.
                if (expl != null)
                {
                    msg = expl.getAlias();
                }
                else
                {
                    msg = "null";
                }
                msg = "Explorer " + msg + " failed adding discovery record for " + update.added;
                Log2.warn("DiscoveryManager", msg, ex);
            }
        }
    }

    public void onNetworkEvent(NetworkEvent nwe)
    {
        Log2.debug("DiscoveryManager", "onNetworkEvent " + nwe.toString());
        // Names are collected first and removed from the dispatcher after every agent has seen the
        // event.
        final Set<String> removeSet = new HashSet();
        final Collection<DiscoveryAgent> explorers = this.getExplorers();
        this.explorerState.onNetworkEvent(nwe);
        for (final DiscoveryAgent expl : explorers)
        {
            expl.onNetworkChanged(nwe);
            // Every agent is told about the change, but any agent whose name the event does not
            // affect is also dropped from the dispatcher.
            if (!nwe.affects(expl.getName()))
            {
                removeSet.add(expl.getName());
            }
        }

        // Explorers whose channel is not covered by the event are removed from the dispatcher.
        for (final String explorerName : removeSet)
        {
            this.dispatcher.removeExplorer(explorerName);
        }
    }

    /**
     * Every requested agent is tried before failures are reported, so some agents may already be
     * discoverable when this throws.
     */
    public void startDiscoverable(int discoveryMode, final List<String> explorersId) throws IllegalStateException
    {
        final Set<String> failedExplorers = this.setDiscoverable(this.resolveIds(explorersId));
        this.checkNoFailures(failedExplorers, "Start discoverable");
    }
    
    /**
     * Starts a search on the given explorers.
     * @param uid Explorer ids; null means all explorers.
     */
    public void startSearch(ServiceDescription sd, final List<String> uid, final boolean explicitSearch) throws IllegalStateException
    {
        // The search descriptor sd is not passed to the explorers; only the ids and the explicitSearch
        // flag are used.
        final Set<String> failedExplorers = this.searchExplorers(this.resolveIds(uid), explicitSearch);
        this.checkNoFailures(failedExplorers, "Start search");
    }
    
    /**
     * A name with no agent is recorded as given, while an agent that throws is recorded by its
     * alias. For example, names [a, b] with no agent b and agent a throwing gives {alias of a, b}.
     */
    public final Set<String> searchExplorers(final List<String> names,final boolean explicitSearch)
    {
        final Set<String> failedNames = new HashSet();
        for (final String explorerName : names)
        {
            final DiscoveryAgent expl = this.getExplorer(explorerName);
            if (expl != null)
            {
                try
                {
                    expl.search(explicitSearch);
                }
                catch (Throwable err)
                {
                    Log2.debug("DiscoveryManager", "Fail to search on explorer, explorer id=" + expl.getAlias());
                    failedNames.add(expl.getAlias());
                }
            }
            else
            {
                failedNames.add(explorerName);
            }
        }

        return failedNames;
    }

    /**
     * Stops the search on the given explorers.
     * @param explorersId Explorer ids; null means all explorers.
     */
    public void stopSearch(final List<String> explorersId) throws IllegalStateException
    {
        final Set<String> failedExplorers = this.stopSearchExplorers(this.resolveIds(explorersId));
        this.checkNoFailures(failedExplorers, "Stop search");
    }

    public void stopDiscoverable(final List<String> explorersId) throws IllegalStateException
    {
        final Set<String> explorers = this.clearDiscoverable(this.resolveIds(explorersId));
        this.checkNoFailures(explorers, "Stop discoverable");
    }

    /**
     * For example, failures {b} with "Start search" throw "Start search failed on explorers,
     * explorers ids=[b]"; an empty set returns normally.
     */
    public final void checkNoFailures(final Set<String> failedExplorers, final String operation) throws IllegalStateException
    {
        if (!failedExplorers.isEmpty())
        {
            final String toThrow = operation + " failed on explorers, explorers ids=" + failedExplorers;
            throw new IllegalStateException(toThrow);
        }
    }

    /**
     * Passes the given services to the {@link ServiceDispatcher} for announcing.
     * 
     * @param list
     *            The new set of services to announce.
     */
    public void announceDevices(List<ServiceDescription> list)
    {
        dispatcher.announce(list);
    }

    /**
     * Notifies the host that the explorer completed discovery.
     * 
     * @param ext
     *            Explorer that completed discovery.
     */
    @Override
    public void onDiscoveryComplete(final DiscoveryAgent ext)
    {
        host.notifyDiscoveryComplete(ext);
    }

    /**
     * Removes a lost service from the records and notifies the host if it was removed.
     * 
     * @param service
     *            Service that was lost.
     * @param device
     *            Device of this service.
     */
    @Override
    public void onServiceRemoved(final DiscoveryAgent ext, final ServiceDescription service, final Device2 device)
    {
        Log2.debug("DiscoveryManager", "serviceLost: device=" + device.getUuid() + ", service=" + service.getSid() + ", explorer=" + ext.getAlias());

        // The host is told only when removeService returns true.
        if (records.removeService(device.getUuid(), service.getSid()))
        {
            host.notifyServiceLost(ext, service, device);
        }
    }

    /**
     * Notifies the host that the explorer's discoverable step is complete.
     * 
     * @param ext
     *            Explorer that made discovery progress.
     */
    @Override
    public void onDiscoverableComplete(final DiscoveryAgent ext)
    {
        host.notifyDiscoverableComplete(ext);
    }

    /**
     * Adds a device that has been discovered.
     * 
     * @param explorer
     *            Explorer that discovered the device.
     * @param device
     *            Device being added.
     */
    @Override
    public boolean onDeviceAdded(final DiscoveryAgent explorer, final Device2 device)
    {
        boolean changed = false;

        // A local device is ignored and the method returns false.
        if (!WhisperLinkUtil.isLocalDevice(device))
        {
            List<ServiceDescription> oldDeviceServices = null;
            // Check for any duplicates. We use CDS ID as the identifying factor
            // for duplicates
            List<Device2> deviceList = this.records.listDevices(true);

            // If the device already stored under the same CDS id is of the type checked below, it
            // is removed here and its services are moved to the new device.
            Device2 duplicateDevice = WPDeviceUtil.findDeviceByCdsId(deviceList, device.getCdsId());
            
            if (null == duplicateDevice)
            {
                // No Duplicates - we are OK to proceed here.
            }
            else
            {
                /*
                 * Only a duplicate of the WhisperCast display type is removed
                 * and its services transferred; other duplicates are logged.
                 */
                if (duplicateDevice.getDeviceType() == ResultCode.CODE_8.getValue() /* WhisperCast display type; the enum lost its names */)
                {
                    Log2.info("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services");
                    // Services are read under the duplicate's UUID before the duplicate is
                    // removed, since removal drops stored services.
                    oldDeviceServices = this.records.getServices(duplicateDevice.getUuid());
                    // This removal sends the host a service-lost notice for each old service and a
                    // discovery change, before the new device is added.
                    this.onDeviceRemoved(explorer, duplicateDevice);
                }
                else
                {
                    Log2.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device=" + WhisperLinkUtil.describeDeviceInfo(device) + " duplicate=" + WhisperLinkUtil.describeDeviceInfo(duplicateDevice));
                }
            }
            
            // The return value decides both the access check and whether the transferred services
            // are replayed. If addDevice reports no change, the services read from the removed
            // duplicate are not re-added.
            changed = this.records.addDevice(explorer, device);
            
            Log2.info("DiscoveryManager", "deviceFound(): uuid=" + WhisperLinkUtil.describeDeviceInfo(device) + " explorer=" + explorer.getAlias() + " updated=" + changed);
            
            if (changed)
            {
                this.host.checkAccess(explorer, device);
                
                // Report the transferred services on the new device
                if (null != oldDeviceServices)
                {
                    // Each transferred service goes through onServiceAdded, so it is stored under
                    // the new device and the host is notified as for a fresh discovery.
                    for (ServiceDescription serviceDescription : oldDeviceServices)
                    {
                        Log2.debug("DiscoveryManager", "service transferred: device=" + WhisperLinkUtil.describeDeviceInfo(device) + ", service=" + serviceDescription.getSid());
                        this.onServiceAdded(explorer, serviceDescription, device);
                    }
                }
                
            }
        }
        else
        {
            Log2.verbose("DiscoveryManager", "Local device re-discovered again! This should not happen");
        }

        return changed;
    }

    /**
     * Removes a device from the discovery manager and fires the appropriate
     * callbacks.
     * 
     * @param explorer
     * @param device
     */
    @Override
    public void onDeviceRemoved(final DiscoveryAgent explorer, final Device2 device)
    {
        // Services are read before the device is removed, so the lost notices below can still list
        // them.
        List<ServiceDescription> services = records.getServices(device.getUuid());
        boolean remove = records.removeDevice(explorer, device);

        Log2.debug("DiscoveryManager", "deviceLost(): uuid=" + WhisperLinkUtil.describeDeviceInfo(device) + " explorer=" + explorer.getAlias() + " updated=" + remove);

        if (remove)
        {
            // A device with no stored services returns null here; only the device-level change is
            // reported then.
            if (services != null)
            {
                for (ServiceDescription s : services)
                {
                    this.host.notifyServiceLost(explorer, s, device);
                }
            }
            this.host.onDiscoveryChanged(explorer, device);
        }
    }

    /**
     * Adds a service that has been discovered.
     * 
     * @param explorer
     *            Explorer that discovered the service.
     * @param service
     *            Service being added.
     * @param device
     *            Device of this service.
     */
    @Override
    public void onServiceAdded(final DiscoveryAgent explorer, final ServiceDescription service, final Device2 device)
    {
        // The service is stored first and the host notified either way; the store's result is not
        // checked.
        records.addService(service, device);

        host.notifyServiceAdded(explorer, service, device);
    }

    /**
     * Clears the external devices from the records and from each explorer.
     */
    public void clearExternalDevices()
    {
        Log2.debug("DiscoveryManager", "clearExternalDevices()");
        // The records are cleared first. Each agent is then looked up again by alias, and any
        // agent that cannot be found is skipped.
        records.clearExternalDevices();
        for (String explorerId : getExplorerIds())
        {
            DiscoveryAgent explorer = getExplorer(explorerId);
            if (explorer != null)
            {
                explorer.reset();
            }
        }
    }

    /**
     * Fetches the device from the records.
     * 
     * @param deviceUuid
     *            Device UUID.
     * @return Device descriptor.
     * @throws TException
     */
    public Device2 fetchDevice(final String deviceUuid) throws TException
    {
        return records.getDevice(deviceUuid, true);
    }
    
    @Override
    public DiscoveryManager2 getManager()
    {
        return this.explorerState;
    }

    /**
     * Looks up the device in the records.
     * 
     * @param deviceUuid
     *            Device UUID.
     */
    public Device2 getCachedDevice(String deviceUuid)
    {
        return records.getDeviceById(deviceUuid);
    }

    /**
     * The store of discovered devices and services.
     */
    @Override
    public DiscoveryStore getStore()
    {
        return this.records;
    }

    /**
     * Explorer by name. ({@code Nullable})
     * 
     * @param name
     *            Name of explorer. Accepts null.
     */
    public DiscoveryAgent getExplorer(final String name)
    {
        // A null or blank name returns null without asking the platform, so callers count it as a
        // failed name.
        if (CommonUtils.isBlank(name))
        {
            return null;
        }

        return PlatformCoreManager.getCurrentInstance().getEndpoint(name);
    }

    /**
     * Aliases of all explorers.
     */
    public List<String> getExplorerIds()
    {
        final Collection<DiscoveryAgent> explorers = this.getExplorers();
        final List<String> toRet = new ArrayList(explorers.size());

        for (final DiscoveryAgent explorer : explorers)
        {
            String alias;
            alias = explorer.getAlias();

            toRet.add(alias);
        }

        return toRet;
    }

    public final List<String> resolveIds(final List<String> ids)
    {
        // Only null means all agents. An empty list means none, so the bulk operations do nothing
        // and succeed.
        return ids == null ? this.getExplorerIds() : ids;
    }

    /**
     * All explorers.
     */
    public Collection<DiscoveryAgent> getExplorers()
    {
        return PlatformCoreManager.getCurrentInstance().getAllEndpoints();
    }
    
    /**
     * Makes the given explorers discoverable.
     * 
     * @param explorerNames
     *            The names of the explorers to be used.
     * @return the names of the explorers that failed.
     */
    public final Set<String> setDiscoverable(final List<String> explorerNames)
    {
        return this.applyDiscoveryMode(explorerNames, true);
    }

    public final Set<String> clearDiscoverable(final List<String> explorerNames)
    {
        return this.applyDiscoveryMode(explorerNames, false);
    }
    
    public final Set<String> stopSearchExplorers(final List<String> explorerNames)
    {
        // Failures here are recorded by the requested name, whether the agent is missing or
        // stopSearch threw.
        final Set<String> failedExplorerNames = new HashSet();
        for (final String explorerName : explorerNames)
        {
            final DiscoveryAgent expl = this.getExplorer(explorerName);
            if (expl != null)
            {
                try
                {
                    expl.stopSearch();
                }
                catch (Throwable ex)
                {
                    Log2.error("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerName, ex);
                    failedExplorerNames.add(explorerName);
                }
            }
            else
            {
                failedExplorerNames.add(explorerName);
            }
        }

        return failedExplorerNames;
    }
    
    public final Set<String> applyDiscoveryMode(final List<String> explorerNames, final boolean makeDiscoverable)
    {
        // Holds the shared loop for setDiscoverable and clearDiscoverable, where the flag chooses
        // start or stop. Every requested name is attempted, and failures are returned by requested
        // name.
        final Set<String> failedExplorerNames = new HashSet();
        for (final String explorerName : explorerNames)
        {
            final DiscoveryAgent expl = this.getExplorer(explorerName);
            if (expl != null)
            {
                try
                {
                    if (makeDiscoverable)
                    {
                        expl.startDiscoverable();
                    }
                    else
                    {
                        expl.stopDiscoverable();
                    }
                }
                catch (Throwable ex)
                {
                    Log2.error("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerName, ex);
                    failedExplorerNames.add(explorerName);
                }
            }
            else
            {
                // This is an error.
                failedExplorerNames.add(explorerName);
            }
        }

        return failedExplorerNames;
    }

    /**
     * Returns the first agent, in the platform's iteration order, that is a NetworkScope and whose
     * name equals the channel; returns null if none matches.
     */
    public final NetworkScope findExplorerOfKind(String channel)
    {
        NetworkScope explorer = null;
        Collection<DiscoveryAgent> explorers = this.getExplorers();

        for (DiscoveryAgent e : explorers)
        {
            if (e instanceof NetworkScope && e.getName().equals(channel))
            {
                explorer = (NetworkScope)e;
                break;
            }
        }

        return explorer;
    }
    
    /**
     * Finds all the explorers given the channel string.
     */
    public Set<DiscoveryAgent> getExplorersForChannel(final String channel)
    {
        final Collection<DiscoveryAgent> explorers = this.getExplorers();
        final Set<DiscoveryAgent> toRet = new HashSet(explorers.size() * 2);

        for (final DiscoveryAgent exp : explorers)
        {
            // Compares with channel.equals, so a null channel throws NullPointerException.
            if (channel.equals(exp.getName()))
            {
                toRet.add(exp);
            }
        }

        return toRet;
    }

    public void processConnectionDevice(final Device2 device, final String callerIdentifier)
    {
        // Validation guarantees exactly one route, so the first key of the routes map below is the
        // device's only channel.
        if (!this.isValidDevice(device))
        {
            return;
        }
        
        final String channel = device.getRoutes().keySet().iterator().next();

        final Set<DiscoveryAgent> explorers = this.getExplorersForChannel(channel);
        // A channel served by no agent is logged and the device dropped without any exchange.
        if (explorers.size() == 0)
        {
            Log2.info("DiscoveryManager", "Could not process device found from connection as channel :" + channel + " is not related to any explorer.");
            return;
        }

        DiscoveryAgent firstExplorer = null;

        /*
         * For the inet channel with several explorers, the one aliased "mdns"
         * is preferred; without it the last explorer iterated is used.
         */
        if(explorers.size() > 1 && "inet".equals(channel))
        {
            for (DiscoveryAgent e : explorers)
            {
                firstExplorer = e;
                if("mdns".equals(e.getAlias()))
                {
                    break;
                }
            }
        }
        else
        {
            // With a single agent, or a channel other than "inet", the first agent from the
            // HashSet's unspecified order is used.
            firstExplorer = explorers.iterator().next();
        }
        
        final ServiceExchangeTask sec = new ServiceExchangeTask(device, firstExplorer, callerIdentifier, channel);
        // The exchange runs on the executor, so this method returns before any services are
        // exchanged.
        BridgeExecutor.execute("DiscoveryManager_SvcExchng", sec);
    }

    public final boolean isValidDevice(Device2 device)
    {
        // The null check must come first because every later check dereferences the device. Each
        // rejection adds one to its own counter metric and returns false.
        if (null == device)
        {
            Log2.metric(null, "DEVICE_FROM_CONNECTION_NULL", Log2.Metrics.MetricType.COUNTER, 1.0);
            Log2.warning("DiscoveryManager", "Remote device is null");
            return false;
        }

        if (null == device.getUuid())
        {
            Log2.metric(null, "DEVICE_FROM_CONNECTION_NO_UUID", Log2.Metrics.MetricType.COUNTER, 1.0);
            Log2.warning("DiscoveryManager", "Remote device has no UUID");
            return false;
        }

        if (device.getRoutesSize() == 0)
        {
            Log2.metric(null, "DEVICE_FROM_CONNECTION_NO_ROUTES", Log2.Metrics.MetricType.COUNTER, 1.0);
            Log2.warning("DiscoveryManager", "Remote device has no routes :" + device.getUuid());
            return false;
        }

        // For example, two routes are rejected here and zero routes above; only exactly one
        // passes.
        if (device.getRoutesSize() != 1)
        {
            Log2.metric(null, "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", Log2.Metrics.MetricType.COUNTER, 1.0);
            Log2.warning("DiscoveryManager", "Remote device has multiple routes :" + WhisperLinkUtil.describeRoutes(device.getRoutes()));
            return false;
        }

        return true;
    }

    /**
     * The task reads the outer manager's records and exchangingIds and passes the manager itself
     * as listener to the exchanger.
     */
    public class ServiceExchangeTask implements Runnable
    {
        @Override
        public void run()
        {
            // add returns false when the UUID is already present, so a second task for the same
            // device returns at once while the first is still running.
            if (!exchangingIds.add(this.device.getUuid()))
            {
                Log2.info("DiscoveryManager", "Services already being exchanged for :" + this.device.getUuid());
                return;
            }

            try
            {
                DeviceServices services = ServiceExchanger.exchange(this.device, this.caller, DiscoveryManager.this.records,
                                                                DiscoveryManager.this, this.explorer, false);
                // The fallback exchange runs only when the primary exchange returns null; if both
                // return null, nothing is merged.
                if (services == null)
                {
                    services = ServiceExchanger.exchangeFallback(this.device, DiscoveryManager.this, this.channel,
                                                              this.explorer, DiscoveryManager.this.records);
                }
                
                if(services != null)
                {
                    // findExplorerOfKind may return null when no NetworkScope agent matches the
                    // channel, and that null is passed on unchanged.
                    DiscoveryManager.this.getManager().mergeMatch(findExplorerOfKind(channel), services);
                }
            }
            finally
            {
                // Removal in finally frees the UUID even if an exchange throws, so a later task
                // for the same device can still run.
                exchangingIds.remove(this.device.getUuid());
            }
        }

        public ServiceExchangeTask(final Device2 device, final DiscoveryAgent explorer, final String caller, final String channel)
        {
            this.explorer = explorer;
            this.device = device;
            this.caller = caller;
            this.channel = channel;
        }

        public final DiscoveryAgent explorer;
        public final Device2 device;
        public final String caller;
        public final String channel;
    }
}
