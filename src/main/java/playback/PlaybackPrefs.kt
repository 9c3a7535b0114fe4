package playback

import app.common2.PreferenceUtils

/**
 * Player settings kept in the app preferences.
 */
object PlaybackPrefs {
    /** Whether the floating-window guide has been shown once. */
    @JvmStatic
    var floatGuideShown: Boolean
        get() = PreferenceUtils.getBoolean("float_guide_shown", false)
        set(value) = PreferenceUtils.putBoolean("float_guide_shown", value)
}
