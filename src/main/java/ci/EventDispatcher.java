package ci;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import app.player.lifecycle.Lifecycle2;

/**
 * A receiver of a {@link ReceiverEventBus}: it is bound to the group, the session and its owners,
 * gets the player, error and receiver events and sends its own events to the group.
 */
public interface EventDispatcher {

    void bindGroup(ReceiverEventBus receiverGroup);

    void bindLifecycleOwner(LifecycleOwner lifecycleOwner);

    void bindPlayerLifecycle(Lifecycle2 lifecycle);

    void bindReceiverEventListener(ReceiverEventListener receiverEventListener);

    void bindSavedStateRegistryOwner(SavedStateRegistryOwner savedStateRegistryOwner);

    void bindStateGetter(PlayerStateProvider stateProvider);

    /**
     * The key the receiver is kept under in its group.
     */
    String getTag();

    void notifyReceiverEvent(int eventCode, Bundle bundle);

    Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    void onExtensionBind();

    void onExtensionUnbind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    Bundle onPrivateEvent(int eventCode, Bundle bundle);

    void onReceiverBind();

    void onReceiverEvent(int eventCode, Bundle bundle);

    void onReceiverUnBind();
}
