package com.dravovio.app.init

import activation.ActivationInfoProvider
import activation.ActivationManager
import android.content.Context
import androidx.startup.Initializer
import app.activation.ActivationDataReader
import app.config2.ApiUrls
import app.config2.ContextProvider
import app.player.host.ActivationService
import app.player.host.AppHost
import app.player.source.MediaSource
import app.playerapi.PlayerOptions
import config.SdkConfig
import install.ReferrerReporter
import service.InstallService
import service.ServiceLocator
import track.SubtitleTrackSource
import track.TrackListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registers the activation services (context host, install-referrer options and reader,
 * activation data, the activation manager) and starts the activation manager with an SdkConfig
 * on the api host of ApiUrls. Referrers the manager reports go to the listeners (the Flutter
 * ActivationPlugin).
 */
class ActivationInitializer : Initializer<Unit> {

    interface Listener {
        fun onReferrer(referrer: String)
    }

    override fun create(context: Context) {
        init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(StatisticsInitializer::class.java)

    companion object {
        private val listeners = CopyOnWriteArrayList<Listener>()

        private val reporter = object : TrackListener {
            override fun onTracksChanged(source: MediaSource?) {
                val referrer = source?.referrer
                if (referrer.isNullOrEmpty()) return
                for (listener in listeners) {
                    listener.onReferrer(referrer)
                }
            }
        }

        fun addListener(listener: Listener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        private fun buildConfig(): SdkConfig {
            return SdkConfig.Builder()
                .setApiHost(ApiUrls.INSTANCE.fullBaseUrl)
                .setDidPath(ApiUrls.INSTANCE.didPath)
                .setInstallPath(ApiUrls.INSTANCE.installPath)
                .setSigninPath(ApiUrls.INSTANCE.signInPath)
                .setReporter(reporter)
                .build()
        }

        fun init(context: Context) {
            if (ServiceLocator.get(InstallService::class.java) == null) {
                ServiceLocator.register(AppHost::class.java, ContextProvider())
                ServiceLocator.register(PlayerOptions::class.java, ActivationInfoProvider())
                ServiceLocator.register(ActivationService::class.java, ActivationDataReader())
                ServiceLocator.register(InstallService::class.java, ActivationManager())
                // Made on the manager's first lookup in init: the referrer reader reads the
                // options, which read the manager's config, when it is made.
                ServiceLocator.registerFactory(SubtitleTrackSource::class.java) { ReferrerReporter() }
            }
            ServiceLocator.get(InstallService::class.java).init(buildConfig())
        }

        /** The api host changed ("update_api_host"): activation requests go to the new one. */
        @JvmStatic
        fun onApiHostChanged() {
            ServiceLocator.get(InstallService::class.java)?.init(buildConfig())
        }
    }
}
