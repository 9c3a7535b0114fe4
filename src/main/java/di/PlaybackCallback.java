package di;

/**
 * Told when a session switches between local (0) and cast (1) playback.
 */
public interface PlaybackCallback {

    void onTypeChanged(int type);
}
