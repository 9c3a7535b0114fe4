package app.common2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import analytics.EventTracker
import app.context.AppContextHolder

/** Reports one event with the given key/value pairs at once (EventTracker.trackEvent). */
fun trackEvent(action: String, vararg params: Pair<String, String?>) {
    EventTracker.trackEvent(action, *params)
}

/** A player action (speed, volume...) reported under "play_action". */
fun trackPlayAction(vararg params: Pair<String, String?>) {
    EventTracker.trackPlayAction(*params)
}

/** A change of the player's loop/play mode, reported as a player action. */
fun trackPlayModeAction(vararg params: Pair<String, String?>) {
    EventTracker.trackPlayAction(*params)
}

/** The activity this context belongs to, unwrapping ContextWrappers; null when there is none. */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context != null) {
        if (context is Activity) return context
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}

/** Like findActivity, when that activity is an AppCompatActivity. */
fun Context.findAppCompatActivity(): AppCompatActivity? = findActivity() as? AppCompatActivity

/** Whether the layout direction of this context is right-to-left. */
fun isRtl(context: Context): Boolean =
    context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/** dp to px with the application's display metrics. */
fun dpToPx(dp: Int): Int {
    val density = AppContextHolder.getAppContext()?.resources?.displayMetrics?.density ?: 1f
    return Math.round(dp * density)
}

/** Null or empty. */
fun isNull(text: String?): Boolean = text.isNullOrEmpty()

/**
 * Whether the app's light look is off, i.e. the application runs in night mode: dialogs then take a
 * dark navigation bar (BaseDialog).
 */
fun isDisabled(): Boolean {
    val uiMode = AppContextHolder.getAppContext()?.resources?.configuration?.uiMode ?: return false
    return uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
}
