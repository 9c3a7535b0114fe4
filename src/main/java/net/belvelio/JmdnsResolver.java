package net.belvelio;

import app.connection.Log2;
import app.connection.WPDeviceUtil;
import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryListener;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import dns.MdnsEvent;
import exchange.ServiceExchanger;
import java.net.Inet4Address;
import java.util.HashMap;
import java.util.Map;
import javax.jmdns.ServiceInfo;

/**
 * Turns the WhisperLink services seen on mDNS ("sid:uuid:hash:version" instance names) into
 * devices: a resolved device-manager service gives a device with an "inet" route (address and
 * port), which the discovery listener is told of; a removed one takes its device away.
 */
public class JmdnsResolver {
    public final DiscoveryAgent agent;
    public final JmdnsManager manager;
    public final DiscoveryListener listener;
    public final AvahiServiceRegistry records = new AvahiServiceRegistry();
    private final Map<String, Device2> devices = new HashMap<>();

    public JmdnsResolver(DiscoveryAgent agent, JmdnsManager manager, DiscoveryListener listener) {
        this.agent = agent;
        this.manager = manager;
        this.listener = listener;
    }

    /** A service was seen: keep its record and ask for its details. */
    public void addService(String type, String name, ServiceInfo info) {
        if (!addRecord(name)) {
            return;
        }
        this.manager.requestServiceInfo(type, name);
    }

    /** Adds the record of a service name; false when the name is no WhisperLink record. */
    public synchronized boolean addRecord(String name) {
        AvahiServiceRecord record = AvahiServiceRecord.parseServiceName(name);
        if (record == null) {
            Log2.debug("JmdnsResolver", "Not a WhisperLink service: " + name);
            return false;
        }
        AvahiServiceRecord old = this.records.findMatching(record);
        if (old != null) {
            this.records.replace(old, record);
        } else {
            this.records.add(record);
        }
        record.state = AvahiServiceRecord.RecordState.NEED_RESOLVE;
        return true;
    }

    public synchronized boolean hasRecord(String name) {
        return this.records.records.containsKey(name);
    }

    public synchronized boolean isResolved(String name) {
        AvahiServiceRecord record = this.records.records.get(name);
        return record != null && record.state == AvahiServiceRecord.RecordState.COMPLETED;
    }

    /** The service's address is known: its device is told to the discovery listener. */
    public void resolve(MdnsEvent event) {
        String name = event.getServiceName();
        ServiceInfo info = event.getServiceInfo();
        AvahiServiceRecord record;
        synchronized (this) {
            record = this.records.records.get(name);
        }
        if (record == null || info == null || info.getInet4Addresses().length == 0) {
            return;
        }
        Inet4Address address = info.getInet4Addresses()[0];
        Route route = new Route();
        route.setIpv4(address.getHostAddress());
        route.setUnsecurePort(info.getPort());
        Device2 device = new Device2();
        device.setUuid(record.getUuid());
        String friendlyName = info.getPropertyString("n");
        device.setFriendlyName(friendlyName == null ? record.getUuid() : friendlyName);
        Map<String, Route> routes = new HashMap<>();
        routes.put(this.agent.getName(), route);
        device.setRoutes(routes);
        synchronized (this) {
            record.state = AvahiServiceRecord.RecordState.COMPLETED;
            this.devices.put(record.getUuid(), device);
        }
        this.listener.onDeviceAdded(this.agent, device);
        // its services come from its device manager (the service exchange over the route just
        // found)
        DeviceServices services = ServiceExchanger.exchange(device, this.agent.getAlias(), this.listener.getStore(), null, this.agent, true);
        if (services == null) {
            return;
        }
        // the device manager also describes its device (its name...): merged into the device found
        if (services.getDevice() != null && WPDeviceUtil.updateDevice(device, services.getDevice())) {
            this.listener.onDeviceAdded(this.agent, device);
        }
        if (services.getServices() != null) {
            for (ServiceDescription service : services.getServices()) {
                this.listener.onServiceAdded(this.agent, service, device);
            }
        }
    }

    /** The service went away: so does its device. */
    public void removeService(String name) {
        Device2 device = null;
        synchronized (this) {
            AvahiServiceRecord record = this.records.records.remove(name);
            if (record != null) {
                device = this.devices.remove(record.getUuid());
            }
        }
        if (device != null) {
            this.listener.onDeviceRemoved(this.agent, device);
        }
    }

    /** Devices whose services were resolved but not yet told are told now. */
    public void flush() {
        Device2[] pending;
        synchronized (this) {
            pending = this.devices.values().toArray(new Device2[0]);
        }
        for (Device2 device : pending) {
            this.listener.onDeviceAdded(this.agent, device);
        }
    }

    public synchronized void clear() {
        this.records.clear();
        this.devices.clear();
    }
}
