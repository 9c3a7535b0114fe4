package app.devices;

import java.util.List;

import app.discovery.rpc.Device2;

/**
 * Provides an interface for objects providing access to discovered devices.
 *
 */
public interface DeviceSource {

    /**
     * Returns the current set of devices.
     */
    List<Device2> getDevices();

    /**
     * Adds a listener for any device changes.
     *
     * @param listener The listener to add.
     */
    void addListener(DeviceListener listener);
}
