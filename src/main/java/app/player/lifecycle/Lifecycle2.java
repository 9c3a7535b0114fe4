package app.player.lifecycle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The state lifecycle of one player session (AssistPlay). States: -2 destroyed, -1 stopped,
 * 0 initial, 1 preparing, 2 prepared, 3 paused, 4 playing, 5 completed, 6 error.
 */
public interface Lifecycle2 {

    int getCurrentState();

    void notifyStateChanged(int state);

    void addLifecycleListener(PlayerLifecycleListener playerLifecycleListener);

    void removeLifecycleListener(PlayerLifecycleListener playerLifecycleListener);

    /**
     * Opaque slot for whoever needs to keep one object per lifecycle (the coroutine scope).
     */
    AtomicReference<Object> getAttachment();
}
