package app.devices;

import app.discovery.rpc.Device2;

/**
 * Receives device change notifications from a source of devices.
 *
 */
public interface DeviceListener {
    /**
     * Notified when a new device is added to the source.
     *
     * @param gDevice The new device.
     */
    void onDeviceAdded(DeviceSource source, Device2 gDevice);

    /**
     * Notified when a device is no longer in the source.
     *
     * @param gDevice The newly removed device.
     */
    void onDeviceRemoved(DeviceSource source, Device2 gDevice);

    /**
     * Notified that the next fill operation is complete.
     */
    void onDevicesFilled(DeviceSource source);
}
