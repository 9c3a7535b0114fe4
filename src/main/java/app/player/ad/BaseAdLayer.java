/*
 * Provides the shared base for ad layers: it builds the layer's view once in the constructor,
 * forwards player state callbacks to receivers as PlayerEvents codes through notifyReceiverEvent,
 * and routes window attach and detach of that view to onAttach and onDetach.
 */
package app.player.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import di.PlayerEvents;
import ci.BaseLayer;

public abstract class BaseAdLayer extends BaseLayer implements PriorityLayer, PlayerStateCallback, View.OnAttachStateChangeListener {
    public final View view;

    public BaseAdLayer(Context context) {
        super(context);
        // createView runs before any subclass constructor body or field initializer, so
        // implementations must not rely on their own fields being set yet.
        this.view = createView(context);
        view.addOnAttachStateChangeListener(this);
    }

    public abstract View createView(Context context);

    @Override
    public int getPriority() {
        // Default priority; LayerPriorityComparator also uses 0 for dispatchers that are not
        // BaseAdLayer.
        return 0;
    }

    @Override
    public final View getView() {
        return view;
    }

    public void onPlayerReady(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_READY, bundle);
    }

    @Override
    public void onPlayerPlaying(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_PLAYING, bundle);
    }

    @Override
    public void onPlayerStopped(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_STOPPED, bundle);
    }

    @Override
    public void onBufferingStart(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_BUFFERING_START, bundle);
    }

    @Override
    public void onBufferingEnd(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_BUFFERING_END, bundle);
    }

    public void onPlayerError(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_ERROR, bundle);
    }

    public void onPlayerPaused() {
        // Paused and reset carry no payload, so receivers get a null bundle for these two codes.
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_PAUSED, null);
    }

    public void onPlayerSeek(Bundle bundle) {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_SEEK, bundle);
    }

    public void onPlayerReset() {
        notifyReceiverEvent(PlayerEvents.EVENT_PLAYER_RESET, null);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        onAttach();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        onDetach();
    }

    public void onAttach() {
        // no-op
    }

    /**
     * Final, so subclasses can react to attachment through onAttach but cannot hook detachment.
     */
    public final void onDetach() {
        // no-op
    }
}
