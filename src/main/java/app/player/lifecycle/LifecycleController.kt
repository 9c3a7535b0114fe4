package app.player.lifecycle

import kotlinx.coroutines.Job

/**
 * Keeps a [DispatchGate] open while the player lifecycle is at [minState] or above and closed
 * below it; when the lifecycle is destroyed (state -2 or lower) it cancels [parentJob] and lets the
 * held work run out. [dispose] stops watching.
 */
internal class LifecycleController(
    private val lifecycle: Lifecycle2,
    private val minState: Int,
    private val gate: DispatchGate,
    private val parentJob: Job,
) {
    private val listener = object : PlayerLifecycleListener {
        override fun onPlayerStateChanged(state: Int) {
            apply(lifecycle.currentState)
        }
    }

    init {
        if (lifecycle.currentState <= -2) {
            parentJob.cancel()
            gate.finish()
        } else {
            lifecycle.addLifecycleListener(listener)
            apply(lifecycle.currentState)
        }
    }

    private fun apply(state: Int) {
        when {
            state <= -2 -> {
                parentJob.cancel()
                dispose()
            }
            state >= minState -> gate.open()
            else -> gate.close()
        }
    }

    fun dispose() {
        lifecycle.removeLifecycleListener(listener)
        gate.finish()
    }
}
