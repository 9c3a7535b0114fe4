package platform;

import android.content.Context;
import app.connection.BridgeExecutor;
import app.connection.Log2;
import java.util.concurrent.CopyOnWriteArrayList;
import platform.android.AospPlatformOptions;
import platform.android.PlatformConfig;

/**
 * Entry of the apps that use WhisperLink (device picker, Fling controller, Fling receiver):
 * connect starts the platform of this process when none runs (the AOSP options: registrar,
 * device manager, mDNS and LAN channels) and tells the callback once it is up; disconnect lets
 * the callback go.
 */
public final class WhisperLinkPlatform {
    /** The platform could not be started. */
    public static final int ERROR_PLATFORM_NOT_RUNNING = 1;
    private static final CopyOnWriteArrayList<ConnectionCallback> callbacks = new CopyOnWriteArrayList<>();
    /** The platform once it has started (ServiceRegistry's instance is set before it is initialized). */
    private static volatile ServiceRegistry started;

    private WhisperLinkPlatform() {
    }

    public static boolean connect(Context context, final ConnectionCallback callback) {
        callbacks.addIfAbsent(callback);
        final Context appContext = context.getApplicationContext();
        // Told on the main thread, as a bound platform service tells its clients, also when the
        // platform already runs: callers finish their set-up after connect (PlayerServiceBridge.init,
        // then configure) before onConnected.
        BridgeExecutor.execute("WhisperLinkPlatform_start", new Runnable() {
            @Override
            public void run() {
                try {
                    startPlatform(appContext);
                    BridgeExecutor.post("WhisperLinkPlatform_connected", new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnected();
                        }
                    });
                } catch (Exception e) {
                    Log2.error("WhisperLinkPlatform", "Platform could not start", e);
                    callbacks.remove(callback);
                    callback.onConnectFailed(ERROR_PLATFORM_NOT_RUNNING);
                }
            }
        });
        return true;
    }

    private static synchronized void startPlatform(Context context) throws Exception {
        if (started != null) {
            return;
        }
        AospPlatformOptions options = new AospPlatformOptions(new PlatformConfig(context));
        ServiceRegistry registry = options.getStoreFactory();
        registry.init(options);
        registry.start();
        started = registry;
    }

    public static void disconnect(ConnectionCallback callback) {
        if (callbacks.remove(callback)) {
            callback.onDisconnected();
        } else {
            callback.onDisconnectFailed(ERROR_PLATFORM_NOT_RUNNING);
        }
    }
}
