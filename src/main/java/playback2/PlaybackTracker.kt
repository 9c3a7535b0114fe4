package playback2

import app.common2.Counter

/**
 * Counts the player's own actions that no event reports: leaving the floating window for the full
 * player (its full-screen button).
 */
object PlaybackTracker {

    @JvmStatic
    fun recordFullScreen() {
        Counter.increment("float_full_screen")
    }
}
