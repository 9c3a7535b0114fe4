package app.cast.listener;

import android.os.Bundle;

/** The result of one cast command: onSuccess with a status text, or onError with a code. */
public interface CastPlaybackCallback {
    void onSuccess(String status, Bundle extras);

    void onError(String status, Integer code, Bundle extras);
}
