/*
 * Binds a coroutine scope's lifetime to a Lifecycle2. It is cancelled at construction if the
 * lifecycle is already at -2. register then either subscribes for state changes or cancels at
 * once, and the listener cancels the scope and unsubscribes when the state reaches -2 or lower.
 */
package app.player.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class PlayerLifecycleScopeImpl(
    override val lifecycle: Lifecycle2,
    override val coroutineContext: CoroutineContext,
) : PlayerLifecycleScope(), PlayerLifecycleListener {

    init {
        // -2: destroyed state
        if (lifecycle.currentState == -2) {
            coroutineContext.cancel()
        }
    }

    override fun onPlayerStateChanged(state: Int) {
        if (lifecycle.currentState <= -2) {
            lifecycle.removeLifecycleListener(this)
            coroutineContext.cancel()
        }
    }

    fun register() {
        launch(Dispatchers.Main.immediate) {
            // Any state below 0 cancels instead of subscribing, so a state of -1 ends the scope
            // here.
            if (lifecycle.currentState >= 0) {
                lifecycle.addLifecycleListener(this@PlayerLifecycleScopeImpl)
            } else {
                coroutineContext.cancel()
            }
        }
    }
}
