package li;

import android.os.Bundle;

/**
 * Listener of the player errors of a session; codes 1 and 2 are recoverable, others put the session
 * in its error state.
 */
public interface ErrorEventListener {

    void onErrorEvent(int eventCode, Bundle bundle);
}
