/*
 * Wraps a device so that equality and hashing go by its uuid alone. Two wrappers around different
 * device objects with the same uuid therefore count as one entry in sets and maps.
 */
package app.devices;

import app.discovery.rpc.Device2;

public final class DeviceIdentity extends Device2 {
    public Device2 device;

    public DeviceIdentity(Device2 device) {
        super(device);
        this.device = device;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DeviceIdentity)) {
            return false;
        }
        DeviceIdentity device2 = (DeviceIdentity) o;
        // A non-DeviceIdentity or null argument returns false above; otherwise both sides need a
        // non-null device and uuid here.
        return (this.device.getUuid().equals(device2.getDevice().getUuid()));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal uuids give equal hashes.
        return this.device.getUuid().hashCode();
    }

    public Device2 getDevice() {
        return this.device;
    }
}
