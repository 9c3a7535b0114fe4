package netdisk

import app.common2.PreferenceUtils

/**
 * The screen orientation the user chose last in the player (ActivityInfo.SCREEN_ORIENTATION_*).
 */
object ScreenOrientationStore {
    @JvmStatic
    fun save(orientation: Int) {
        PreferenceUtils.putInt("player_screen_orientation", orientation)
    }
}
