package control;

import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.TransportState;

/** What a DLNA renderer reports while it plays, as the DeviceController polls it. */
public interface ControlListener {
    void onPrepare();

    void onPlay();

    void onStateChanged(TransportState newState);

    void onStop();

    void onMediaChanged(MediaInfo newMedia);

    void onPlayEnd();

    void onSeekComplete(long position);

    void onBuffering();

    void onBufferingEnd();

    void onProgressChanged(long position, long duration);

    void onVolumeChanged();
}
