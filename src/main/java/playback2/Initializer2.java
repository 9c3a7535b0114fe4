package playback2;

import android.app.Application;

import app.context.AppContextHolder;

/**
 * Start-up of the player for com.dravovio.ff.app.player.VideoPlayerApplication (run in the main
 * process only): the player code reads its context from AppContextHolder, so it is set here.
 */
public final class Initializer2 {
    public static final Initializer2 INSTANCE = new Initializer2();

    private Initializer2() {
    }

    public final void init(Application application) {
        AppContextHolder.init(application, false);
    }
}
