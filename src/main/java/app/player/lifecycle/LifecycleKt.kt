/*
 * Runs a suspend block on the main thread through a PausingDispatcher whose queue a
 * LifecycleController ties to the lifecycle, the minimum state and the caller's job. The finally
 * clause disposes the controller whether the block returns, throws or is cancelled.
 */
package app.player.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

suspend fun <T> Lifecycle2.whenStateAtLeast(
    minState: Int,
    block: suspend CoroutineScope.() -> T,
): T = withContext(Dispatchers.Main.immediate) {
    val job = coroutineContext[Job]
    checkNotNull(job) {
        "when[State] methods should have a parent job"
    }
    val dispatcher = PausingDispatcher()
    val controller = LifecycleController(
        this@whenStateAtLeast, minState,
        dispatcher.dispatchQueue, job
    )
    try {
        withContext(dispatcher, block)
    } finally {
        controller.dispose()
    }
}
