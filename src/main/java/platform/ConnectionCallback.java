package platform;

/** Told how connecting to the WhisperLink platform went (WhisperLinkPlatform.connect/disconnect). */
public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onDisconnectFailed(int reason);

    void onConnectFailed(int reason);
}
