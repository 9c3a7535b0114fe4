/*
 * Base for player view models. It forwards receiver duties (group binding, events, player
 * lifecycle, producer data) to a BaseLayer delegate. It holds its own bindings for assist play,
 * the lifecycle owner, the saved state registry owner and a player state provider. The host sets
 * these through the bind methods; the get accessors return null when unbound, and the require
 * accessors throw IllegalStateException instead. Subclasses override the event hooks and then call
 * super so the delegate still runs.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import app.player.lifecycle.Lifecycle2;
import app.player.lifecycle.PlayerLifecycleScope;

import ci.BaseLayer;
import ci.DefaultBaseLayer;
import ci.EventDispatcher;
import ci.GroupValues;
import ci.PlayerStateGetter;
import ci.PlayerStateProvider;
import ci.ReceiverEventBus;
import ci.ReceiverEventListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

import di.AssistPlay2;
import di.AssistPlayBinder;

@SuppressLint({"StaticFieldLeak"})
public abstract class BaseViewModel extends ViewModel implements PlayerStateProvider, EventDispatcher, AssistPlayBinder {
    // Exposed through get_context; BrightnessViewModel uses it to find the activity whose window
    // it changes.
    private final Context _context;
    // Every receiver callback and group access goes through this delegate, and being final it
    // cannot be swapped after construction.
    private final BaseLayer _receiverDelegate;
    // Read on each getPlayerStateGetter call, so binding a new provider takes effect at once.
    private PlayerStateProvider _stateGetter;
    private AssistPlay2 assistPlay;
    private LifecycleOwner lifecycleOwner;
    private SavedStateRegistryOwner savedStateRegistryOwner;

    // Kotlin subclasses call this one: the delegate defaults to a plain receiver on the same context.
    public BaseViewModel(Context context) {
        this(context, new DefaultBaseLayer(context));
    }

    public BaseViewModel(Context context, BaseLayer receiverDelegate) {
        this._context = context;
        this._receiverDelegate = receiverDelegate;
    }

    @Override
    public void bindAssistPlay(AssistPlay2 assistPlay) {
        this.assistPlay = assistPlay;
    }

    @Override
    public void bindGroup(ReceiverEventBus receiverGroup) {
        this._receiverDelegate.bindGroup(receiverGroup);
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Stored only here and not forwarded to the delegate, unlike the saved state owner.
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void bindPlayerLifecycle(Lifecycle2 playerLifecycle) {
        this._receiverDelegate.bindPlayerLifecycle(playerLifecycle);
    }

    @Override
    public void bindReceiverEventListener(ReceiverEventListener receiverEventListener) {
        this._receiverDelegate.bindReceiverEventListener(receiverEventListener);
    }

    @Override
    public void bindSavedStateRegistryOwner(SavedStateRegistryOwner savedStateRegistryOwner) {
        // Kept locally for requireSavedStateRegistryOwner and also forwarded so the delegate
        // receives it.
        this.savedStateRegistryOwner = savedStateRegistryOwner;
        this._receiverDelegate.bindSavedStateRegistryOwner(savedStateRegistryOwner);
    }

    @Override
    public void bindStateGetter(PlayerStateProvider playerStateProvider) {
        this._stateGetter = playerStateProvider;
    }

    public final AssistPlay2 getAssistPlay() {
        return this.assistPlay;
    }

    // Read from the delegate; the subclasses keep keys such as "type", "user_pause" and
    // "brightness" here.
    public GroupValues getGroupValue() {
        return this._receiverDelegate.getGroupValue();
    }

    public final LifecycleOwner getLifecycleOwner() {
        return this.lifecycleOwner;
    }

    public PlayerLifecycleScope getPlayerLifecycleScope() {
        return this._receiverDelegate.getPlayerLifecycleScope();
    }

    @Override
    public PlayerStateGetter getPlayerStateGetter() {
        PlayerStateProvider playerStateProvider = this._stateGetter;
        // Returns null instead of throwing when no provider is bound; requirePlayerStateGetter is
        // the throwing form.
        if (playerStateProvider == null) {
            return null;
        }
        return playerStateProvider.getPlayerStateGetter();
    }

    public final SavedStateRegistryOwner getSavedStateRegistryOwner() {
        return this.savedStateRegistryOwner;
    }

    @Override
    public abstract String getTag();

    public final Context get_context() {
        return this._context;
    }

    @Override
    public void notifyReceiverEvent(int i, Bundle bundle) {
        this._receiverDelegate.notifyReceiverEvent(i, bundle);
    }

    @Override
    public Bundle notifyReceiverPrivateEvent(String key, int i, Bundle bundle) {
        // Passes the key ("ad" or "gesture" in the subclasses) to the delegate and returns its
        // bundle unchanged.
        return this._receiverDelegate.notifyReceiverPrivateEvent(key, i, bundle);
    }

    @Override
    public void onErrorEvent(int i, Bundle bundle) {
        this._receiverDelegate.onErrorEvent(i, bundle);
    }

    @Override
    public void onExtensionBind() {
        this._receiverDelegate.onExtensionBind();
    }

    @Override
    public void onExtensionUnbind() {
        this._receiverDelegate.onExtensionUnbind();
    }

    @Override
    public void onPlayerEvent(int i, Bundle bundle) {
        // Subclasses that override this call super so the delegate still gets the event.
        this._receiverDelegate.onPlayerEvent(i, bundle);
    }

    @Override
    public Bundle onPrivateEvent(int i, Bundle bundle) {
        return this._receiverDelegate.onPrivateEvent(i, bundle);
    }

    public void onProducerData(String key, Object obj) {
        this._receiverDelegate.onProducerData(key, obj);
    }

    public void onProducerEvent(int i, Bundle bundle) {
        this._receiverDelegate.onProducerEvent(i, bundle);
    }

    @Override
    public void onReceiverBind() {
        this._receiverDelegate.onReceiverBind();
    }

    @Override
    public void onReceiverEvent(int i, Bundle bundle) {
        this._receiverDelegate.onReceiverEvent(i, bundle);
    }

    @Override
    public void onReceiverUnBind() {
        this._receiverDelegate.onReceiverUnBind();
    }

    public final AssistPlay2 requireAssistPlay() {
        AssistPlay2 assistPlay = this.assistPlay;
        // Throws when neither bindAssistPlay nor setAssistPlay has stored a value.
        if (assistPlay == null) {
            throw new IllegalStateException("not bind a assistPlay.");
        }
        return assistPlay;
    }

    public ReceiverEventBus requireGroup() {
        return this._receiverDelegate.requireGroup();
    }

    public final LifecycleOwner requireLifecycleOwner() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner == null) {
            throw new IllegalStateException("not bind a lifecycleOwner");
        }
        return lifecycleOwner;
    }

    public final PlayerStateGetter requirePlayerStateGetter() {
        // Throws both when no provider is bound and when the bound provider itself returns null.
        if (getPlayerStateGetter() == null) {
            throw new IllegalStateException("not bind a playerStateGetter");
        }
        return getPlayerStateGetter();
    }

    public final SavedStateRegistryOwner requireSavedStateRegistryOwner() {
        SavedStateRegistryOwner savedStateRegistryOwner = this.savedStateRegistryOwner;
        if (savedStateRegistryOwner == null) {
            throw new IllegalStateException("not bind a savedStateRegistryOwner");
        }
        return savedStateRegistryOwner;
    }

    public final void setAssistPlay(AssistPlay2 assistPlay) {
        this.assistPlay = assistPlay;
    }

    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public final void setSavedStateRegistryOwner(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.savedStateRegistryOwner = savedStateRegistryOwner;
    }

    // Falls back to a default receiver delegate when bit 2 of the mask is set.
    public BaseViewModel(Context context, BaseLayer baseLayer, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // ADViewModel and BrightnessViewModel pass 2 with a null layer. Since 2 & 2 is 2, which is
        // non-zero, new DefaultBaseLayer(context) is used; a mask of 0 keeps the given layer.
        this(context, (i & 2) != 0 ? new DefaultBaseLayer(context) : baseLayer);
    }
}
