package discovery;

import calbedor.adapter.DeviceSession;

/**
 * Fling discovery: what a controller app is told as players come and go.
 */
public final class Discovery {
    private Discovery() {
    }

    public interface DiscoveryListener {
        void onDeviceAdded(DeviceSession device);

        void onDeviceRemoved(DeviceSession device);

        void onDiscoveryFailure();
    }
}
