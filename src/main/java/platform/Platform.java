package platform;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the apps that serve WhisperLink services (the Fling receiver): init connects to the
 * platform and tells the listener, removeListener lets it go.
 */
public final class Platform {
    private static final Map<PlatformListener, ConnectionCallback> connections = new ConcurrentHashMap<>();

    private Platform() {
    }

    public static void init(Context context, final PlatformListener listener) {
        ConnectionCallback callback = new ConnectionCallback() {
            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onDisconnected() {
                listener.onDisconnected();
            }

            @Override
            public void onDisconnectFailed(int reason) {
                listener.onError(reason);
            }

            @Override
            public void onConnectFailed(int reason) {
                listener.onError(reason);
            }
        };
        connections.put(listener, callback);
        WhisperLinkPlatform.connect(context, callback);
    }

    public static void removeListener(PlatformListener listener) {
        ConnectionCallback callback = connections.remove(listener);
        if (callback != null) {
            WhisperLinkPlatform.disconnect(callback);
        }
    }
}
