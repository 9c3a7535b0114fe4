/*
 * Sends the local device's registered services to a remote device so that the remote device learns
 * about this one. findAvailableDevices asks the local registrar for the registered services and
 * the local device record. notifyService then sends them over a short-lived device-manager
 * connection, on the transport named by the given channel. Both methods report Thrift errors as
 * null or false rather than throwing, and both close any connection they opened.
 */
package app.connection;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription;

public class ConnectionUtil {
    /**
     * Ten seconds, 10000 ms, narrowed to int when it is passed as the socket timeout.
     */
    public static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    public static boolean notifyService(Device2 destDevice, String securedChannel) {
        if (destDevice == null || CommonUtils.isEmpty(securedChannel)) {
            return false;
        }
        // The channel must map to a non-empty internal transport name; otherwise nothing is sent.
        String transportName = ProtocolNames.toInternalName(securedChannel);
        if (CommonUtils.isEmpty(transportName)) {
            return false;
        }
        // With no services to offer (null), no connection is opened and false is returned.
        DeviceServices services = findAvailableDevices();
        if (services == null) {
            return false;
        }
        ServiceConnection conn = new ServiceConnection<>(destDevice, WhisperLinkUtil.createDeviceManagerDescriptor(), new DeviceServiceClient.ClientFactory());
        boolean result = false;
        try {
            ((DeviceService) conn.connectWithTimeout((int) CONNECT_TIMEOUT_MS)).exchangeDeviceServices(services, transportName);
            result = true;
            return true;
        } catch (TException e) {
            return result;
        } finally {
            conn.close();
        }
    }

    public static DeviceServices findAvailableDevices() {
        ServiceConnection<DiscoveryService, DiscoveryClient> registrar = null;
        try {
            registrar = WhisperLinkUtil.connectToRegistrar();
            DiscoveryService discoveryService = registrar.getClient2();
            List<ServiceDescription> services = discoveryService.getLocalRegisteredServices();
            // A null or empty service list, an unknown local device or a TException all give null.
            // Any other throwable is rethrown after the registrar connection is closed.
            if (services != null) {
                if (!services.isEmpty()) {
                    Device2 localDevice = discoveryService.getDevice(WhisperLinkUtil.getLocalUuid());
                    if (localDevice == null) {
                        if (registrar != null) {
                            registrar.close();
                        }
                        return null;
                    }
                    DeviceServices result = new DeviceServices(localDevice, services);
                    if (registrar != null) {
                        registrar.close();
                    }
                    return result;
                }
            }
            if (registrar != null) {
                registrar.close();
            }
            return null;
        } catch (TException e) {
            if (registrar != null) {
                registrar.close();
            }
            return null;
        } catch (Throwable th) {
            if (registrar != null) {
                registrar.close();
            }
            throw th;
        }
    }
}
