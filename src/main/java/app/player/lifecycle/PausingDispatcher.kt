package app.player.lifecycle

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutine blocks on the main thread, but only while its gate ([dispatchQueue]) is open;
 * blocks dispatched while it is closed wait there and run, in order, once it opens or finishes.
 */
internal class PausingDispatcher : CoroutineDispatcher() {
    val dispatchQueue = DispatchGate()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        Dispatchers.Main.immediate.dispatch(context, Runnable { dispatchQueue.runOrHold(block) })
    }
}

/**
 * The gate of a [PausingDispatcher]. Main thread only.
 */
internal class DispatchGate {
    private var open = false
    private var finished = false
    private val held = ArrayList<Runnable>()

    fun open() {
        open = true
        flush()
    }

    fun close() {
        open = false
    }

    /** From now on everything runs: held blocks at once, later ones as they come. */
    fun finish() {
        finished = true
        flush()
    }

    fun runOrHold(block: Runnable) {
        if (open || finished) block.run() else held.add(block)
    }

    private fun flush() {
        while (held.isNotEmpty() && (open || finished)) {
            held.removeAt(0).run()
        }
    }
}
