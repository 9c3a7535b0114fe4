package playback2

import android.content.Context

/**
 * What kind of device the player runs on.
 */
object DiscoveryManager {
    /** A tablet has a smallest screen width of 600dp or more. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
