/*
 * Defines an abstract menu dialog that acts as a player receiver. It hands most binding, notify
 * and lifecycle calls to a delegate layer, while keeping its own assist-play and state-provider
 * references. A subclass supplies getSubTag, and getTag joins it with the object's string form to
 * make the key used in the receiver bus. show(ReceiverEventBus) adds the dialog under that key
 * before showing it. dismiss removes it from the bus the delegate reports through requireGroup, so
 * both need to be the same bus. A dismiss event that arrives through onReceiverEvent closes the
 * dialog by the same path.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import ci.EventDispatcher;
import ci.PlayerStateGetter;
import ci.PlayerStateProvider;
import ci.ReceiverEventBus;
import ci.ReceiverEventListener;

import com.dravovio.pl.base.dialog.BaseMenuDialog;

import di.AssistPlay2;
import di.AssistPlayBinder;
import di.PlayerEvents;

import ci.DefaultBaseLayer;

import app.player.lifecycle.Lifecycle2;
import app.player.lifecycle.PlayerLifecycleScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMenuControllerDialog extends BaseMenuDialog
    implements AssistPlayBinder, PlayerStateProvider, EventDispatcher {

  /**
   * Fixed at construction and never null after the primary constructor's check. It receives the
   * bind, notify and lifecycle calls, and it also supplies the receiver bus that requireGroup
   * returns.
   */
  private final ci.BaseLayer _receiverDelegate;
  /**
   * Set only by bindStateGetter and may stay null. getPlayerStateGetter reads through it and
   * yields null while it is unset.
   */
  private PlayerStateProvider _stateGetter;
  /**
   * Kept here rather than in the delegate. bindAssistPlay and setAssistPlay both overwrite it, and
   * getAssistPlay and requireAssistPlay read it.
   */
  private AssistPlay2 assistPlay;

  public BaseMenuControllerDialog(
      @NotNull Context context,
      @NotNull ci.BaseLayer _receiverDelegate
  ) {
    super(context, false);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(_receiverDelegate, "_receiverDelegate");
    this._receiverDelegate = _receiverDelegate;
  }

  // Kotlin subclasses call this one: the delegate defaults to a plain receiver on the context.
  public BaseMenuControllerDialog(@NotNull Context context) {
    this(context, new DefaultBaseLayer(context));
  }

  // Default-argument constructor: bit 2 of the mask selects the default delegate.
  public BaseMenuControllerDialog(
      @NotNull Context context,
      @Nullable ci.BaseLayer _receiverDelegate,
      int mask,
      @Nullable DefaultConstructorMarker marker
  ) {
    // When bit 2 is clear, the given delegate is passed on unchanged. A null delegate with mask 0
    // therefore fails the primary constructor's null check, while mask 2 ignores the argument.
    this(context, (mask & 2) != 0 ? new DefaultBaseLayer(context) : _receiverDelegate);
  }

  @Override
  public void bindAssistPlay(@Nullable AssistPlay2 assistPlay) {
    this.assistPlay = assistPlay;
  }

  @Override
  public void bindGroup(@NotNull ReceiverEventBus receiverGroup) {
    Intrinsics.checkNotNullParameter(receiverGroup, "receiverGroup");
    _receiverDelegate.bindGroup(receiverGroup);
  }

  @Override
  public void bindLifecycleOwner(@Nullable LifecycleOwner owner) {
    _receiverDelegate.bindLifecycleOwner(owner);
  }

  @Override
  public void bindPlayerLifecycle(@Nullable Lifecycle2 lifecycle) {
    _receiverDelegate.bindPlayerLifecycle(lifecycle);
  }

  @Override
  public void bindReceiverEventListener(@Nullable ReceiverEventListener listener) {
    _receiverDelegate.bindReceiverEventListener(listener);
  }

  @Override
  public void bindSavedStateRegistryOwner(@Nullable SavedStateRegistryOwner owner) {
    _receiverDelegate.bindSavedStateRegistryOwner(owner);
  }

  @Override
  public void bindStateGetter(@Nullable PlayerStateProvider stateProvider) {
    _stateGetter = stateProvider;
  }

  @Override
  public void dismiss() {
    // The dialog closes first, and then its entry is removed under the same tag that
    // show(ReceiverEventBus) registered. This depends on the delegate reporting a bus at dismiss
    // time and on getTag returning the same string as it did at show.
    super.dismiss();
    ReceiverEventBus receiverGroup = requireGroup();
    receiverGroup.removeReceiver(getTag());
  }

  public final AssistPlay2 getAssistPlay() {
    return this.assistPlay;
  }

  @NotNull
  public ci.GroupValues getGroupValue() {
    return _receiverDelegate.getGroupValue();
  }

  @NotNull
  public PlayerLifecycleScope getPlayerLifecycleScope() {
    return _receiverDelegate.getPlayerLifecycleScope();
  }

  @Nullable
  @Override
  public PlayerStateGetter getPlayerStateGetter() {
    PlayerStateProvider _stateGetter = this._stateGetter;
    return _stateGetter == null ? null : _stateGetter.getPlayerStateGetter();
  }

  @NotNull
  public abstract String getSubTag();

  @NotNull
  @Override
  public String getTag() {
    // Each instance gets its own key as long as toString differs per object, which the default
    // Object form does through the identity hash. The value must not change between show and
    // dismiss, or removeReceiver will look for a different key.
    return getSubTag() + this;
  }

  @Override
  public void notifyReceiverEvent(int eventCode, @Nullable Bundle bundle) {
    _receiverDelegate.notifyReceiverEvent(eventCode, bundle);
  }

  @Nullable
  @Override
  public Bundle notifyReceiverPrivateEvent(
      @NotNull String key,
      int eventCode,
      @Nullable Bundle bundle
  ) {
    Intrinsics.checkNotNullParameter(key, "key");
    return _receiverDelegate.notifyReceiverPrivateEvent(key, eventCode, bundle);
  }

  @Override
  public void onErrorEvent(int eventCode, @Nullable Bundle bundle) {
    _receiverDelegate.onErrorEvent(eventCode, bundle);
  }

  @Override
  public void onExtensionBind() {
    _receiverDelegate.onExtensionBind();
  }

  @Override
  public void onExtensionUnbind() {
    _receiverDelegate.onExtensionUnbind();
  }

  @Override
  public void onPlayerEvent(int eventCode, @Nullable Bundle bundle) {
    _receiverDelegate.onPlayerEvent(eventCode, bundle);
  }

  @Nullable
  @Override
  public Bundle onPrivateEvent(
      int eventCode,
      @Nullable Bundle bundle
  ) {
    return _receiverDelegate.onPrivateEvent(eventCode, bundle);
  }

  public void onProducerData(@NotNull String key, @Nullable Object value) {
    Intrinsics.checkNotNullParameter(key, "key");
    _receiverDelegate.onProducerData(key, value);
  }

  public void onProducerEvent(
      int eventCode,
      @Nullable Bundle bundle
  ) {
    _receiverDelegate.onProducerEvent(eventCode, bundle);
  }

  @Override
  public void onReceiverBind() {
    _receiverDelegate.onReceiverBind();
  }

  @Override
  public void onReceiverEvent(int eventCode, @Nullable Bundle bundle) {
    // Only the dismiss event is handled. Every other receiver event is dropped here and, unlike
    // the player, error and producer callbacks, is not forwarded to the delegate.
    if (eventCode == PlayerEvents.EVENT_DISMISS) {
      dismiss();
    }
  }

  @Override
  public void onReceiverUnBind() {
    _receiverDelegate.onReceiverUnBind();
  }

  @NotNull
  public final AssistPlay2 requireAssistPlay() {
    AssistPlay2 assistPlay2 = this.assistPlay;
    // Throws instead of returning null, so callers that need assist playback fail early when
    // neither bindAssistPlay nor setAssistPlay has stored a value.
    if (assistPlay2 == null) {
      throw new IllegalStateException("not bind a assistPlay.");
    }
    Intrinsics.checkNotNull(assistPlay2);
    return assistPlay2;
  }

  @NotNull
  public ReceiverEventBus requireGroup() {
    return _receiverDelegate.getReceiverGroup();
  }

  @NotNull
  public final PlayerStateGetter requirePlayerStateGetter() {
    // Both the provider bound by bindStateGetter and the getter it returns must be non-null.
    // Otherwise this throws IllegalStateException.
    if (getPlayerStateGetter() == null) {
      throw new IllegalStateException("not bind an playerStateGetter.");
    }
    PlayerStateGetter playerStateGetter = getPlayerStateGetter();
    Intrinsics.checkNotNull(playerStateGetter);
    return playerStateGetter;
  }

  public final void setAssistPlay(AssistPlay2 assistPlay2) {
    this.assistPlay = assistPlay2;
  }

  @Override
  public void show() {
    // Asking for the group before super.show makes the delegate's bus a precondition of showing.
    // The returned bus itself is not used.
    requireGroup();
    super.show();
  }

  public final void show(@NotNull ReceiverEventBus receiverGroup) {
    Intrinsics.checkNotNullParameter(receiverGroup, "receiverGroup");
    // Registering before show means the dialog is already in the bus under getTag() when it
    // appears. dismiss later removes that same key from the delegate's bus.
    receiverGroup.addReceiver(getTag(), this);
    show();
  }
}
