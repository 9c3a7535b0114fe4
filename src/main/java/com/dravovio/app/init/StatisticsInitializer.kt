package com.dravovio.app.init

import analytics.AnalyticsManager
import android.content.Context
import androidx.startup.Initializer
import app.config2.ApiUrls
import app.config2.AppSettings
import com.dravovio.st.publish.LogConfig

/**
 * Starts the statistics pipeline (AnalyticsManager) with the log server of ApiUrls; the event
 * tracker's logs go there.
 */
class StatisticsInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        private var appContext: Context? = null

        private fun buildConfig(): LogConfig {
            return LogConfig.Builder()
                .setUploadHost(ApiUrls.INSTANCE.fullBaseUrl)
                .setUploadPath(ApiUrls.INSTANCE.logPath)
                .setEnableIPC(true)
                .setEnableDebug(AppSettings.isDebugMode())
                .build()
        }

        fun init(context: Context) {
            appContext = context.applicationContext
            AnalyticsManager.init(context.applicationContext, buildConfig())
        }

        /** The api host changed ("update_api_host"): logs go to the new one from now on. */
        @JvmStatic
        fun onApiHostChanged() {
            val context = appContext ?: return
            AnalyticsManager.init(context, buildConfig())
        }
    }
}
