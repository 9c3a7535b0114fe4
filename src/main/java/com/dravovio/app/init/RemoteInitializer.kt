package com.dravovio.app.init

import android.content.Context
import androidx.startup.Initializer
import app.config2.ApiUrls
import app.config4.ConfigManager
import com.dravovio.recg.publish.ConfigSetting

/**
 * Sets up the remote config (ConfigManager) against the config path of the api host, and asks
 * for a fetch.
 */
class RemoteInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(StatisticsInitializer::class.java)

    companion object {
        private var appContext: Context? = null

        private fun buildSetting(context: Context): ConfigSetting {
            return ConfigSetting.Builder(context)
                .setHost(ApiUrls.INSTANCE.fullBaseUrl)
                .setPath(ApiUrls.INSTANCE.appConfigPath)
                .build()
        }

        fun init(context: Context) {
            appContext = context.applicationContext
            ConfigManager.INSTANCE.init(buildSetting(context))
            ConfigManager.INSTANCE.start()
        }

        /** The api host changed ("update_api_host"): config is fetched from the new one. */
        @JvmStatic
        fun onApiHostChanged() {
            val context = appContext ?: return
            init(context)
        }
    }
}
