/*
 * Runs the local registrar that tracks local services, startable services and callback endpoints,
 * and answers discovery RPCs about devices and their services. Services enter through
 * registerSystemService, addAnnouncedServices/installServices (startable entries waiting in
 * pendingServices), registerService or registerCallback. All of these paths end in
 * registeredServices and, for most of them, in the serviceStore discovery records. startAndWait
 * blocks on a pending endpoint's monitor until registerService for that sid notifies it. Discovery
 * work is handed to discoveryEngine, and change events fan out through callbackRegistry to
 * RegistrarCallback listeners. Re-announcement runs only after startAnnouncing and stops after
 * stopService.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.Log2.Metrics.MetricType;
import app.connection.Log2.Metrics.MetricsContext;
import app.connection.Log2.Perf.Phase;
import app.connection.NetworkEvent;
import app.connection.ServiceConnection.ClientCallback;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionInfo;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DiscoveryFilter;
import app.discovery.rpc.DiscoveryRpc;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.EncryptionType;
import app.discovery.rpc.RegistrarCallback;
import app.discovery.rpc.ServiceDescription;
import app.discovery.rpc.ServiceProcessor;
import app.session.SessionManager;
import platform.ServiceRegistry;
import platform.core.CacheAwareService;
import platform.core.PlatformCoreManager;
import platform.whitelist.WhitelistPlugin;
import transport.http.CacheTransport;
import transport.http.TokenStore;
import transport.http.TransportFactory;
import transport.http.TransportManager;
import transport.http.TransportManager.ApiLevel;
import transport.http.LayeredTransport;
import transport.http.WhisperLinkTransport;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class RegistrarService extends CacheAwareService implements DiscoveryService {

    /**
     * Descriptor returned by createChannel, built once by initTemplates in the static initializer.
     */
    public static ServiceDescription registrarDescription = null;
    /**
     * Base for callback descriptors: hidden access level and priority 1. createServiceDescription
     * deep-copies it, so the template itself is never modified.
     */
    public static ServiceDescription templateDescription = null;

    /**
     * Route keys ("inet", "cloud") that cause isCallbackAllowed to suppress removal callbacks for
     * reserved services.
     */
    public static final Set<String> reservedTransports = new HashSet<String>();

    public PendingChanges announcer;

    /**
     * Discovery records per device uuid; local services are stored under the local device and
     * removed by removeDiscoveryRecord.
     */
    public DiscoveryStore serviceStore = null;

    public EndpointDiscoveryService discoveryManager;

    public DiscoveryManager discoveryEngine;

    public boolean announcing;

    public int deviceChangeCount;

    public Device2 lastDevice;

    /**
     * Startable services keyed by sid, filled by installServices; registerService and startAndWait
     * both synchronize on these endpoint objects.
     */
    public Map<String, DescribedEndpoint> pendingServices;

    /**
     * Filled by cacheDescriptions, keyed by endpoint id; null entries in the input are skipped.
     */
    public Map<String, Endpoint> pendingServiceInfos;

    /**
     * Sids registered through registerSystemService; these sids can never be registered by others
     * or deregistered.
     */
    public Map<String, ServiceDescription> systemServices;

    /**
     * Services registered through the non-pending branch of registerService; getServicesByDevice
     * appends them for the local device.
     */
    public Map<String, ServiceDescription> remoteServices;

    /**
     * Every live registration keyed by sid, holding its explorers, locality and owning app id;
     * startAndWait treats presence here as "launched".
     */
    public Map<String, ServiceEntry> registeredServices;

    /**
     * tracks the services that are being started
     */
    public Set<String> startingServices;

    /**
     * Guarded by synchronizing on the set itself, because HashSet is not thread-safe while the
     * other maps are concurrent.
     */
    public CallbackConnectionCache callbackRegistry;

    /**
     * Shared RegistrarCallback client factory; its monitor also guards callbackCounter in
     * nextCallbackId.
     */
    public static RegistrarCallback.Factory.Impl callbackFactory =
            new RegistrarCallback.Factory.Impl();

    /**
     * Static, so callback ids stay unique across all instances; incremented only inside
     * nextCallbackId under the callbackFactory lock.
     */
    public static volatile long callbackCounter = 0;

    static {
        // Templates must exist before any instance calls createServiceDescription or
        // createChannel.
        initTemplates();
        initReservedTransports();
    }

    public static void initReservedTransports() {
        Set<String> reserved = reservedTransports;
        reserved.add("inet");
        reserved.add("cloud");
    }

    public static void initTemplates() {
        registrarDescription = WhisperLinkUtil.createRegistrarDescriptor();

        templateDescription = new ServiceDescription();
        templateDescription.accessLevel = AccessLevel.HIDDEN.getValue();
        templateDescription.priority = 1;
    }

    public RegistrarService()
    {
        // Construction order matters: callbackRegistry must exist before discoveryManager, which
        // in turn must exist before discoveryEngine, since each constructor receives the one
        // before it.
        announcer = new PendingChanges();
        serviceStore = new DiscoveryStore();
        pendingServices = new ConcurrentHashMap<String, DescribedEndpoint>();
        pendingServiceInfos = new ConcurrentHashMap<String, Endpoint>();
        systemServices = new ConcurrentHashMap<String, ServiceDescription>();
        remoteServices = new ConcurrentHashMap<String, ServiceDescription>();
        registeredServices = new ConcurrentHashMap<String, ServiceEntry>();
        startingServices = new HashSet<String>();
        // getCallbackClasses is called here from the constructor, so the registry accepts
        // RegistrarCallback and DiscoveryRpc listeners.
        callbackRegistry = new CallbackConnectionCache(getCallbackClasses());
        discoveryManager = new EndpointDiscoveryService(this,callbackRegistry);
        discoveryEngine = new DiscoveryManager(this,discoveryManager);
        announcing = false;
        deviceChangeCount = 0;
        lastDevice = null;
    }

    @Override
    public Class<?>[] getCallbackClasses() {
        return new Class[] {RegistrarCallback.class,DiscoveryRpc.class};
    }

    /**
     * Registers a service under this process's own package name. If the announcer reports the
     * description as a change, a re-announce is posted asynchronously; the discovery record and
     * both maps are updated either way.
     */
    public void registerSystemService(ServiceDescription description, List<String> explorers){
        if(announcer.addService(description)){
            Log2.error("RegistrarService","The code should never reach here, please file a bug");
            scheduleReAnnounce(false);
        }
        addDiscoveryRecord(description);

        systemServices.put(description.getSid(),description);

        putRegisteredService(explorers,description,PlatformCoreManager.getCurrentInstance().getPackageName());

    }

    /**
     * Exact string match against this process's registry name; an empty list returns false, so the
     * entry is then not treated as local by openServiceTransport.
     */
    public final boolean containsLocalApp(List<String> explorers) {
        String localName = ServiceRegistry.getInstance().getName();
        for(String explorer:explorers){
            if(explorer.equals(localName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites any existing entry for the same sid; local is computed once here and not
     * refreshed later.
     */
    public final void putRegisteredService(List<String> explorers, ServiceDescription description,String appId) {
        Log2.debug("RegistrarService", String.format("Registering service %s from package %s", description.getSid(),appId));
        registeredServices.put(description.getSid(),new ServiceEntry(description,explorers,containsLocalApp(explorers),appId));
    }

    public final void addDiscoveryRecord(ServiceDescription description) {
        serviceStore.addService(description,WhisperLinkUtil.getLocalDevice(false));
    }

    /**
     * Returns a placeholder whose sid is "SERVICE_UNKNOWN" instead of null when the local device
     * has no such service.
     */
    public ServiceDescription getServiceDescription(String serviceId) throws TException {
        ServiceDescription description = serviceStore.getService(WhisperLinkUtil.getLocalUuid(),serviceId);
        if (description == null) {
            description = new ServiceDescription();
            description.sid = "SERVICE_UNKNOWN";
        }
        return description;
    }

    @Override
    public ConnectionInfo getConnectionInfo(String sourceUuid) throws TException {
        // Both versions share buildDeviceRequest and differ only in where the destination device
        // is looked up.
        return buildDeviceRequest(sourceUuid, ApiLevel.API_LEVEL1);
    }

    @Override
    public ConnectionInfo getConnectionInfo2(String sourceUuid) throws TException {
        return buildDeviceRequest(sourceUuid, ApiLevel.API_LEVEL2);
    }

    @Override
    public List<ServiceDescription> getLocalRegisteredServices() throws TException {
        return this.serviceStore.getLocalServices();
    }

    @Override
    public void whisperlinkConsumerInit(String creatorApp)
    {
        // Clears first the registered entries whose id contains the app name, then the app's
        // listeners in the callback registry.
        Log2.info("RegistrarService", "whisperlinkConsumerInit: " + creatorApp);
        removeCallbacksContaining(creatorApp);
        removeAllCallbacks(creatorApp);
    }

    /**
     * Substring match, so any sid containing creatorApp is removed, e.g. a callback sid
     * "wlink_cb_3_foo" when creatorApp is "foo". Removing while iterating is allowed because
     * keySet of a ConcurrentHashMap has a weakly consistent iterator.
     */
    public final void removeCallbacksContaining(String creatorApp) {
        Iterator<String> callbackIds = registeredServices.keySet().iterator();
        String callbackId = null;
        while (callbackIds.hasNext()) {
           callbackId = callbackIds.next();
           if (callbackId.contains(creatorApp)) {
                Log2.info("RegistrarService","Cleaning up callback with id :" +callbackId);
                removeCallback(callbackId);
           }
        }
    }

    @Override
    public List<DeviceServices> getAllServices()
    {
        return serviceStore.getDevices();
    }

    @Override
    public void verifyConnectivity(List<Device2> devices) throws TException
    {
        // The try wraps the whole loop, so an exception on one device skips the remaining devices;
        // it is logged and never reaches the RPC caller.
        try {
            for (Device2 device : devices) discoveryEngine.processConnectionDevice(device, null); // each device is checked like one that connected
        } catch (Exception ex) {
            Log2.exception("RegistrarService","Exception in Connectivity Verifier",ex);
        }
    }


    /**
     * Sends onDiscoverableComplete with the explorer alias to every registered RegistrarCallback
     * listener.
     */
    public void notifyDiscoverableComplete(final DiscoveryAgent explorer)
    {
        final ClientCallback<RegistrarCallback.Client> callback =
                new  ClientCallback<RegistrarCallback.Client>() {
                    @Override
                    public void invoke(RegistrarCallback.Client client) throws TException {
                        client.onDiscoverableComplete(explorer.getAlias());
                    }

                    @Override
                    public void onError(int errorCode) throws TException {
                        Log2.error("RegistrarService","Failed to connect to discoverable complete callback: " + errorCode);
                    }
        };

        invokeCallbacks(RegistrarCallback.class, callbackFactory, callback);
    }

    @Override
    public synchronized void initialize() {

    }

    @Override
    public List<Device2> getDevicesAndAllExplorerRoutes() throws TException {
        return serviceStore.listLocalDevices();
    }

    @Override
    public Device2 getDevice(String sourceUuid) throws TException
    {
        // The second argument asks the store for a device with its routes; a missing uuid becomes
        // a TException rather than a null return.
        Device2 device = serviceStore.getDevice(sourceUuid, true);
        if (device == null) {
            throw new TException("No device found with the input uuid=" + sourceUuid);
        }

        return device;
    }

    @Override
    public List<ServiceDescription> getServicesByDevice(Device2 device)
    {
        // Remote devices get only the descriptions that DiscoveryStore.filterCompatible keeps for
        // that device. For the local device, the stored list is extended with remoteServices.
        List<ServiceDescription> descriptions = serviceStore.getServices(device.getUuid());
        if(!WhisperLinkUtil.isLocalDevice(device)){
            return DiscoveryStore.filterCompatible(descriptions,device);
        }
        descriptions.addAll(remoteServices.values());

        return descriptions;
    }

    /**
     * Null endpoints are skipped, and a later endpoint with the same id replaces the earlier one.
     */
    public final void cacheDescriptions(List<? extends Endpoint> services) {
        for(Endpoint service:services){
            if(service!=null) {
                pendingServiceInfos.put(service.getId(),service);
            }
        }
    }

    public void addAnnouncedServices(List<? extends DescribedEndpoint> services,
            List<? extends Endpoint> actualServices)
    {
        // A re-announce is scheduled only when at least one service was accepted and the announcer
        // reports that its set changed.
        cacheDescriptions(actualServices);
        List<ServiceDescription> descriptions = installServices(services);
        Log2.info("RegistrarService","services added for announcement="+descriptions.size());

        if(!descriptions.isEmpty() && announcer.applyChanges(descriptions)) {
            scheduleReAnnounce(false);
        }

    }

    /**
     * A service is skipped when it fails the whitelist check, or when a registered entry with the
     * same sid has a deep-equal description. Otherwise it becomes pending, gets a discovery record
     * and is returned for announcement.
     */
    public final List<ServiceDescription> installServices(List<? extends DescribedEndpoint> services) {
        List<ServiceDescription> descriptions = new ArrayList<ServiceDescription>();

        for(DescribedEndpoint endpoint:services) {
            ServiceDescription description = endpoint.getDescription();
            String sid = description.getSid();
            if(!isValidService(endpoint)) {
                Log2.warn("RegistrarService", String.format("Ignoring invalid service %s from package %s", sid,endpoint.getPackageName()));
                continue;
            }
            ServiceEntry entry = registeredServices.get(sid);
            if(entry != null && entry.description.deepEquals(description)) {
                Log2.info("RegistrarService","Re-installing with no change, ignore, sid="+sid);
                continue;
            }
            Log2.debug("RegistrarService", String.format("Adding startable service %s from package %s", sid,endpoint.getPackageName()));
            pendingServices.put(sid, endpoint);
            addDiscoveryRecord(description);
            descriptions.add(description);
        }

        return descriptions;
    }


    /**
     * Only services whose access level needs security are checked. Those pass only if their
     * package is whitelisted, and without a WhitelistPlugin nothing is whitelisted, so they are
     * rejected.
     */
    public final boolean isValidService(DescribedEndpoint service){
        ServiceDescription description = service.getDescription();
        if(requiresSecurity(description)&&
                !isWhitelisted(service.getPackageName())){
            return false;
        }
        return true;
    }


    public final boolean isWhitelisted(String packageName) {
        WhitelistPlugin plugin = PlatformCoreManager.getCurrentInstance().getPlugin(WhitelistPlugin.class);
        boolean result = false;
        if(plugin != null) {
            result = plugin.isWhitelisted(packageName);
        }

        return result;
    }

    public final boolean requiresSecurity(ServiceDescription description) {
        return WhisperLinkUtil.isFamilyType(description.getAccessLevel()); // restricted = guest/family/account only
    }

    @Override
    public DeviceCallback registerCallback(String sourceServiceName,String commChannelName,int port,
            short protocolVersion, int port2) throws TException
    {

        List<String> explorers = new ArrayList<String>();
        explorers.add(commChannelName);
        ServiceDescription description =
                createServiceDescription(sourceServiceName, port, protocolVersion,port2);
        putRegisteredService(explorers,description,getCallerAppId());
        addDiscoveryRecord(description);
        DeviceCallback remoteHandle = new DeviceCallback(WhisperLinkUtil.getLocalDevice(true),
                description);
        remoteHandle.setCommChannelId(commChannelName);
        return remoteHandle;
    }

    /**
     * During an RPC, yields the peer app id only if the current transport is a LayeredTransport,
     * and null for any other transport. Outside an RPC, where no transport is current, yields this
     * process's package name.
     */
    public final String getCallerAppId() {
        TTransport outTransport = SessionManager.getCurrentTransport();
        String sourceAppId = null;
        if(outTransport!=null){
            sourceAppId = outTransport instanceof LayeredTransport ? ((LayeredTransport) outTransport).getPeerAppId() : null;
        }else{
            sourceAppId = PlatformCoreManager.getCurrentInstance().getPackageName();
        }
        return sourceAppId;
    }

    public final ServiceDescription createServiceDescription(String sourceServiceName, int port,short protocol,
            int priority) {
        ServiceDescription description = templateDescription.deepCopy();
        // With counter value 5 and name "tv", the sid becomes "wlink_cb_5_tv"; an empty or null
        // name gives "wlink_cb_5".
        String uniqueName = nextCallbackId() + (CommonUtils.isEmpty(sourceServiceName) ? "" : "_" + sourceServiceName);
        description.setSid("wlink_cb_" + uniqueName);
        description.setPort(port);
        description.setVersion(protocol);
        description.setPriority(priority);
        return description;
    }

    public PendingChanges getAnnouncer() {
        return announcer;
    }


    @Override
    public synchronized void startAnnouncing()
    {
        announcing= true;
        discoveryEngine.startExplorers();
    }

    /**
     * Returns the pre-increment value, e.g. counter 5 returns 5 and leaves 6. The lock makes the
     * read and increment atomic, which volatile alone would not.
     */
    public final long nextCallbackId() {
        long nextId= 0;
        synchronized (callbackFactory) {
            nextId= callbackCounter;
            callbackCounter++;
        }

        return nextId;
        
    }
    
    public void updateDevice(Device2 device, String explorer)
    {
        discoveryEngine.processConnectionDevice(device, explorer);
    }

    @Override
    public List<String> getAvailableExplorers() throws TException
    {
        return discoveryEngine.getExplorerIds();
    }

    public DiscoveryManager getDiscoveryEngine() {
        return discoveryEngine;
    }


    public DiscoveryStore getServiceStore() {
        return serviceStore;
    }

    public EndpointDiscoveryService getDiscoveryManager() {
        return discoveryManager;
    }

    /**
     * Returns null when the sid is not registered. A local entry prefers the factory named after
     * this process. Otherwise the first explorer, in list order, that TransportManager has a
     * factory for is used.
     */
    public TTransport openServiceTransport(String serviceId,int timeout)throws TTransportException {
        ServiceEntry entry = registeredServices.get(serviceId);
        TransportFactory factory = null;
        if(entry == null){
            Log2.error("RegistrarService","Service Id is not registered :"+serviceId);
            return null;
        }
        if(entry.local){
            String name = ServiceRegistry.getInstance().getName();
            TransportFactory localFactory = TransportManager.getInstance().getFactory(name);
            if(localFactory != null){
                factory = localFactory;
            }
        }
        if(factory == null) {
            for (String explorer : entry.explorers) {
                factory = TransportManager.getInstance().getFactory(explorer);
                if (factory != null) {
                    break;
                }
            }
        }

        Log2.info("RegistrarService","Obtained internal channel :"+factory.getName());
        TTransport transport =null;
        // The descriptor's encryption type selects the secure or plain client transport from the
        // same factory.
        if(WhisperLinkUtil.isEnabledType(entry.description.getEncryptionType())) {
            transport = factory.openClientTransportSecure(serviceId, 0);
        }else{
            transport = factory.openClientTransport(serviceId, 0);
        }

        // CacheTransport instances are returned unwrapped; every other transport gets exactly one
        // wrapper.
        if (transport != null && !(transport instanceof CacheTransport)) {
            Log2.info("RegistrarService", "Wrapping internal transport for: " + entry.description);
            boolean enabled = WhisperLinkUtil.isDiscoverableType(entry.description.getEncryptionType());
            boolean available = ServiceRegistry.getInstance().hasPlugin(TokenStore.class);

            // the token store wraps the transport only when the type allows it and one is present
            if(enabled && available) {
                transport = ServiceRegistry.getInstance().getPlugin(TokenStore.class).wrapTransport(transport, null, null, null, null, null, null, null, 0, null, null, null);
            } else {
                transport = new WhisperLinkTransport(transport, null,null,true, null, null, null, null, true);
            }
        }

        return transport;
    }




    /**
     * Posts the work to BridgeExecutor, so the synchronized reAnnounce runs off the caller's
     * thread and the caller does not wait for it.
     */
    public final void scheduleReAnnounce(final boolean force) {
        final Runnable announceTask = new Runnable() {
            @Override
            public void run() {
                reAnnounce(force);
            }
        };

        BridgeExecutor.post("RegistrarService_reAnnounce", announceTask);
    }

    @Override
    public synchronized void stopService()
    {
        Log2.debug("RegistrarService","Stopping Register Service");
        announcing = false;
        registeredServices.clear();
        announcer.reset();
        callbackRegistry.closeAll();
    }

    public void updateLocalDevice(NetworkEvent event)
    {
        discoveryEngine.onNetworkEvent(event);
    }

    /**
     * Does nothing until startAnnouncing has run and again after stopService; force is passed
     * through to the engine.
     */
    public synchronized void reAnnounce(boolean force)
    {
        Log2.info("RegistrarService", "announce discovery records: started=" + announcing +",force="+force);
        if (announcing) {
            discoveryEngine.reAnnounceRecords(force);
        }
    }

    @Override
    public void clearDiscoveredCache() throws TException {
        discoveryEngine.clearExternalDevices();
    }

    public void stopDiscovery() {
        Log2.info("RegistrarService", "stop discovery");
        discoveryEngine.stopExplorers(false);
    }


    /**
     * deviceChangeCount counts how many times the local device differed from the previous call's
     * snapshot. For example, the first call has lastDevice null and keeps 0, and a later call
     * after an address change makes it 1. The count is reported as the connection-info version.
     */
    public final ConnectionInfo buildDeviceRequest(String destinationUuid,ApiLevel level) throws TException{
        ConnectionInfo info = new ConnectionInfo();
        Device2 source = WhisperLinkUtil.getLocalDevice(true);
        if(lastDevice !=null && !lastDevice.deepEquals(source)) {
            deviceChangeCount++;
        }
        lastDevice = source;
        info.setConnectionInfoVersion(deviceChangeCount);

        info.setSource(source);

        Device2 destination = null;
        switch(level){
            // API level 2 looks up through the engine's manager and throws if the device is absent
            // there; level 1 uses getDevice, which throws on its own.
            case API_LEVEL2:
                destination = getDiscoveryEngine().getManager().getDevice(destinationUuid);
                if(destination == null) {
                    throw new TException("No device in DM2 with uuid=" + destinationUuid);
                }
                break;
            case API_LEVEL1:
                destination = getDevice(destinationUuid);
                break;
        }
        info.setDestination(destination);

        info.setSourceServicesHash(serviceStore.getHash());

        return info;
    }

    @Override
    public void search(ServiceDescription criteria,List<String> explorers) throws TException{


        for (String explorerAlias : explorers) {
            Log2.perfLog("RegistrarService", "End2EndDiscovery_" + explorerAlias, "Perf Logging", Phase.START);
        }
        searchAll(criteria,explorers,true);
    }


    @Override
    public void cancelSearch(List<String> explorers) throws TException {
        try {
            discoveryEngine.stopSearch(explorers);
        } catch (IllegalStateException ise){
            throw new TException("Fail to cancel search on explorers",ise);
        }
    }

    @Override
    public void searchAll(ServiceDescription criteria,List<String> explorers,boolean explicit) throws TException {
        try {
            discoveryEngine.startSearch(criteria, explorers,explicit);
        } catch (IllegalStateException ise){
            if (explorers != null) {
                throw new TException("Search for all devices on explorers failed",ise);
            }
            Log2.debug("RegistrarService","Full search on SearchAll that ran into a problem on an individual explorer: " + ise.getMessage());
        }
    }


    @Override
    public void setDiscoverable(boolean enable, int discoveryType, List<String> explorers) throws TException {
        Log2.info("RegistrarService","set discoverable="+enable+", explorers="+(explorers == null ? null : new HashSet<String>(explorers)));
        try {
            if(enable) {
                discoveryEngine.startDiscoverable(discoveryType, explorers);
            } else {
                discoveryEngine.stopDiscoverable(explorers);
            }
        } catch (IllegalStateException ise){
            throw new TException("Fail to change discoverability of the explorers",ise);
        }
    }

    /**
     * Only replaces appData with WhisperLinkUtil.truncateAppData's result; the sid is left
     * unchanged.
     */
    public final void assignUniqueName(ServiceDescription description) {
        description.appData = WhisperLinkUtil.truncateAppData(description.appData,"RegistrarService");
    }

    @Override
    public String getAppId(String serviceId) throws TException {
        DescribedEndpoint endpoint = pendingServices.get(serviceId);
        if(endpoint!= null) {
            return endpoint.getPackageName();
        }

        ServiceEntry handle = registeredServices.get(serviceId);

        if (handle == null) {
            throw new TException("Unable to get AppId for service: " + serviceId);
        }
        return handle.appId;
    }


    @Override
    public void deregisterService(ServiceDescription description) throws TException {
        Device2 device = WhisperLinkUtil.getLocalDevice(true);
        if ((device == null) || (description == null)) {
            Log2.error("RegistrarService", "Invalid service input for registerServiceInternal." +
                    " localDevice: " + ((device == null) ? "nullDevice" : device.uuid) +
                    ", description : " + (description == null ? "nullDescription" : description.sid));
            return;
        }

        String serviceId = description.getSid();
        Log2.debug("RegistrarService","Trying to deRegister "+serviceId);

        if(systemServices.containsKey(serviceId)){
            Log2.info("RegistrarService","Don't deregister system service="+serviceId);
            return;
        }

        // Removing the sid here lets a later startAndWait treat the service as not being started.
        synchronized(startingServices){
            startingServices.remove(serviceId);
        }
        remoteServices.remove(serviceId);
        final ServiceEntry entry = registeredServices.remove(serviceId);
        Log2.info("RegistrarService","remove service from discovery manager, sid="+serviceId);
        removeDiscoveryRecord(serviceId);
        
        if(entry != null) {
            final ClientCallback<RegistrarCallback.Client> callback =
                    new  ClientCallback<RegistrarCallback.Client>() {
                        @Override
                        public void invoke(RegistrarCallback.Client client) throws TException {
                            client.onServiceRemoved(device, entry.description, null);
                        }

                        @Override
                        public void onError(int errorCode) throws TException {
                            Log2.error("RegistrarService","Failed to connect to callback: " + errorCode);
                        }
                    };

            invokeCallbacks(RegistrarCallback.class, callbackFactory, callback);
        }
    }

    public final void removeDiscoveryRecord(String serviceId) {
        serviceStore.removeService(WhisperLinkUtil.getLocalUuid(),serviceId);
    }

    /**
     * Registers a service. A startable service has to be registered by the package that declared it.
     */
    @Override
    public ServiceDescription registerService(ServiceDescription description, List<String> explorers) throws TException {
        // For a pending startable service, only its declaring package may register it, and the
        // stored pending description is registered rather than the argument. The notifyAll wakes
        // threads blocked in startAndWait on the same endpoint.
        validateRegistration(description);
        ServiceDescription callbackDescription = null;

        if (isPendingService(description)) {
            DescribedEndpoint endpoint = pendingServices.get(description.getSid());
            if(isOwnedByCaller(endpoint)){
                callbackDescription = endpoint.getDescription();
            } else {
                throw new TException("Can't register service, caller registering the service is different from the service parsed from calbedor.xml");
            }
            putRegisteredService(explorers,callbackDescription,endpoint.getPackageName());
            synchronized (endpoint) {
                endpoint.notifyAll();
            }
        } else {
            // Any other service is kept in remoteServices and gets a discovery record under the
            // local device.
            assignUniqueName(description);
            remoteServices.put(description.getSid(),description);
            putRegisteredService(explorers,description,getCallerAppId());
            // the registered service is listed with the local device, as deregisterService takes it out
            addDiscoveryRecord(description);
            callbackDescription = description;
        }

        return callbackDescription;
    }

    public final boolean isSystemService(ServiceDescription description) {
        return systemServices.containsKey(description.getSid());
    }

    /** Checks if the service is one of the startable services. */
    public final boolean isPendingService(ServiceDescription description) {
        return pendingServices.containsKey(description.getSid());
    }


    public final boolean isOwnedByCaller(DescribedEndpoint endpoint) {
        String sourceAppId = getCallerAppId();
        return ((sourceAppId != null) && (sourceAppId.equals(endpoint.getPackageName())));
    }


    /**
     * The instanceof test is false for null, so this is the null check. Anything other than no
     * encryption with ALL, HIDDEN or LOCAL access requires a TokenStore plugin to be present.
     */
    public final void validateRegistration(ServiceDescription description) throws TException {
        if( !(description instanceof ServiceDescription) ){
            throw new TException("Cannot register null service description");
        }
        if(isSystemService(description)){
            throw new TException("Cannot register taken system service names. Service name :"+description.getSid());
        }
        if(WhisperLinkUtil.isCallbackDescriptor(description)){
            throw new TException("Cannot register service with callback name. Service name :"+description.getSid());
        }
        if(!(description.getEncryptionType()==EncryptionType.NO_ENCRYPTION.getValue()&&
                (description.getAccessLevel()==AccessLevel.ALL.getValue()||
                        description.getAccessLevel()==AccessLevel.HIDDEN.getValue()||
                        description.getAccessLevel()==AccessLevel.LOCAL.getValue()))){
            if(!ServiceRegistry.getInstance().hasPlugin(TokenStore.class)){
                throw new TException("Security not supported, cannot register service requiring Security");
            }
        }
    }



    /**
     * Only non-system, non-callback services that have a pending entry are launched and waited on.
     * Pending system or callback sids fall through to the final error log, and unknown sids return
     * at once.
     */
    public void startAndWait(String sid, long timeout) throws InterruptedException, TTransportException {
        final Endpoint pendingService = pendingServices.get(sid);
        boolean isSystemService = systemServices.containsKey(sid);

        if(pendingService == null) {
            if(!isSystemService && !WhisperLinkUtil.isCallbackName(sid)){
                Log2.error("RegistrarService","Expected startAndWait to launch a service, service not found for: "+sid);
            }
            return;
        }

        if(!isSystemService && !WhisperLinkUtil.isCallbackName(sid)) {
            // The monitor is required for wait and is the same object registerService notifies, so
            // the registration check and the wait cannot miss that notification.
            synchronized (pendingService) {
                if(registeredServices.containsKey(sid)) {
                    Log2.info("RegistrarService",sid+" is already running. Not starting it again.");
                    return;
                }
                // The first caller for a sid resets the endpoint to trigger a launch. Later
                // callers skip the reset and only wait on the same monitor.
                synchronized (startingServices) {
                    // returns false if the service exists, true otherwise
                    if(startingServices.add(sid)) {
                        //start new service
                        pendingService.reset();
                    } else {
                        Log2.info("RegistrarService",sid+" is already being started. Waiting for it to start.");
                    }
                }

                MetricsContext metricsContext = Log2.createMetricsContext();
                long start = System.currentTimeMillis();
                try {
                    Log2.recordMetric(metricsContext, "SERVICE_LAUNCH_TIME_"+sid, MetricType.START_TIMER, 0.0);
                    long timeLeft = timeout;
                    // Elapsed time is subtracted after each wake. With timeout 5000 and a wake
                    // after 1200 ms, timeLeft becomes 3800 and the loop waits again unless the sid
                    // is registered. The timeLeft<=timeout bound ends the loop if the value ever
                    // grows past the original.
                    while(timeLeft>0 && timeLeft<=timeout&& !registeredServices.containsKey(sid )) {
                        Log2.info("RegistrarService","Waiting on service "+sid+" to launch");
                        pendingService.wait(timeLeft);
                        long now = System.currentTimeMillis();
                        long diff = now-start;
                        timeLeft = timeLeft-diff;
                        Log2.info("RegistrarService","diff="+diff+", remaining timeout="+timeLeft);
                        start = now;
                    }

                    // Absence from registeredServices after the loop means the deadline passed,
                    // which drops the timer, counts a timeout and throws.
                    if(!registeredServices.containsKey(sid)){
                        Log2.recordMetric(metricsContext, "SERVICE_LAUNCH_TIME_"+sid, MetricType.REMOVE_TIMER, 0.0);
                        Log2.recordMetric(metricsContext, "SERVICE_LAUNCH_TIMED_OUT_"+sid, MetricType.COUNTER, 1.0);
                        Log2.error("RegistrarService",sid+" timed out trying to launch.");
                        throw new TTransportException(sid+" timed out trying to launch.");
                    }
                    else{
                        Log2.recordMetric(metricsContext, "SERVICE_LAUNCH_TIME_"+sid, MetricType.STOP_TIMER, 0.0);
                        Log2.info("RegistrarService",sid+" successfully launched, continuing");
                    }
                } finally {
                    //finish off metric collection
                    Log2.recordMetric(metricsContext, null, MetricType.RECORD, 0.0);
                    // Always clears the starting marker, so a later call after a timeout resets
                    // and launches again.
                    synchronized (startingServices) {
                        startingServices.remove(sid);
                    }
                }
            }
            Log2.info("RegistrarService","Service "+sid+" has launched, continuing to process connection");
            return;
        }
        Log2.error("RegistrarService","Bad SID found attempting to start system service: "+sid);
    }

    @Override
    public TProcessor getProcessor() {
        return new ServiceProcessor<RegistrarService>(this);
    }

    public boolean checkAccess(DiscoveryAgent agent,Device2 device){
        return false;
    }

    public void onDiscoveryChanged(DiscoveryAgent transport,Device2 device){
        
    }


    /**
     * Only service ids with the reserved prefix are filtered; all others always notify.
     */
    public final boolean shouldNotify(DeviceCallback callback,String sourceUuid,String serviceId){
        boolean notifyClient = true;
        if(isReservedService(serviceId)){
            notifyClient = isCallbackAllowed(sourceUuid,reservedTransports);
        }
        return notifyClient;
    }

    /**
     * Defaults to allowed, including when the device lookup fails or the device has no routes.
     * Returns false as soon as any route key is in the reserved set, e.g. a device with an "inet"
     * route.
     */
    public boolean isCallbackAllowed(String uuid,Set<String> reserved) {
        boolean allowed = true;
        Device2 latestDevice = null;
        try {
            latestDevice = discoveryEngine.fetchDevice(uuid);
        } catch (TException te){
            Log2.warn("RegistrarService","Exception when attempting to get the latest device and invoke hacked callback :"+te.getMessage());
        }
        if(latestDevice != null && latestDevice.getRoutesSize()!=0) {
            for (String key : latestDevice.getRoutes().keySet()) {
                if(reserved.contains(key)) {
                    allowed =false;
                    break;
                }

            }
        }

        return allowed;
    }

    public boolean isReservedService(String serviceId) {
        return serviceId.startsWith("amzn.aiv");
    }

    public void removeCallback(String callbackId) {
        registeredServices.remove(callbackId);
        removeDiscoveryRecord(callbackId);
    }

    /**
     * Like invokeCallbacks, but each listener is first passed through shouldNotify for the given
     * device and service.
     */
    public final synchronized <N, T extends TServiceClient> void invokeCallbacksFor(Class<?> clazz,
            TServiceClientFactory<T> factory, ClientCallback<N> callback, String sourceUuid, String serviceId) {
        Set<DeviceCallback> callbacks = callbackRegistry.getCallbacks(clazz);
        for (DeviceCallback handle : callbacks) {
            if(shouldNotify(handle,sourceUuid,serviceId)) {
                callbackRegistry.invokeCallback(handle, callback);
            } else {
                Log2.info("RegistrarService","Registrar callback skipped, callback="+WhisperLinkUtil.describeDeviceCallback(handle)+" for device :"+sourceUuid);
            }
        }
    }

    /**
     * Synchronized on this instance, so callback fan-outs never interleave with each other or with
     * the other synchronized lifecycle methods.
     */
    public synchronized <N, T extends TServiceClient> void invokeCallbacks(
            Class<?> clazz, TServiceClientFactory<T> factory, ClientCallback<N> callback) {

        Set<DeviceCallback> callbacks = callbackRegistry.getCallbacks(clazz);
        Log2.info("RegistrarService", "Invoke callback, number of callbacks=" + callbacks.size());
        for (DeviceCallback handle : callbacks) {
            callbackRegistry.invokeCallback(handle, callback);
        }
    }

    /**
     * A null device or description is logged and dropped before any callback is built.
     */
    public final void invokeServiceAdded(final Device2 device,final ServiceDescription description,final String sourcePkg) {
        if ((device == null) || (description == null)) {
            Log2.error("RegistrarService", "Invalid service input for invokeServiceAddedCallback. " +
                    "localDevice: " + ((device == null) ? "nullDevice" : device.uuid) +
                    ", description : " + (description == null ? "nullDescription" : description.sid));
            return;
        }
        Log2.perfLog("RegistrarService", "RegistrarCallBack_ServiceAdded", "Perf Logging", Phase.START);

        final ClientCallback<RegistrarCallback.Client> callback =
                new  ClientCallback<RegistrarCallback.Client>() {
                    @Override
                    public void invoke(RegistrarCallback.Client client) throws TException {
                        client.onServiceAdded(device, description, sourcePkg);
                    }

                    @Override
                    public void onError(int errorCode) throws TException {
                        Log2.error("RegistrarService","Failed to connect to service added callback: " + errorCode);
                    }
        };

        invokeCallbacks(RegistrarCallback.class, callbackFactory, callback);
    }

    /**
     * Validates device and sourcePkg and then notifies filtered listeners, so reserved services
     * are hidden from listeners on devices with reserved routes.
     */
    public final void invokeServiceRemoved(final Device2 device,final ServiceDescription description,final String sourcePkg) {
        if ((device == null) || (sourcePkg == null)) {
            Log2.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. " +
                    "device: " + ((device == null) ? "nullDevice" : device.uuid) +
                    ", description : " + (description == null ? "nullDescription" : description.sid));
            return;
        }

        Log2.perfLog("RegistrarService", "RegistrarCallBack_ServiceRemoved", "Perf Logging", Phase.START);

        final ClientCallback<RegistrarCallback.Client> callback =
                new  ClientCallback<RegistrarCallback.Client>() {
                    @Override
                    public void invoke(RegistrarCallback.Client client) throws TException {
                        client.onServiceRemoved(device, description, sourcePkg);
                    }

                    @Override
                    public void onError(int errorCode) throws TException {
                        Log2.error("RegistrarService","Failed to connect to service removed callback: " + errorCode);
                    }
        };

        invokeCallbacksFor(RegistrarCallback.class, callbackFactory, callback,device.getUuid(),description.getSid());
    }

    @Override
    public void addListener( Class<?> callbackType, DeviceCallback listener) {
        try {
            callbackRegistry.addCallback(listener, callbackFactory, callbackType);
        } catch(IllegalArgumentException ile){
            Log2.warn("RegistrarService","Illegal add listener argument: "+
                    WhisperLinkUtil.describeDeviceCallback(listener)+" Reason:"+ile.getMessage());
            //ignore and don't let anyone down
            return;
        }
    }

    @Override
    public void removeListener(
            Class<?> callbackType, DeviceCallback listener) {
        try {
            callbackRegistry.removeCallback(listener);
        } catch(IllegalArgumentException ile){
            Log2.warn("RegistrarService","Illegal remove listener argument: "+
                WhisperLinkUtil.describeDeviceCallback(listener)+" Reason:"+ile.getMessage());
            return;
        }
    }
    @Override
    public void addRegistrarListener(DeviceCallback listener) throws TException {
        addListener(RegistrarCallback.class,listener);
    }

    @Override
    public void removeRegistrarListener(DeviceCallback listener) throws TException {
        removeListener(RegistrarCallback.class,listener);
    }

    /**
     * The added callback fires only when WhisperLinkUtil.isPriorityAtMost accepts the description
     * against the device's priority; otherwise the event is only logged.
     */
    public void notifyServiceAdded(final DiscoveryAgent explorer, final ServiceDescription description,
            final Device2 device) {
        if(WhisperLinkUtil.isPriorityAtMost(description, WhisperLinkUtil.getPriority(device))){
            invokeServiceAdded(device, description, explorer.getAlias());
        } else {
            Log2.info("RegistrarService","Service :"+description+": from device :"+WhisperLinkUtil.describeDeviceInfo(device)+" to be accessed from this device. Skipping serviceAdded callback");
        }
    }


    @Override
    public void deregisterCallback(DeviceCallback callbackHandle) throws TException {
        removeCallback(callbackHandle.callbackService.sid);
    }

    public void notifyServiceLost(final DiscoveryAgent explorer,final ServiceDescription description,
            final Device2 device) {
        // Names every missing argument in the log, e.g. " Explorer Device" when both are null, and
        // then drops the event.
        if (explorer == null || description == null || device == null) {
            StringBuffer appendix = new StringBuffer();
            if (explorer == null) {
                appendix.append(" Explorer");
            }
            if (description == null) {
                appendix.append(" Description");
            }
            if (device == null) {
                appendix.append(" Device");
            }
            Log2.error("RegistrarService", "Illegal arguments to serviceLost:" + appendix.toString());
            return;
        }
        invokeServiceRemoved(device, description, explorer.getAlias());
    }

    @Override
    public void deregisterDataExporter(ServiceDescription description) {
        RegistrarStore.getInstance().removeDataExporter(description);
    }

    @Override
    public void registerDataExporter(ServiceDescription description, List<String> endpoints) {
        RegistrarStore.getInstance().associateExporter(description, endpoints);
    }

    public void notifyDiscoveryComplete(DiscoveryAgent explorer)
    {
        // Marks the search finished for this alias in discoveryManager before listeners hear
        // onDiscoveryComplete.
        discoveryManager.searchComplete(explorer.getAlias());
        final ClientCallback<RegistrarCallback.Client> callback =
                new  ClientCallback<RegistrarCallback.Client>() {
                    @Override
                    public void invoke(RegistrarCallback.Client client) throws TException {
                        client.onDiscoveryComplete(explorer.getAlias());
                    }

                    @Override
                    public void onError(int errorCode) throws TException {
                        Log2.error("RegistrarService","Failed to connect to discoverable complete callback: " + errorCode);
                    }
        };
        invokeCallbacks(RegistrarCallback.class, callbackFactory, callback);
    }
    /**
     * Removes all callbacks registered by the given app.
     */
    public void removeAllCallbacks(String callingApp) {
        Log2.debug("RegistrarService", "Removing all callbacks for app=" + callingApp);
        callbackRegistry.removeDeviceCallbacks(callingApp);
    }

    @Override
    public List<ServiceDescription> getFilteredServices(DiscoveryFilter filter) throws TException{
        Device2 discovered = filter.getDevice();
        if (discovered == null) {
            throw new TException("Device cannot be null");
        }
        ArrayList<ServiceDescription> services = new ArrayList<ServiceDescription>(1);
        String deviceUuid = discovered.getUuid();
        ServiceDescription description = serviceStore.getService(deviceUuid, filter.getServiceId());
        if(description!=null) {
            services.add(description);
        } else{
            Log2.info("RegistrarService","service can't be found on device="+deviceUuid+", sid="+filter.getServiceId());
        }
        return services;
    }

    @Override
    public List<Device2> getKnownDevices(DiscoveryFilter filter) throws TException {
        // A null filter is replaced by one built with two null arguments before its flags are
        // read.
        if(filter == null) {
            filter = new DiscoveryFilter(null, null);
        }
        // Routes are skipped only when the filter is both unfiltered and search-all; any narrower
        // query fetches them.
        boolean fetchRoutes = (filter.isUnfiltered() && filter.isSearchAll())?false:true;

        List<Device2> devices = serviceStore.listDevicesWithService(filter.getServiceName(),fetchRoutes);

        return devices;
    }

    @Override
    public Object getInstance() {
        return this;
    }

    @Override
    public ServiceDescription createChannel() {
        return registrarDescription;
    }


    /**
     * One registration: its descriptor, the explorer names used to find a transport factory,
     * whether it belongs to this process, and the owning app id.
     */
    public static class ServiceEntry {

        public ServiceDescription description;

        public List<String> explorers;

        public boolean local;

        public String appId;

        public ServiceEntry(ServiceDescription description,List<String> explorers,boolean local,String appId){
            this.description = description;
            this.explorers = explorers;
            this.local = local;
            this.appId = appId;
        }

    }
}
