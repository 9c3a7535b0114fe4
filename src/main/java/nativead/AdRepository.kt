package nativead

import android.app.Activity
import ads2.BaseAd
import ads2.ConsentAd
import ads2.InterstitialAd
import ads2.NativeAd2
import ads2.SplashAd
import app.ads.result.AdShowResult
import com.dravovio.ad.admob.adapter.activity.FullAdActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * The loaded ads by ad key (the key Dart gets from preloadAd), and the platform views built for
 * them. An ad stays until it is closed (AdLoaderImpl) or Dart removes it, so its clicks can still
 * be told to Dart by key while it is shown.
 */
class AdRepository {
    private val ads = ConcurrentHashMap<String, BaseAd>()
    private val views = ConcurrentHashMap<String, NativeAdPlatformView>()
    /** The answer of a rewarded ad's show, by ad key, for when its loader reports the close. */
    private val closeWaiters = ConcurrentHashMap<String, (Boolean) -> Unit>()

    fun putAd(ad: BaseAd): String {
        val adKey = UUID.randomUUID().toString()
        ads[adKey] = ad
        return adKey
    }

    fun getAd(adKey: String): BaseAd? = ads[adKey]

    fun keyOf(ad: BaseAd): String? = ads.entries.firstOrNull { it.value === ad }?.key

    fun getOrCreateView(adKey: String, create: () -> NativeAdPlatformView): NativeAdPlatformView {
        return views.getOrPut(adKey, create)
    }

    /**
     * Codes: 0 shown (for a rewarded ad: closed with the reward), 1 rewarded ad closed without
     * the reward, -1 no ad under the key, -2 the ad is not a full-screen one.
     */
    suspend fun showFullAd(activity: Activity, adKey: String): AdShowResult {
        val ad = ads[adKey] ?: return AdShowResult(-1, "ad not found")
        return when (ad) {
            is ConsentAd -> {
                suspendCancellableCoroutine { cont ->
                    val reply: (Boolean) -> Unit = { rewarded ->
                        if (cont.isActive) {
                            cont.resume(if (rewarded) AdShowResult(0, "") else AdShowResult(1, "not rewarded"))
                        }
                    }
                    // Answered by the ad's own close callback or by the close its loader reports
                    // (a Facebook rewarded ad never calls the callback), whichever comes first.
                    closeWaiters[adKey] = reply
                    ad.requestConsent(activity) { rewarded ->
                        reply(rewarded)
                        Unit
                    }
                }
            }
            is SplashAd -> {
                suspendCancellableCoroutine { cont ->
                    ad.showWithCallback(activity) {
                        if (cont.isActive) cont.resume(AdShowResult(0, ""))
                    }
                }
            }
            is InterstitialAd -> {
                ad.showAd(activity)
                AdShowResult(0, "")
            }
            is NativeAd2 -> {
                FullAdActivity.startFullAd(activity, ad)
                AdShowResult(0, "")
            }
            else -> AdShowResult(-2, "not a full screen ad")
        }
    }

    /** The loader reported the ad under the key closed (with the reward or not). */
    fun onAdClosed(adKey: String, rewarded: Boolean) {
        closeWaiters.remove(adKey)?.invoke(rewarded)
    }

    /**
     * Drops the ads; with removeView their platform views are detached and forgotten and native
     * ads destroyed, so a later view for the key is built anew.
     */
    fun removeAds(adKeys: List<String>, removeView: Boolean) {
        for (adKey in adKeys) {
            val ad = ads.remove(adKey)
            if (removeView) {
                views.remove(adKey)?.detachContainer()
                (ad as? NativeAd2)?.destroy()
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = AdRepository()
    }
}
