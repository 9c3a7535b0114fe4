/*
 * Serves the device-discovery RPC endpoint. It answers queries about the local device and its
 * registered services, and passes remote devices' service announcements on to the discovery
 * manager. Local services are read from the current platform core manager's registrar on every
 * call, so results reflect registrations at call time. Found and lost reports are matched to an
 * explorer by id, then sent to the manager as device and service events. exchangeDeviceServices
 * does the same work on a background thread and replies with the local device and its services.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ExplorerServiceProcessor;
import app.discovery.rpc.ServiceDescription;
import app.discovery.rpc.UserInfo;
import platform.core.CacheAwareService;
import platform.core.PlatformCoreManager;

/**
 * Class for discovery manager service endpoint.
 */
public class DeviceManagerService extends CacheAwareService implements DeviceService {
    
    /**
     * Discovery manager that looks up explorers by id and receives the device and service added
     * and removed events.
     */
    public final DiscoveryManager explorers;

    public DeviceManagerService(DiscoveryManager explorers) {
        Log2.info("DeviceManagerService", "DeviceManagerService instantiating");
        this.explorers = explorers;
    }

    public final List<ServiceDescription> getServices() throws TException {
        return PlatformCoreManager.getCurrentInstance().getRegistrar().getLocalRegisteredServices();
    }

    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices deviceServices, 
            final String explorerId)
            throws TException {

        if (deviceServices == null || deviceServices.getDevice() == null
                || deviceServices.getServices() == null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :"
                    + deviceServices);
        }
        // The incoming services are recorded on a named background runnable, so the reply does not
        // wait for them. Errors there, including an unknown explorer id, never reach the remote
        // caller; they are only logged.
        BridgeExecutor.runNamed("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    remoteServicesFound(deviceServices.getDevice(), deviceServices.getServices(),
                            explorerId);
                } catch (TException e) {
                    Log2.error("DeviceManagerService",
                            "Exception when adding services from device :"
                                    + WhisperLinkUtil.describeDevice(deviceServices.getDevice()), e);

                }
            }
        });

        // The reply is built without the background work, so it never reflects anything from the
        // incoming request.
        return new DeviceServices(WhisperLinkUtil.getLocalDevice(false), 
                PlatformCoreManager.getCurrentInstance().getRegistrar().getLocalRegisteredServices());
    }

    @Override
    public DeviceCallback getDataExporterFor(String exporterId) {
        
        // Pairs the local device with whatever the registrar store returns for exporterId; an
        // unknown id is not checked here.
        return new DeviceCallback(WhisperLinkUtil.getLocalDevice(false),
                RegistrarStore.getInstance().getDataExporterFor(exporterId));
    }

    @Override
    public Device2 getFullDeviceInfo() throws TException {
        return WhisperLinkUtil.getLocalDevice(true);
    }

    @Override
    public void remoteServicesLost(Device2 device, 
            List<ServiceDescription> services, String explorerId)
            throws TException {

        // All three arguments are required. An empty service list is allowed: it is logged, and
        // then nothing is removed.
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }

        if (services.isEmpty()) {
            Log2.debug("DeviceManagerService",
                    "Number of services advertised device :" + WhisperLinkUtil.describeDevice(device)
                            + " is 0");
        }

        // An unknown explorer id is not an error for the caller: the call logs a warning and
        // returns without telling the manager.
        DiscoveryAgent explorer = explorers.getExplorer(explorerId);
        if (explorer == null) {
            Log2.warn("DeviceManagerService",
                    "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }
        for (ServiceDescription desc : services) {
            explorers.onServiceRemoved(explorer, desc, device);
        }
    }

    @Override
    public ServiceDescription getLocalService(String sid) 
            throws TException {
        
        // A null or empty sid returns null without reading the registrar. Otherwise a linear scan
        // returns the first local description with an equal sid, or null.
        if (CommonUtils.isNullOrEmpty(sid)) {
            return null;
        }
        for (ServiceDescription description : getServices()) {
            if (sid.equals(description.getSid())) {
                return description;
            }
        }
        return null;
    }

    @Override
    public void remoteServicesFound(Device2 device, 
            List<ServiceDescription> services, String explorerId)
            throws TException {

        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }

        if (services.isEmpty()) {
            Log2.debug("DeviceManagerService",
                    "Number of services advertised device :" + WhisperLinkUtil.describeDevice(device)
                            + " is empty");
        }
        DiscoveryAgent explorer = explorers.getExplorer(explorerId);
        if (explorer == null) {
            Log2.warn("DeviceManagerService",
                    "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }
        // The device is announced to the manager before any of its services, and it is announced
        // even when the service list is empty.
        explorers.onDeviceAdded(explorer, device);

        for (ServiceDescription desc : services) {
            explorers.onServiceAdded(explorer, desc, device);
        }
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws TException {

        // The result always carries the full device info. Its list holds one description if sid
        // matches a local service and is empty otherwise, for example when sid is empty.
        List<ServiceDescription> list = new ArrayList<ServiceDescription>();
        ServiceDescription description = getLocalService(sid);
        if (description != null) {
            list.add(description);
        }
        return new DeviceServices(getFullDeviceInfo(), list);
    }

    @Override
    public TProcessor getProcessor() {
        // Each call builds a new processor that sends incoming RPC requests to this instance.
        return new ExplorerServiceProcessor<DeviceService>(this);
    }

    @Override
    public ServiceDescription createChannel() {
        return WhisperLinkUtil.createDeviceManagerDescriptor();
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {
        return new DeviceServices(WhisperLinkUtil.getLocalDevice(false), getServices());
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public Object getSelf() {
        return this;
    }

    /**
     * User listener registration and deregistration are accepted and ignored.
     */
    @Override
    public void registerUserListener(DeviceCallback callback, boolean value) throws TException {
        
    }

    @Override
    public void deregisterUserListener(DeviceCallback callback) throws TException {
        
    }

    /**
     * Returns null whatever the value of getAll.
     */
    @Override
    public UserInfo getCurrentUserInfo(boolean getAll) throws TException {
        return null;
    }

}
