/*
 * Clears the lifecycle and saved-state owners from each PlayerStateListener on the bus and leaves
 * other receivers as they are.
 */
package com.dravovio.ff.app.player.core.assist

import ci.EventDispatcher
import ci.PlayerStateListener
import ci.ReceiverEventBus

internal class ReceiverUnbindCallback : ReceiverEventBus.ValueListener2 {
  override fun visit(receiver: EventDispatcher) {
    if (receiver is PlayerStateListener) {
      receiver.bindSavedStateRegistryOwner(null)
      receiver.bindLifecycleOwner(null)
    }
  }
}
