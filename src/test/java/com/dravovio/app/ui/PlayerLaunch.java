package com.dravovio.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * PlayerActivity.Companion.start looks the video up on a background thread and starts the
 * activity on the main one: this runs the main looper until the started intent shows up.
 */
public final class PlayerLaunch {
    private PlayerLaunch() {
    }

    /**
     * The app's start for a player test. VolumeUtils is process-wide: a headset receiver that an
     * earlier test registered on its own app can't be unregistered from this one.
     */
    public static void startApp() throws ReflectiveOperationException {
        com.dravovio.app.AppStartup.runInitializers();
        java.lang.reflect.Field receiver = playback2.VolumeUtils.class.getDeclaredField("headsetReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    public static Intent awaitStarted(Supplier<Intent> nextStarted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = nextStarted.get();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }
}
