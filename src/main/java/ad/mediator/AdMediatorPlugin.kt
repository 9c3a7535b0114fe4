package ad.mediator

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import nativead.AdLoaderImpl
import nativead.NativeAdViewFactory

/**
 * Joins the ads to a Flutter engine: the "ad_mediator" channel (and its click events) on the
 * engine's messenger, backed by one AdLoaderImpl, and the native/banner ad platform view under
 * VIEW_TYPE. Activity attach/detach goes on to the receiver.
 */
class AdMediatorPlugin : FlutterPlugin, ActivityAware {
    val receiver = AdMethodChannelReceiver()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        receiver.attach(binding.applicationContext, binding.binaryMessenger, adLoader)
        binding.platformViewRegistry.registerViewFactory(VIEW_TYPE, NativeAdViewFactory(binding.binaryMessenger))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        receiver.attach(null, null, null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) = receiver.onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = receiver.onDetachedFromActivityForConfigChanges()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
        receiver.onReattachedToActivityForConfigChanges(binding)

    override fun onDetachedFromActivity() = receiver.onDetachedFromActivity()

    companion object {
        const val VIEW_TYPE = "native_ad_view"

        /** One mediation engine for the process, shared by every engine the plugin is on. */
        @JvmStatic
        val adLoader = AdLoaderImpl()
    }
}
