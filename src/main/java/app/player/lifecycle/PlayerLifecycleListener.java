package app.player.lifecycle;

/**
 * Told every state change of a {@link Lifecycle2}.
 */
public interface PlayerLifecycleListener {

    void onPlayerStateChanged(int state);
}
