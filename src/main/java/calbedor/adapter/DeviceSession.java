package calbedor.adapter;

import app.discovery.rpc.Device2;
import java.util.concurrent.CopyOnWriteArrayList;
import player.rpc.SimplePlayerStatus;
import player.rpc.StatusListener;

/**
 * A Fling player found by discovery: its device, and the listeners told of the status it sends.
 */
public class DeviceSession {
    public final Device2 device;
    public final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    public DeviceSession(Device2 device) {
        this.device = device;
    }

    public Device2 getDevice() {
        return this.device;
    }

    public void sendStatus(SimplePlayerStatus status, long position) {
        for (StatusListener listener : this.statusListeners) {
            try {
                listener.onStatusChanged(this.device.getUuid(), status, position);
            } catch (Exception ignored) {
                // one failing listener does not stop the others
            }
        }
    }
}
