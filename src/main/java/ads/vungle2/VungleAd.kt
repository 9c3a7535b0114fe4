/*
 * Wraps a Vungle MREC native ad as a BannerAd. showInto loads the ad on first need through
 * loadNativeAd, makes it visible and moves its rendered view into the given layout. SDK callbacks
 * are forwarded to the TaskListener: a click as onStarted, a view as onPaused and errors as
 * onError. A companion map is shared by all instances and fetched by reflection until it is set;
 * each load attempt writes false for the unit into it. destroy ends display and drops the ad, so a
 * later showInto loads a fresh one.
 */
package ads.vungle2

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.AdData
import ads.AdExtras
import ads2.BannerAd
import app.transfer.task.TaskStarter
import com.vungle.warren.AdConfig
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleNativeAd
import com.vungle.warren.error.VungleException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class VungleAd(
    private val unitId: String,
    private val payload: AdExtras?,
    private val listener: TaskStarter.TaskListener?
) : BannerAd {

    /**
     * A new random id per instance, returned by getAdId, so two wrappers for the same unit stay
     * distinct.
     */
    private val uuid: String = UUID.randomUUID().toString()
    private var nativeAd: VungleNativeAd? = null

    init {
        // Runs on every construction, but the helper returns at once once adStates is set, so the
        // reflection succeeds at most once per process.
        hookPlayOperations()
    }

    companion object {
        /**
         * Null until the hook succeeds; after that it is the SDK instance's own map (the cast
         * makes no copy), so writes here change the SDK's state.
         */
        private var adStates: ConcurrentHashMap<String, Boolean>? =
            null

        // Reads Vungle's private play-operation map through reflection; loaded placements are marked false in it.
        @SuppressLint("PrivateApi")
        private fun hookPlayOperations() {
            if(adStates != null) {
                return
            }
            val opMapField = Vungle::class.java.getDeclaredField("playOperations")
            opMapField.isAccessible = true
            val instanceField = Vungle::class.java.getDeclaredField("_instance")
            instanceField.isAccessible = true
            // _instance is static, so it is read with a null receiver; a missing field throws
            // NoSuchFieldException out of the constructor.
            val playOps = opMapField.get(instanceField.get(null))
            adStates = playOps as ConcurrentHashMap<String, Boolean>
        }
    }

    override fun getPackageName(): String {
        return "com.vungle.ads"
    }

    override fun getPlacementId(): String {
        return "vungle"
    }

    override fun getSource(): String {
        return ""
    }

    override fun getAdId(): String {
        return uuid
    }

    override fun getAdInfo(): AdData? {
        // Returns null when there is no payload or it has no params.
        val extras = payload?.getParams() ?: return null
        val data = AdData()
        data.setExtras(extras)
        return data
    }

    override fun getAction(): String {
        return ""
    }

    override fun getFormat(): String {
        return "banner"
    }

    override fun getRawAd(): Any? {
        return nativeAd
    }

    override fun destroy() {
        // The SDK ad is told to finish displaying before the reference is dropped.
        nativeAd?.apply { finishDisplayingAd() }
        nativeAd = null
    }

    override fun showInto(context: Context, layout: FrameLayout?) {
        // Reuses an ad that is already loaded; otherwise it loads synchronously here.
        val ad =  nativeAd ?: loadNativeAd()
        if(ad == null) {
           // Uses the same code 3 and message as the fallback in the callback's onError.
           listener?.onError(3, "no ad filled")
            return
        }
        ad.apply {
            setAdVisibility(true)
        }

        // Clears the target first; with a null layout the view is still rendered but attached
        // nowhere.
        layout?.apply { removeAllViews() }

        val renderNativeView = ad.renderNativeView()
        val parent = renderNativeView.parent
        // Android lets a view have only one parent, and addView throws IllegalStateException if it
        // still has one, so the view is detached from any earlier container.
        if(parent is ViewGroup) {
            parent.removeView(
                renderNativeView
            )
        }
        layout?.apply { addView(renderNativeView) }
    }

    fun loadNativeAd(): VungleNativeAd? {
        val adConfig = AdConfig()
        adConfig.adSize = AdConfig.AdSize.VUNGLE_MREC

        // getNativeAd may return null, which showInto reports as an error.
        nativeAd = Vungle.getNativeAd(unitId, null, adConfig, object : PlayAdCallback {
            override fun onAdStart(placementReferenceId: String?) {

            }

            override fun onAdEnd(placementReferenceId: String?) {

            }

            override fun onAdEnd(placementReferenceId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {

            }

            override fun onAdClick(placementReferenceId: String?) {
                listener?.onStarted(this@VungleAd)
            }

            override fun onAdRewarded(placementReferenceId: String?) {

            }

            override fun onAdLeftApplication(placementReferenceId: String?) {

            }

            override fun onAdViewed(placementReferenceId: String?) {
                listener?.onPaused(this@VungleAd)
            }

            override fun onError(placementReferenceId: String?, exception: VungleException?) {
                // With no exception, falls back to code 3 and "no ad filled".
                val code = exception?.exceptionCode ?: 3
                val msg = exception?.message ?: "no ad filled"
                listener?.onError(code, msg)
            }

            override fun creativeId(creativeId: String?) {

            }
        })
        // Runs whether or not an ad came back; it does nothing until the reflection hook has set
        // adStates.
        adStates?.put(unitId, false)
        return nativeAd
    }
}
