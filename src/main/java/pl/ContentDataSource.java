package pl;

import org.jupnp.model.meta.Device;

/**
 * A DLNA renderer found on the network, as the route provider and the device controller pass it.
 */
public final class ContentDataSource {
    public final Device device;

    public ContentDataSource(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return this.device;
    }
}
