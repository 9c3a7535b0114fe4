package exchange;

import app.connection.Log2;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;
import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryManager;
import app.discovery.DiscoveryStore;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import org.apache.thrift.TException;

/**
 * Exchanges service lists with a discovered device: this device's services go to the remote
 * device manager ("amzn.dmgr") and its services come back.
 */
public final class ServiceExchanger {
    private ServiceExchanger() {
    }

    /** Over the route the device was found on; null when the exchange fails. */
    public static DeviceServices exchange(Device2 device, String caller, DiscoveryStore records, DiscoveryManager manager,
            DiscoveryAgent explorer, boolean fullDevice) {
        ServiceConnection<DeviceService, DeviceServiceClient> connection =
                new ServiceConnection<DeviceService, DeviceServiceClient>(device, WhisperLinkUtil.createDeviceManagerDescriptor(),
                        new DeviceServiceClient.ClientFactory());
        return exchangeOver(connection, device, caller, records);
    }

    /** Over the LAN ("inet") route, when the first exchange failed. */
    public static DeviceServices exchangeFallback(Device2 device, DiscoveryManager manager, String channel, DiscoveryAgent explorer,
            DiscoveryStore records) {
        return exchangeOver(WhisperLinkUtil.openInetConnection(device), device, channel, records);
    }

    private static DeviceServices exchangeOver(ServiceConnection<DeviceService, DeviceServiceClient> connection, Device2 device,
            String caller, DiscoveryStore records) {
        try {
            DeviceService remote = connection.connect();
            DeviceServices local = new DeviceServices(WhisperLinkUtil.getLocalDevice(true), records.getLocalServices());
            return remote.exchangeDeviceServices(local, caller);
        } catch (TException e) {
            Log2.warning("ServiceExchanger", "Service exchange with " + device.getUuid() + " failed: " + e.getMessage());
            return null;
        } finally {
            connection.close();
        }
    }
}
