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
