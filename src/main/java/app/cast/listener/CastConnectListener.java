package app.cast.listener;

import app.cast.model.CastDeviceModel;

/** Told when a cast device is connected or disconnected (MediaRouterManager). */
public interface CastConnectListener {
    void onConnected(CastDeviceModel device);

    void onDisconnected(CastDeviceModel device);
}
