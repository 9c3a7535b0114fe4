package playback2

/**
 * Fixed settings of the player screen.
 */
object PlaybackConfig {
    /** The largest window brightness (WindowManager.LayoutParams.screenBrightness is this x / max). */
    @JvmStatic
    fun getMaxBrightness(): Int = 255
}
