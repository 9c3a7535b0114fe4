package app.player.ad;

import android.os.Bundle;

/**
 * Player state an ad layer follows: playing, stopped, buffering start/end (each with the event's
 * bundle), and the end of an ad shown in the player (nothing to do unless a layer overrides it).
 */
public interface PlayerStateCallback {
    void onPlayerPlaying(Bundle bundle);

    void onPlayerStopped(Bundle bundle);

    void onBufferingStart(Bundle bundle);

    void onBufferingEnd(Bundle bundle);

    default void onAdFinished(Bundle bundle) {
    }
}
