package net.belvelio;

import android.content.Context;
import android.net.wifi.WifiManager;
import app.connection.Log2;
import app.discovery.DiscoveryListener;
import app.discovery.DiscoveryStore;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import dns.MdnsEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import remote.RemoteTransport;

/**
 * WhisperLink discovery over mDNS (JmDNS): it announces this device's device-manager service as
 * "sid:uuid:hash:version" on the LAN, and hands the WhisperLink services it sees to a
 * JmdnsServiceListener.
 */
public class JmdnsManager {
    public static final String SERVICE_TYPE = "_amzn-wplay._tcp.local.";
    public final Context context;
    public final JmdnsExplorer explorer;
    private JmDNS jmdns;
    private WifiManager.MulticastLock multicastLock;
    private JmdnsServiceListener serviceListener;
    private ServiceListener jmdnsListener;
    private Device2 localDevice;
    private ServiceDescription deviceManager;
    private ServiceInfo announced;
    private volatile boolean paused;

    public JmdnsManager(Context context, JmdnsExplorer explorer) {
        this.context = context;
        this.explorer = explorer;
    }

    public synchronized void startDiscovery(DiscoveryListener listener, DiscoveryService settings) {
        if (this.jmdns != null) {
            return;
        }
        try {
            WifiManager wifi = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                this.multicastLock = wifi.createMulticastLock("whisperlink-mdns");
                this.multicastLock.setReferenceCounted(false);
                this.multicastLock.acquire();
            }
            this.jmdns = JmDNS.create(localAddress());
            this.serviceListener = new JmdnsServiceListener(this.explorer, this, listener);
            this.jmdnsListener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    if (!paused) {
                        serviceListener.onServiceAdded(new MdnsEvent(event));
                    }
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    serviceListener.onServiceRemoved(new MdnsEvent(event));
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    if (!paused) {
                        serviceListener.onServiceResolved(new MdnsEvent(event));
                    }
                }
            };
            this.jmdns.addServiceListener(SERVICE_TYPE, this.jmdnsListener);
            // a started platform announces itself: the explorer gives this device and its device manager
            this.explorer.applyChanges(null, false);
        } catch (IOException e) {
            Log2.error("JmdnsManager", "mDNS could not start", e);
            stopDiscovery();
        }
    }

    public synchronized void stopDiscovery() {
        if (this.jmdns != null) {
            try {
                this.jmdns.removeServiceListener(SERVICE_TYPE, this.jmdnsListener);
                this.jmdns.unregisterAllServices();
                this.jmdns.close();
            } catch (IOException e) {
                Log2.warning("JmdnsManager", "mDNS close failed", e);
            }
            this.jmdns = null;
            this.announced = null;
        }
        if (this.multicastLock != null && this.multicastLock.isHeld()) {
            this.multicastLock.release();
        }
    }

    /** Asks the network again for the WhisperLink services. */
    public synchronized void startSearch() {
        this.paused = false;
        if (this.jmdns != null) {
            for (ServiceInfo info : this.jmdns.list(SERVICE_TYPE, 3000)) {
                this.serviceListener.onServiceResolved(new MdnsEvent(new ResolvedEvent(this.jmdns, info)));
            }
        }
    }

    public void stopSearch() {
        this.paused = true;
    }

    public void pause() {
        this.paused = true;
    }

    public synchronized void reset() {
        if (this.serviceListener != null) {
            this.serviceListener.clear();
        }
    }

    public synchronized void setLocalDevice(Device2 device) {
        this.localDevice = device;
        announce();
    }

    public synchronized void setDeviceManagerDescriptor(ServiceDescription description) {
        this.deviceManager = description;
        announce();
    }

    void requestServiceInfo(String type, String name) {
        JmDNS j = this.jmdns;
        if (j != null) {
            j.requestServiceInfo(type, name);
        }
    }

    /** Announces this device's device manager on its "inet" route (its port), once both are known. */
    private void announce() {
        if (this.jmdns == null || this.localDevice == null || this.deviceManager == null || this.localDevice.getRoutes() == null) {
            return;
        }
        Route route = this.localDevice.getRoutes().get(this.explorer.getName());
        if (route == null) {
            return;
        }
        String name = AvahiServiceRecord.composeServiceName(this.deviceManager.getSid(), this.localDevice.getUuid(),
                DiscoveryStore.computeServicesHash(java.util.Collections.singletonList(this.deviceManager)), this.deviceManager.getVersion());
        if (name == null) {
            return;
        }
        Map<String, String> props = new HashMap<>();
        props.put("n", this.localDevice.getFriendlyName() == null ? "" : this.localDevice.getFriendlyName());
        try {
            if (this.announced != null) {
                this.jmdns.unregisterService(this.announced);
            }
            this.announced = ServiceInfo.create(SERVICE_TYPE, name, route.unsecurePort, 0, 0, props);
            this.jmdns.registerService(this.announced);
        } catch (IOException e) {
            Log2.warning("JmdnsManager", "mDNS announce failed", e);
        }
    }

    /** The address of the device's "inet" route (RemoteTransport's), where its router listens. */
    private static InetAddress localAddress() throws IOException {
        String address = RemoteTransport.localAddress();
        return address != null ? InetAddress.getByName(address) : InetAddress.getLocalHost();
    }

    /** A service found by a list() query, handed on as a resolved event. */
    private static final class ResolvedEvent extends ServiceEvent {
        private final JmDNS source;
        private final ServiceInfo info;

        ResolvedEvent(JmDNS source, ServiceInfo info) {
            super(source);
            this.source = source;
            this.info = info;
        }

        @Override
        public JmDNS getDNS() {
            return this.source;
        }

        @Override
        public String getType() {
            return this.info.getType();
        }

        @Override
        public String getName() {
            return this.info.getName();
        }

        @Override
        public ServiceInfo getInfo() {
            return this.info;
        }

        @Override
        public ResolvedEvent clone() {
            return new ResolvedEvent(this.source, this.info);
        }
    }
}
