/*
 * Hosts one mediated ad inside a Flutter platform view and talks to Dart over a method channel
 * named after the view id. Construction builds the ad view right away and then starts listening; a
 * "refresh" call rebuilds it and answers whether a view was made. createAdView chooses a path by
 * the ad's runtime type: native ads inflate a layout resolved for the locale, get colors applied
 * and are bound, while banner ads are drawn into a plain NativeAdView. Each result replaces the
 * contents of a single FrameLayout, which is what Flutter embeds, so the embedded view stays the
 * same across rebuilds.
 */
package nativead

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ads.admob.AdMobBannerAd
import ads2.BannerAd
import ads2.BaseAd
import ads2.NativeAd2
import analytics.EventTracker
import com.dravovio.ad.mediator.publish.NativeAdView
import com.dravovio.app.android.R
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.util.Locale

/**
 * A color parameter equal to Color.WHITE counts as "not set" and leaves the layout's own color in
 * place.
 */
class NativeAdPlatformView(
    private val context: Context,
    private val messenger: BinaryMessenger,
    private val viewId: Int,
    private val placementId: String,
    private val adSource: BaseAd?,
    private val layoutName: String,
    private val localeName: String,
    private val backgroundColor: Int,
    private val ctaBackgroundColor: Int,
    private val headlineColor: Int,
    private val bodyColor: Int,
) : PlatformView, MethodChannel.MethodCallHandler {
    /**
     * These hold whatever the last successful build produced; a build of one ad kind leaves the
     * other kind's field as it was.
     */
    private var adView: NativeAdView? = null
    private var nativeAd: NativeAd2? = null
    private var bannerAd: BannerAd? = null
    /**
     * Because the channel name includes viewId, each platform view receives only its own refresh
     * calls and sends only its own action events.
     */
    private val channel = MethodChannel(messenger, "platform_ad_view_$viewId")

    /**
     * This is the view that getView returns; ad views are swapped inside it instead of being
     * returned directly.
     */
    private val container = FrameLayout(context)

    /**
     * The handler is set only after the first build, so a refresh can only reach a fully
     * constructed view.
     */
    init {
        createAdView()
        channel.setMethodCallHandler(this)
    }

    private fun handleAdAction(click: Boolean) {
        channel.invokeMethod("onAdAction", hashMapOf("act" to "click"))
    }

    // Detach from the previous parent so the view can be attached to a new one
    fun detachContainer() {
        (container.parent as? ViewGroup)?.removeView(container)
    }

    /**
     * Converts dp to pixels using this display's density; for example, 2 dp at density 3.0 gives 6
     * px.
     */
    private fun Float.dpToPx(): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
    }

    private fun createAdView(): Boolean {
        val created = when (adSource) {
            is NativeAd2 -> {
                // getIdentifier returns 0 when no layout has that name. In both failure cases the
                // method returns false before any field or the container changes, so the previous
                // view stays visible.
                val layoutResId = getLayoutResId(context, localeName, layoutName)
                // If layoutName is empty the id is -1, and no layout is inflated.
                if (layoutResId == -1 || layoutResId == 0) return false
                nativeAd = adSource
                // The cast requires the layout's root element to be a NativeAdView; any other root
                // type throws ClassCastException.
                adView = View.inflate(
                    context,
                    layoutResId,
                    null
                ) as NativeAdView
                applyStyles()
                adView?.also { ad ->
                    // Tag the view with its platform view id
                    ad.contentDescription = "$viewId"

                    ad.setOnAdActionListener { click -> handleAdAction(click) }
                    // One native_show event is sent per successful native build, including each
                    // refresh. It is tagged with this view's placement and the ad's own
                    // placementId.
                    EventTracker.newEvent("native_show")
                        .put("plm", placementId)
                        .put("platform", adSource.placementId)
                        .send()
                    nativeAd?.bindView(ad.context, adView)
                    if (isRtl(localeName)) {
                        // Mirror the decorative background for right-to-left locales
                        val bg = ad.findViewById<ImageView>(R.id.iv_scale_bg)
                        bg?.scaleX = -1F
                    }
                }
                true
            }

            is BannerAd -> {
                bannerAd = adSource
                val ad = NativeAdView(context)
                ad.setBackgroundColor(backgroundColor)
                bannerAd?.showInto(ad.context, ad)
                // Only AdMob banners are enlarged; 1.4 capped by coerceAtMost(1.125) always yields
                // 1.125, which is applied on both axes.
                if (adSource is AdMobBannerAd) {
                    val scale = 1.4f.coerceAtMost(1.125f)
                    ad.scaleX = scale
                    ad.scaleY = scale
                }
                adView = ad
                true
            }

            else -> false
        }
        // This also runs when adSource matches neither type; in that case any view from an earlier
        // build is removed and re-added, while a null adView leaves the container untouched.
        adView?.let {
            container.removeAllViews()
            container.addView(it)
        }
        return created
    }

    companion object {
        private fun isRtl(locale: String): Boolean {
            // Uses the platform's directionality for the locale; for example, "ar" gives RTL and
            // "en" gives LTR.
            val directionality = TextUtils.getLayoutDirectionFromLocale(Locale(locale))
            return directionality == View.LAYOUT_DIRECTION_RTL
        }

        // Resolves the layout id with resources configured for the given locale
        private fun getLayoutResId(context: Context, localeName: String, layoutName: String): Int {
            if (layoutName.isEmpty())
                return -1
            val resources = context.resources
            val assetManager = resources.assets
            val displayMetrics = resources.displayMetrics
            // Copies the app configuration so that overriding the locale does not alter the shared
            // resources.
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(Locale(localeName))
            // A separate Resources instance lets getIdentifier resolve the name under that locale.
            val localResources = Resources(assetManager, displayMetrics, configuration)
            return localResources.getIdentifier(layoutName, "layout", context.packageName)
        }
    }

    override fun getView(): View {
        return container
    }

    override fun dispose() {}

    private fun applyStyles() {
        adView?.also { ad ->
            if (backgroundColor != Color.WHITE)
                ad.setBackgroundColor(backgroundColor)

            // Banner views only get the background color; the button and text lookups apply only
            // to native layouts.
            if (adSource is NativeAd2) {
                // Button
                if (ctaBackgroundColor != Color.WHITE) {
                    ad.findViewById<View>(R.id.ad_call_to_action)?.apply {
                        // Replaces the button background with a flat fill of ctaBackgroundColor
                        // and 2 dp rounded corners.
                        background = GradientDrawable().apply {
                            setColor(ctaBackgroundColor)
                            cornerRadius = 2F.dpToPx()
                        }
                    }
                }

                // headline
                if (headlineColor != Color.WHITE) {
                    // The lookups are null-safe, so layouts without these ids are skipped without
                    // error.
                    ad.findViewById<TextView?>(R.id.ad_headline)?.setTextColor(headlineColor)
                }

                // body
                if (bodyColor != Color.WHITE) {
                    ad.findViewById<TextView?>(R.id.ad_body)?.setTextColor(bodyColor)
                }
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "refresh") {
            // Replies with the boolean from createAdView; false means no new view was built, and
            // whatever the container already held is still shown.
            result.success(createAdView())
        } else {
            result.notImplemented()
        }
    }
}
