package ci;

import android.os.Bundle;

/**
 * Receives the events a receiver sends to its group (a receiver's notifyReceiverEvent).
 */
public interface ReceiverEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
