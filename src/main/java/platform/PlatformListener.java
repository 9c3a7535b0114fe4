package platform;

/** Told of the state of the WhisperLink platform: connected, disconnected, errors, discovery changes. */
public interface PlatformListener {
    void onConnected();

    void onDisconnected();

    void onError(int error);

    void onDiscoveryChanged(int discoveryType);
}
