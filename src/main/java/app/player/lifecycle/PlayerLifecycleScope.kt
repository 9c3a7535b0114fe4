/*
 * Gives each Lifecycle2 one shared coroutine scope, kept in its attachment, and launches blocks in
 * it that are passed to whenStateAtLeast with minimum state 2.
 */
package app.player.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

public abstract class PlayerLifecycleScope : CoroutineScope {

    internal abstract val lifecycle: Lifecycle2

    public fun launchWhenPrepared(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            // 2: prepared state
            lifecycle.whenStateAtLeast(2, block)
        }
    }

    public companion object {
        /**
         * The scope of a player session: one per lifecycle, kept in its attachment, cancelled when
         * the lifecycle is destroyed (state -2).
         */
        @JvmStatic
        public fun of(lifecycle: Lifecycle2): PlayerLifecycleScope {
            // The loop covers a race: if another caller stores a scope between get and
            // compareAndSet, this attempt's scope is dropped unregistered and the next pass
            // returns the stored one.
            while (true) {
                val existing = lifecycle.attachment.get() as PlayerLifecycleScopeImpl?
                if (existing != null) {
                    return existing
                }
                // SupervisorJob keeps one failing child from cancelling its siblings. Work starts
                // on the main thread, without a re-dispatch when already there.
                val scope = PlayerLifecycleScopeImpl(lifecycle, SupervisorJob() + Dispatchers.Main.immediate)
                if (lifecycle.attachment.compareAndSet(null, scope)) {
                    scope.register()
                    return scope
                }
            }
        }
    }
}
