package ci;

/**
 * A cover layer that follows the playback timer: the receiver group hands it each progress tick
 * of the player (EVENT_PROGRESS_UPDATE: position, duration, buffer percentage).
 */
public interface PlayerViewHost {

    void onTimerUpdate(int current, int duration, int bufferPercentage);
}
