package app.volume;

/**
 * Told the new media volume (0..1) each time the system volume changes.
 */
public interface VolumeListener {

    void onVolumeChanged(float volume);
}
