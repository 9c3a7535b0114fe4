package com.dravovio.app;

import android.content.ContentProviderClient;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates a manifest's content providers only when their authority is first used
 * (a device creates them before Application.onCreate). This touches androidx.startup's provider,
 * so the startup initializers the manifest names run as they do on a device, once per test.
 */
public final class AppStartup {
    private AppStartup() {
    }

    public static void runInitializers() {
        // Each test has a new Application in the same JVM: what a process keeps once (androidx.startup's
        // record of the initializers it ran, the statistics IPC's context) starts over, as in a new process.
        try {
            java.lang.reflect.Field done = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
            done.setAccessible(true);
            done.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the crash handler is process-wide: installed again by this app's start, it would hand an
        // uncaught exception on to itself, over and over (a hang, not a failure)
        if (Thread.getDefaultUncaughtExceptionHandler() == com.dravovio.app.common.LocalCrashCatchHandler.INSTANCE) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        app.stats.log.LogIpcHelper.appContext = null;
        app.stats.log.LogIpcHelper.initialized = false;
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dravovio.app.android.androidx-startup");
        if (client != null) {
            client.close();
        }
        // the statistics db an earlier test opened lies in that test's data dir, which is gone
        com.dravovio.st.db.StatisticsDataBase.InstanceHolder.instance = androidx.room.Room.databaseBuilder(
                RuntimeEnvironment.getApplication(), com.dravovio.st.db.StatisticsDataBase.class, "statistics.db").build();
    }
}
