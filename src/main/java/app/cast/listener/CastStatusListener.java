package app.cast.listener;

import android.os.Bundle;
import app.cast.model.CastStatusModel;

/**
 * Playback state of the cast device: 0 none, 1 playing, 2 paused, 3 buffering, 4 idle/ended,
 * 5 stopped; and the status (position, duration) as it is polled.
 */
public interface CastStatusListener {
    void onChangePlaybackState(int state);

    void onSuccess(CastStatusModel status);

    default void onError(String status, Integer code, Bundle extras) {
    }
}
