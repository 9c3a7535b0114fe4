package plugin.download

import app.context.AppContextHolder
import app.splitinstall.PluginManager

/**
 * Creates the feature-module manager (Play feature delivery for "ffmpeg" and
 * "dynamic_castscreen") with the application context at startup, so later loads find it ready.
 */
object AppSetup {
    @JvmStatic
    fun initialize() {
        PluginManager.companion.getInstance(AppContextHolder.getAppContext())
    }
}
