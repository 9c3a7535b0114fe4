package com.dravovio.app;

import android.content.ContentProviderClient;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates a manifest's content providers only when their authority is first used
 * (a device creates them before Application.onCreate). This touches androidx.startup's provider,
 * so the startup initializers the manifest names run as they do on a device.
 */
public final class AppStartup {
    private AppStartup() {
    }

    public static void runInitializers() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dravovio.app.android.androidx-startup");
        if (client != null) {
            client.close();
        }
    }
}
