package playback2

import app.norvador.FloatPlayer

/**
 * Hooks of the player page.
 */
object Playback {
    /**
     * A new full-screen play starts while the page is up (AssistPlay marks it "is_full_to_full"):
     * a floating window still holding an older session would play on top of it, so it goes.
     */
    @JvmStatic
    fun onFullToFull() {
        FloatPlayer.dismiss()
    }
}
