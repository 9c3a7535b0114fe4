package app.player.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public abstract class PlayerLifecycleScope : CoroutineScope {

    internal abstract val lifecycle: Lifecycle2

    public fun launchWhenPrepared(block: suspend CoroutineScope.() -> Unit): Job {
        // Suspends until the state is at least 2, then runs the block in the lifecycle.
        return launch {
            // 2: prepared state
            lifecycle.whenStateAtLeast(2, block)
        }
    }
}
