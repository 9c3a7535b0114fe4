// Stands in for the view-tree walker of the ad-verification measurement SDK (not served) that
// lifecycle/SessionController drives: resumed while the app is in the foreground, paused in the
// background, stopped when no session is active. It only keeps that state.
package playback;

public final class PlaybackManager {
    public static final int STOPPED = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final PlaybackManager instance = new PlaybackManager();
    public int state = STOPPED;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public void resume() {
        this.state = RUNNING;
    }

    public void pause() {
        this.state = PAUSED;
    }

    public void stop() {
        this.state = STOPPED;
    }
}
