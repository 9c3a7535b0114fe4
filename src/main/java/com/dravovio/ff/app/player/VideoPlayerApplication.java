/*
 * Application class that runs Initializer2 only in the main process and keeps a static reference
 * to itself.
 */
package com.dravovio.ff.app.player;

import android.app.Application;

import app.common2.ProcessUtils;

import playback2.Initializer2;

public final class VideoPlayerApplication extends Application {

    public static final Companion Companion = new Companion();

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each extra process creates its own Application, and this check keeps initialization out
        // of those.
        if (ProcessUtils.isMainProcess(this)) {
            Initializer2.INSTANCE.init(this);
        }
        instance = this;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
