/*
 * Application entry point for a Flutter-hosted app. attachBaseContext applies the locale,
 * initialises MMKV, multidex and split loading, and sets the static instance; onCreate then builds
 * the engine group, registers service factories, activity tracking and the foreground monitor.
 * Going to the background dispatches "app_paused", stamps the time and preloads the back
 * interstitial. Coming back dispatches "app_resumed" and, if the app was away longer than the
 * configured stay time, opens the splash screen with the interstitial's place id. Lifecycle and
 * memory callbacks are forwarded to ao.ServiceLocator, and an "update_api_host" event makes three
 * initializers react.
 */
package com.dravovio.app

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import ao.ServiceLocator
import logging.crash.Logger2
import com.dravovio.app.init.ActivationInitializer
import com.dravovio.app.init.RemoteInitializer
import com.dravovio.app.init.StatisticsInitializer
import com.dravovio.app.ui.AdSplashActivity
import com.tencent.mmkv.MMKV
import fileup.pigeon.EventChannels.PluginEvent
import app.common2.ActivityLifecycleAdapter
import app.common2.ActivityTracker
import app.common2.AppForegroundMonitor
import app.common2.LocaleUtils
import fileup.pigeon.AdManager
import app.channel.bridge.PluginHolder
import app.channel.bridge.EventBusPlugin
import ads3.AdType
import app.util.LogPrinter
import app.util.PLog
import io.flutter.app.FlutterApplication
import io.flutter.embedding.engine.FlutterEngineGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sd.FullAdActionListener
import app.util2.ClassLoaders
import app.media.cover.MediaImageLoaders
import coil.ImageLoader
import coil.ImageLoaderFactory
import app.context.AppContextHolder
import plugin.download.AppSetup
import app.config4.ConfigManager
import com.google.android.play.core.splitcompat.SplitCompat
import com.ryanheise.audioservice.AudioServicePlugin

class FileUpApplication : FlutterApplication(), EventBusPlugin.EventListener2, ImageLoaderFactory {
    /**
     * Time of the last move to the background in ms; -1 means none is pending. Every resume check
     * resets it, so one background period can lead to at most one interstitial.
     */
    private var backgroundTimestamp = -1L
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var engines: FlutterEngineGroup
    lateinit var fullAdActionListener: FullAdActionListener

    /**
     * Keeps ActivityTracker in step with the lifecycle. The resumed activity becomes current and a
     * pause clears it, so between one pause and the next resume no activity is current.
     */
    class ActivityLogger : ActivityLifecycleAdapter() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityTracker.getInstance().addActivity(activity)
            PLog.d(activity.javaClass.simpleName, "onCreate")
        }

        override fun onActivityDestroyed(activity: Activity) {
            PLog.d(activity.javaClass.simpleName, "onDestroy")
            ActivityTracker.getInstance().removeActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            PLog.d(activity.javaClass.simpleName, "onPause")
            ActivityTracker.getInstance().setCurrentActivity(null)
        }

        override fun onActivityResumed(activity: Activity) {
            PLog.d(activity.javaClass.simpleName, "onResume")
            ActivityTracker.getInstance().setCurrentActivity(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            PLog.d(activity.javaClass.simpleName, "onSaveInstanceState")
        }

        override fun onActivityStarted(activity: Activity) {
            PLog.d(activity.javaClass.simpleName, "onStart")
        }

        override fun onActivityStopped(activity: Activity) {
            PLog.d(activity.javaClass.simpleName, "onStop")
        }
    }

    override fun onCreate() {
        super.onCreate()
        engines = FlutterEngineGroup(this)
        AudioServicePlugin.setFlutterEngineId("main_null_null")

        AppSetup.initialize()

        initAppBackListener()
        registerLifecycleCallbacks()
        ClassLoaders.setClassLoader(classLoader)

        // Kept in a field so that other code can reach it through getApplication().
        fullAdActionListener = FullAdActionListener()
        AdManager.getInstance().setFullAdActionListener(fullAdActionListener)
        // onEvent still checks the key, since the listener interface receives any PluginEvent.
        EventBusPlugin.companion.addListener("update_api_host", this)
        // The player's services, looked up by its screens and engine; made on first lookup.
        service.ServiceLocator.registerFactory(player.proxy.PlayerController::class.java) { app.isp.PlayerAdImpl() }
        service.ServiceLocator.registerFactory(player.proxy.PlayerFeatureHost::class.java) { app.isp.CastPermissionHandler() }
        service.ServiceLocator.registerFactory(player.proxy.PlayerProxyListener::class.java) { com.dravovio.app.isp.DownloadWhilePlay() }
        service.ServiceLocator.register(app.net.ApiConfig::class.java, app.net.AppApiConfig())
        // The settings stores (the ads' back-off thresholds, "buss"/"ad_request"): the remote config's function of that section and name.
        service.ServiceLocator.register(app.player.host.StoreFactory::class.java, app.player.host.StoreFactory { name, scope ->
            app.player.host.SettingsReader { key, defaultValue -> app.config4.ConfigManager.getFunction(name, scope).getInt(key, defaultValue) } })

        ServiceLocator.getInstance().onCreate()
    }

    private fun initAppBackListener() {
        // Shared by both callbacks, so returning to the background within 100 ms cancels the
        // pending resume work: no "app_resumed" is sent and no interstitial check runs.
        var job: Job? = null
        AppForegroundMonitor.getInstanceHolder().init(this, object : AppForegroundMonitor.ForegroundListener {
            override fun onFront() {
                job?.cancel()
                job = MainScope().launch(Dispatchers.Main) {
                    delay(100)
                    // Read after the delay; it is left unchanged here.
                    if (isSkipBackgroundLock) {
                        EventBusPlugin.companion.dispatchEvent(
                            PluginEvent.EventMessageBuilder().setEventKey("skipTheBackgroundLockJudgment").build()
                        )
                    }
                    EventBusPlugin.companion.dispatchEvent(
                        PluginEvent.EventMessageBuilder().setEventKey("app_resumed").build()
                    )
                    checkInterstitialOnResume()
                }
            }

            override fun onBackground() {
                job?.cancel()
                EventBusPlugin.companion.dispatchEvent(
                    PluginEvent.EventMessageBuilder().setEventKey("app_paused").build()
                )
                backgroundTimestamp = System.currentTimeMillis()
                // Preloads the same placement that checkInterstitialOnResume looks up; the preload
                // result is ignored.
                PluginHolder.getChannel()?.preloadAd("app_back_interstitial", AdType.INTERSTITIAL.toLowerName(), emptyMap()) {}
            }
        })
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLogger())
    }

    private fun checkInterstitialOnResume() {
        // stay_time is in seconds, with a default of 10, giving 10000 ms. For example,
        // backgrounded at t=1000 and resumed at t=12500 gives 11500 > 10000, so the interstitial
        // is requested.
        val stayTime = ConfigManager.getFunction("app_ad_control", "app_back_interstitial").getInt("stay_time", 10) * 1000
        // backgroundTimestamp > 0 holds only after onBackground has run, so the first resume after
        // launch never shows the ad.
        if (!suppressInterstitial && backgroundTimestamp > 0L && (System.currentTimeMillis() - backgroundTimestamp) > stayTime) {
            PluginHolder.getChannel()?.getAdKey("app_back_interstitial", AdType.INTERSTITIAL.toLowerName()) { placeId ->
                if (!placeId.isNullOrEmpty()) {
                    // Only a non-empty place id opens the splash; a null or empty id from the
                    // channel shows nothing.
                    AdSplashActivity.start(placeId)
                }
            }
        }
        // Both values are reset on every resume, whether or not an ad was shown, so
        // suppressInterstitial covers only the next resume.
        backgroundTimestamp = -1L
        suppressInterstitial = false
    }

    override fun attachBaseContext(base: Context) {
        AppContextHolder.init(this, false)
        // The locale-wrapped context becomes the base and is the one given to SplitCompat, while
        // ao.ServiceLocator receives the unwrapped base.
        val wrappedBase = LocaleUtils.updateContextIfNeed(base)
        super.attachBaseContext(wrappedBase)
        MMKV.initialize(this)
        MultiDex.install(this)
        SplitCompat.install(wrappedBase)
        // Set here, before onCreate runs, so getApplication works from this point on.
        instance = this
        ServiceLocator.getInstance().onAttachBaseContext(base)
        MultiDex.install(this)
    }

    // Coil asks the Application for its image loader: the one with the app's own fetchers
    // (covers, encrypted-video thumbnails).
    override fun newImageLoader(): ImageLoader = MediaImageLoaders.newImageLoader(this)

    override fun onConfigurationChanged(newConfig: Configuration) {
        PLog.d("FileUpApplication", "onConfigurationChanged $newConfig")
        LocaleUtils.applyLocale(this, newConfig)
        super.onConfigurationChanged(newConfig)
        ServiceLocator.getInstance().onConfigurationChanged(newConfig)
    }

    /**
     * Called for the key registered in onCreate; the three initializers are notified in this
     * order.
     */
    override fun onEvent(event: PluginEvent) {
        if (event.eventKey == "update_api_host") {
            StatisticsInitializer.onApiHostChanged()
            ActivationInitializer.onApiHostChanged()
            RemoteInitializer.onApiHostChanged()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ServiceLocator.getInstance().onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        ServiceLocator.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ServiceLocator.getInstance().onTrimMemory(level)
    }

    /**
     * Forwards LogPrinter output to Logger2; it is not registered in this file.
     */
    class LogTree : LogPrinter.LogListener {

        private var lastMessage: String? = null

        override fun onLog(level: Int, tag: String, msg: String, t: Throwable?) {
            var message =  msg
            if (t != null) {
                message = "$message exception:$t"
            }
            // A message identical to the previous one is dropped, together with its exception, so
            // it is neither logged nor recorded; the length check rejects unequal lengths first.
            // Because the exception text is appended before the comparison, the same text with a
            // different throwable still passes.
            if (lastMessage != null && lastMessage!!.length == message.length && lastMessage == message) return
            // Levels 1..5 map onto android.util.Log priorities VERBOSE..ERROR
            when (level) {
                1 -> Logger2.INSTANCE.logMessage(Log.VERBOSE, tag, message)
                2 -> Logger2.INSTANCE.logMessage(Log.DEBUG, tag, message)
                3 -> Logger2.INSTANCE.logMessage(Log.INFO, tag, message)
                4 -> Logger2.INSTANCE.logMessage(Log.WARN, tag, message)
                5 -> Logger2.INSTANCE.logMessage(Log.ERROR, tag, message)
            }
            // Levels outside 1..5 log nothing, but they still become lastMessage, and their
            // exception is still recorded.
            lastMessage = message
            if (t != null) {
                Logger2.INSTANCE.recordException(t)
            }
        }
    }

    companion object {
        var instance: FileUpApplication? = null
        /**
         * Lets other code skip one back interstitial; the next resume check clears it.
         */
        var suppressInterstitial = false
        var isSkipBackgroundLock = false
        // Set by MainActivity when it is opened from outside the app (a link without from=notification).
        var externalLaunch = false

        @JvmStatic
        fun getApplication(): FileUpApplication {
            // Throws NullPointerException if called before attachBaseContext has run.
            return instance!!
        }
    }
}
