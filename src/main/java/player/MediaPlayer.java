package player;

/**
 * A local player that the Fling receiver (PlayerProxyService) exposes as the SimplePlayer
 * service.
 */
public interface MediaPlayer {
    enum Mode {
        Absolute, Relative
    }

    interface StatusChangeListener {
        void onStatusChange(PlayerStatus status, long position);
    }

    void setMediaSource(String url, String mimeType, boolean autoPlay, boolean playInBg);

    void play();

    void pause();

    void stop();

    void seek(Mode mode, long positionMs);

    void sendCommand(String command);

    boolean isMimeTypeSupported(String mimeType);

    MediaProperties getMediaInfo();

    void setVolume(double volume);

    double getVolume();

    void setMute(boolean mute);

    boolean isMute();

    long getDuration();

    long getPosition();

    PlayerStatus getStatus();

    void setPlayerStyle(String styleJson);

    void setPositionUpdateInterval(long intervalMs);

    void addStatusListener(StatusChangeListener listener);

    void removeStatusListener(StatusChangeListener listener);
}
