// Stand-in for CastSession of the Google Cast framework (not served): the connection to one Cast
// receiver; the receiver's volume and media state live here and in its RemoteMediaClient.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession extends Session {
    private final String deviceId;
    private final String deviceName;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final CopyOnWriteArrayList<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private double volume = 0.5;

    CastSession(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return this.remoteMediaClient;
    }

    public double getVolume() {
        return this.volume;
    }

    /** The receiver keeps its volume within 0..1. */
    public void setVolume(double volume) throws java.io.IOException {
        this.volume = Math.max(0.0, Math.min(1.0, volume));
        for (Cast.Listener listener : this.castListeners) {
            listener.onVolumeChanged();
        }
    }

    public void addCastListener(Cast.Listener listener) {
        this.castListeners.addIfAbsent(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        this.castListeners.remove(listener);
    }
}
