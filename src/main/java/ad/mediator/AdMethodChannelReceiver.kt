/*
 * Forwards calls on the "ad_mediator" Flutter method channel to an AdLoader and answers each one
 * with a plain value or a map built by toMap. attach must run first, because it creates the
 * channel and sets the loader. Flutter's activity lifecycle callbacks keep a weak reference to the
 * current activity up to date, and the context is also held weakly. The preload and full-screen
 * branches reply from a new MainScope coroutine, while the other branches reply before
 * onMethodCall returns.
 */
package ad.mediator

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import ad.events.AdEventMediator
import ad.events.AdLoader
import app.ads.result.AdShowResult
import app.util.PLog
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nativead.toMap
import java.lang.ref.WeakReference

class AdMethodChannelReceiver : MethodChannel.MethodCallHandler, ActivityAware {
    private var contextRef: WeakReference<Context>? = null
    private var adLoader: AdLoader? = null
    var channel: MethodChannel? = null
    private var activityRef: WeakReference<Activity>? = null
    private val pluginName = "ad_mediator"

    private var adStore = AdEventMediator()

    /**
     * The tracker is set up with the messenger whatever else is passed. The channel is registered
     * only when both the loader and the messenger are non-null. Otherwise any existing channel
     * loses its handler and is dropped, so later Dart calls get no answer from this object.
     */
    fun attach(context: Context?, binaryMessenger: BinaryMessenger?,adLoader:AdLoader?) {
        adStore.setupTracker(binaryMessenger)

        if (adLoader == null||binaryMessenger == null) {
            channel?.setMethodCallHandler(null)
            channel = null
        }else{
            channel = MethodChannel(binaryMessenger, pluginName)
            channel?.setMethodCallHandler(this)
        }

        if (context == null) {
            contextRef?.clear()
            contextRef = null

        } else {
            contextRef = WeakReference(context)
        }

        this.adLoader = adLoader
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityRef = WeakReference(binding.activity)
    }

    override fun onDetachedFromActivity() {
        activityRef?.clear()
        activityRef = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityRef?.clear()
        activityRef = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityRef = WeakReference(binding.activity)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Arguments that are not a map become null, and each branch treats that in its own way:
        // preload answers null, removeAd and initialize answer false, showFullScreenAd answers
        // code -8, and isReady ignores the arguments.
        val arg = call.arguments as? Map<String, Any?>
        val now = SystemClock.uptimeMillis()
        when (call.method) {
            "preloadAd" -> {
                // Only the reference itself is checked here, not whether its context is still
                // alive.
                if (arg == null || contextRef == null) {
                    result.success(null)
                    return
                }
                // A missing placement id becomes an empty string, and a missing format becomes
                // "unknown".
                val placementId: String = arg["placementId"] as? String ?: ""
                val format: String = arg["format"] as? String ?: "unknown"
                val ext: Map<String, Any?>? = arg["ext"] as? Map<String, Any?>
                // Dispatchers.Main posts the body to run later, so the cost logged at the end of
                // onMethodCall leaves out the preload itself.
                MainScope().launch(CoroutineExceptionHandler { _, t ->
                    PLog.verbose("AndroidAdMediatorPlugin", "preloadAd error: ${t.message}")
                }) {
                    // Always answer the channel, even when the request fails.
                    val rs = try {
                        adLoader?.preloadAd(placementId, format, ext, adStore)
                    } catch (e: Throwable) {
                        // Answers before rethrowing so the Dart caller is not left waiting; the
                        // throwable then reaches the coroutine's handler, which logs it.
                        result.success(null)
                        throw e
                    }
                    // When adLoader is null, rs is null and Dart receives null, the same answer as
                    // for a failure.
                    result.success(rs?.toMap())
                }
            }

            "removeAd" -> {
                if (arg == null) {
                    result.success(false)
                    return
                }
                // A missing list turns into an empty list, and a missing flag means native views
                // are removed. The call answers true whenever the arguments are a map, even when
                // adLoader is null.
                val adKeyList = (arg["ad_key_list"] as? List<String>) ?: emptyList()
                val removeView = (arg["is_remove_native_view"] as? Boolean) ?: true
                adLoader?.removeAds(adKeyList, removeView)
                result.success(true)
            }

            "initialize" -> {
                // A weak reference whose context has been collected yields null, and the call then
                // answers false.
                val context = contextRef?.get()
                if (arg == null || context == null) {
                    result.success(false)
                    return
                }
                val configUrl: String = arg["configUrl"] as? String ?: ""
                // isDebug defaults to true when the key is absent.
                val isDebug = arg["isDebug"] as? Boolean ?: true
                // The lambda reads activityRef each time it is invoked, so the loader gets the
                // activity attached at that moment, or null after a detach.
                adLoader?.initialize(context, configUrl, isDebug, {
                    activityRef?.get()
                })
                result.success(true)
            }

            "showFullScreenAd" -> {
                MainScope().launch {
                    // Failure codes are -8 when the arguments are missing, -9 when no activity is
                    // attached, and -10 when no loader is set. Each result is sent as a map.
                    if (arg == null) {
                        result.success(AdShowResult(
                            -8,
                            "arg is null"
                        ).toMap())
                        return@launch
                    }
                    val activity = activityRef?.get()
                    val r = if (activity == null) {
                        AdShowResult(-9,
                            "activity is null")
                    } else {
                        adLoader?.let {
                            // A missing adKey is passed on as an empty string.
                            it.showFullScreenAd(activity, arg["adKey"] as? String ?: "")
                        } ?: AdShowResult(-10, "plugin is null")
                    }
                    result.success(r.toMap())
                }
            }

            "isReady" -> {
                // This answers true without checking initialization or the loader.
                result.success(true)
            }

            else -> {
                result.notImplemented()
            }
        }
        // For the coroutine branches, this measures only the time taken to launch them.
        val now2 = SystemClock.uptimeMillis()
        PLog.verbose("AndroidAdMediatorPlugin", "${call.method}, cost=${now2 - now}")
    }
}
