package app.dlna;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import ol.DeviceListener;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import pl.ContentDataSource;

/**
 * The DLNA control point (jupnp): it searches the LAN for media renderers, tells the device
 * listeners as they come and go, and holds the DeviceController that drives the selected one.
 */
public final class DlnaManager {
    public static final Companion Companion = new Companion();
    private static final String TAG = "tvcast-dlna";
    private static final DlnaManager instance = new DlnaManager();

    public final CopyOnWriteArrayList<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    public volatile UpnpService upnpService;
    public DeviceController controller;
    private boolean started;

    public static final class Companion {
        public DlnaManager get() {
            return instance;
        }
    }

    public static DlnaManager session() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.started) {
            return;
        }
        this.started = true;
        this.controller = new DeviceController(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                startControlPoint();
            }
        }, "dlna-control-point").start();
    }

    /** Starts the UPnP stack and a search; without a usable network it logs and finds nothing. */
    void startControlPoint() {
        try {
            UpnpService service = new UpnpServiceImpl(new DlnaServiceConfiguration());
            service.startup();
            service.getRegistry().addListener(new DefaultRegistryListener() {
                @Override
                public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
                    if (DlnaUtils.findService(device) != null) {
                        for (DeviceListener listener : listeners) {
                            listener.onDeviceAdded(new ContentDataSource(device));
                        }
                    }
                }

                @Override
                public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
                    if (DlnaUtils.findService(device) != null) {
                        for (DeviceListener listener : listeners) {
                            listener.onDeviceRemoved(new ContentDataSource(device));
                        }
                    }
                }
            });
            this.upnpService = service;
            service.getControlPoint().search();
        } catch (Throwable e) {
            Log.e(TAG, "UPnP control point could not start: " + e);
        }
    }

    public void addListener(DeviceListener listener) {
        this.listeners.addIfAbsent(listener);
    }

    public void removeListener(DeviceListener listener) {
        this.listeners.remove(listener);
    }

    /** The renderers found so far. */
    public Iterable<Device> getDevices() {
        List<Device> devices = new ArrayList<>();
        UpnpService service = this.upnpService;
        if (service != null) {
            for (Device device : service.getRegistry().getDevices()) {
                if (DlnaUtils.findService(device) != null) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public DeviceController getController() {
        return this.controller;
    }

    public DeviceController controller() {
        return this.controller;
    }
}
