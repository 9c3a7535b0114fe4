/*
 * Interface with one test that decides whether a device may be listed.
 */
package app.devices;

import app.discovery.rpc.Device2;

public interface DeviceFilter {
    boolean matches(Device2 device);
}
