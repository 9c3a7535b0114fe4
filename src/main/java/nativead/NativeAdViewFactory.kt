/*
 * Builds the platform view for each Flutter ad widget from its creation parameters, turning the
 * string parameters into colors and leaving ad lookup to AdRepository. Views are obtained through
 * getOrCreateView by ad key, so an existing NativeAdPlatformView may be returned. Its container is
 * detached from any old parent before Flutter attaches it again.
 */
package nativead

import android.content.Context
import android.graphics.Color
import app.context.AppContextHolder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeAdViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The creation parameters must be a map of strings to strings. Missing keys fall back to
        // empty strings, and an empty layout_name means no native layout can be inflated.
        val creationParams = args as Map<String, String>
        val adKey = creationParams["ad_key"] ?: ""
        val placementId = creationParams["placement_id"] ?: ""
        val layoutName = creationParams["layout_name"] ?: ""
        val localeName = creationParams["locale_name"] ?: ""

        fun parseColorOrDefault(key: String): Int {
            return creationParams[key]?.let {
                try {
                    // Values arrive without the # prefix, so "FF0000" becomes red; an absent or
                    // unparseable value becomes Color.WHITE, which the view treats as unset.
                    Color.parseColor("#$it")
                } catch (e: Exception) {
                    Color.WHITE
                }
            } ?: Color.WHITE
        }

        val backgroundColor = parseColorOrDefault("bg_color")
        val ctaBackgroundColor = parseColorOrDefault("primary_color")
        val headlineColor = parseColorOrDefault("text_secondary_color")
        val bodyColor = parseColorOrDefault("text_primary_color")

        val adView = AdRepository.instance.getOrCreateView(adKey) {
            // The context Flutter passes may be null, in which case the application context is
            // used.
            val safeContext = context ?: AppContextHolder.appContext
            val adSource = AdRepository.instance.getAd(adKey)
            NativeAdPlatformView(
                safeContext,
                messenger,
                viewId,
                placementId,
                adSource,
                layoutName,
                localeName,
                backgroundColor,
                ctaBackgroundColor,
                headlineColor,
                bodyColor,
            )
        }
        adView.detachContainer()
        return adView
    }
}
