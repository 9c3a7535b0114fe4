package ci;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import app.player.lifecycle.Lifecycle2;
import app.player.lifecycle.PlayerLifecycleScope;

/**
 * Base receiver: keeps what the group and the session bind to it and sends its events to the
 * group's listener. The callbacks do nothing unless a subclass overrides them. Also used whole as
 * the delegate of receivers that cannot extend it (view models, dialogs).
 */
public abstract class BaseLayer implements EventDispatcher {

    private final Context context;
    private ReceiverEventBus receiverGroup;
    private ReceiverEventListener receiverEventListener;
    private PlayerStateProvider stateGetter;
    private Lifecycle2 playerLifecycle;
    private LifecycleOwner lifecycleOwner;
    private SavedStateRegistryOwner savedStateRegistryOwner;

    public BaseLayer(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void bindGroup(ReceiverEventBus receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void bindPlayerLifecycle(Lifecycle2 lifecycle) {
        this.playerLifecycle = lifecycle;
    }

    @Override
    public void bindReceiverEventListener(ReceiverEventListener receiverEventListener) {
        this.receiverEventListener = receiverEventListener;
    }

    @Override
    public void bindSavedStateRegistryOwner(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.savedStateRegistryOwner = savedStateRegistryOwner;
    }

    @Override
    public void bindStateGetter(PlayerStateProvider stateProvider) {
        this.stateGetter = stateProvider;
    }

    public ReceiverEventBus getReceiverGroup() {
        return receiverGroup;
    }

    /**
     * Throws while the receiver is in no group.
     */
    public ReceiverEventBus requireGroup() {
        ReceiverEventBus group = receiverGroup;
        if (group == null) {
            throw new IllegalStateException("not bind a receiverGroup.");
        }
        return group;
    }

    public GroupValues getGroupValue() {
        return requireGroup().getGroupValue();
    }

    public PlayerStateGetter getPlayerStateGetter() {
        PlayerStateProvider provider = stateGetter;
        return provider == null ? null : provider.getPlayerStateGetter();
    }

    public Lifecycle2 getPlayerLifecycle() {
        return playerLifecycle;
    }

    public PlayerLifecycleScope getPlayerLifecycleScope() {
        Lifecycle2 lifecycle = playerLifecycle;
        if (lifecycle == null) {
            throw new IllegalStateException("not bind a playerLifecycle.");
        }
        return PlayerLifecycleScope.Companion.of(lifecycle);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public SavedStateRegistryOwner getSavedStateRegistryOwner() {
        return savedStateRegistryOwner;
    }

    @Override
    public void notifyReceiverEvent(int eventCode, Bundle bundle) {
        ReceiverEventListener listener = receiverEventListener;
        if (listener != null) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * Calls onPrivateEvent of the receiver under the key and returns its answer; null when there
     * is no such receiver.
     */
    @Override
    public Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        ReceiverEventBus group = receiverGroup;
        if (group == null) {
            return null;
        }
        EventDispatcher receiver = group.getReceiver(key);
        if (receiver == null) {
            return null;
        }
        return receiver.onPrivateEvent(eventCode, bundle);
    }

    public void onProducerData(String key, Object data) {
    }

    public void onProducerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onExtensionBind() {
    }

    @Override
    public void onExtensionUnbind() {
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverUnBind() {
    }
}
