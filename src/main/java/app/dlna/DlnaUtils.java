package app.dlna;

import dr.ServiceRegistry;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;

/** Helpers on jupnp devices: the renderer services the cast feature drives. */
public final class DlnaUtils {
    public static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    public static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    private DlnaUtils() {
    }

    /** The AVTransport service, or null for a device that is no media renderer. */
    public static Service findService(Device device) {
        return device == null ? null : device.findService(AV_TRANSPORT);
    }

    public static Service findRenderingControl(Device device) {
        return device == null ? null : device.findService(RENDERING_CONTROL);
    }

    /** A stable id per device: its UDN. */
    public static String getDeviceId(Device device) {
        return device.getIdentity().getUdn().getIdentifierString();
    }

    /** Playback is ready once the renderer reports a track with a known duration. */
    public static boolean isReady(ServiceRegistry playback) {
        return playback.durationMs > 0 && playback.uri != null && !playback.uri.isEmpty();
    }
}
