package statusbar

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Lays the activity's content out behind a transparent status bar. */
object StatusBarHelper {
    fun setImmersive(activity: Activity, darkText: Boolean = false) {
        val window = activity.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkText
    }
}
