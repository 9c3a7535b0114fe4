package playback

import android.content.Context
import android.content.res.Configuration

/**
 * The orientation the player screen shows in.
 */
object PlaybackOrientation {
    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
