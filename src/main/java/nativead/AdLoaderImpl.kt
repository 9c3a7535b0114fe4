package nativead

import android.app.Activity
import android.app.Application
import android.content.Context
import ad.admob.AdMobAdapterFactory
import ad.control.ActivityProvider
import ad.control.AdControlHelper
import ad.events.AdEventMediator
import ad.events.AdLoader
import ad.loader.AdManagerImpl
import adapter.vungle.VungleAdapter
import ads.AdExtras
import ads.AdRequest2
import ads.CompositeAdapterFactory
import ads.applovin.AppLovinAdapterFactory
import ads.pangle.PangleAdapterFactory
import ads2.BaseAd
import app.ads.result.AdLoadResult
import app.ads.result.AdShowResult
import app.context.AppContextHolder
import app.eltavio.EltaVioProvider
import app.transfer.task.TaskStarterFactory
import com.dravovio.app.android.R
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import ads.AdLoader as PlacementLoader

/**
 * What the ad_mediator channel calls: initialize builds the network adapters and starts the
 * mediation engine with the config URL, preload runs the placement's loader and keeps the ad in
 * AdRepository under a new key, show and remove act on AdRepository.
 */
class AdLoaderImpl : AdLoader {
    var manager: AdManagerImpl? = null
    var adapterFactory: TaskStarterFactory? = null
    private var activityProvider: () -> Activity? = { null }
    /** The mediator (the engine's Dart) that asked for each ad, by ad key: the ad's clicks go there. */
    private val mediators = java.util.concurrent.ConcurrentHashMap<String, AdEventMediator>()
    private val listeners = HashMap<PlacementLoader, LoadListener>()

    /** initialize {configUrl, isDebug} */
    override fun initialize(context: Context, configUrl: String, isDebug: Boolean, activityProvider: () -> Activity?) {
        this.activityProvider = activityProvider
        val factory = adapterFactory ?: createAdapterFactory(context, isDebug) { this.activityProvider() }.also {
            adapterFactory = it
            (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(AdControlHelper)
        }
        val engine = manager ?: AdManagerImpl().also { manager = it }
        engine.init(
            AdRequest2.Builder()
                .setConfigUrl(configUrl)
                .setEnabled(isDebug)
                .setTimeout(AD_CACHE_SECONDS)
                .setAdapterFactory(factory)
                .build()
        )
    }

    fun createAdapterFactory(context: Context, debug: Boolean, provider: () -> Activity?): TaskStarterFactory {
        return CompositeAdapterFactory(
            listOf(
                AdMobAdapterFactory(context, null, ActivityProvider { provider() }),
                PangleAdapterFactory(context, context.getString(R.string.ad_pangle_app_id), false, debug, 0, 0),
                VungleAdapter(context, context.getString(R.string.ad_vungle_app_id), false),
                EltaVioProvider(context),
                AppLovinAdapterFactory(context, provider),
            )
        )
    }

    /** preloadAd {placementId, format, ext}: answers the new ad key, or the loader's error code. */
    override suspend fun preloadAd(placementId: String, format: String, ext: Map<*, *>?, mediator: AdEventMediator?): AdLoadResult {
        val engine = manager ?: return AdLoadResult(null, -1, "not initialized")
        val context = AppContextHolder.getAppContext()
        val loader = engine.placements[placementId] ?: engine.createLoader(context, placementId)
            ?: return AdLoadResult(null, -2, "no placement $placementId")
        val listener = listeners.getOrPut(loader) { LoadListener(loader).also { loader.setAdEventListener(it) } }
        val extras = AdExtras.Builder()
        ext?.forEach { (key, value) -> extras.addParam(key.toString(), value?.toString()) }
        return suspendCancellableCoroutine { cont ->
            listener.pending.add(cont to mediator)
            loader.setAdExtras(extras.build())
        }
    }

    /** showFullScreenAd {adKey} */
    override suspend fun showFullScreenAd(activity: Activity, adKey: String): AdShowResult {
        return AdRepository.instance.showFullAd(activity, adKey)
    }

    /** removeAd {ad_key_list, is_remove_native_view} */
    override fun removeAds(adKeys: List<String>, removeView: Boolean) {
        AdRepository.instance.removeAds(adKeys, removeView)
    }

    /**
     * One per loader. Every preload waiting on the loader is answered by the load that ends next
     * (a preload made while a load runs joins it), each with its own ad from the loader's cache.
     */
    inner class LoadListener(private val loader: PlacementLoader) : PlacementLoader.AdEventListener {
        val pending = ArrayList<Pair<CancellableContinuation<AdLoadResult>, AdEventMediator?>>()

        private fun answer(result: (AdEventMediator?) -> AdLoadResult) {
            val waiting = ArrayList(pending)
            pending.clear()
            for ((cont, mediator) in waiting) {
                if (cont.isActive) cont.resume(result(mediator))
            }
        }

        // load succeeded
        override fun onLoadSuccess() = answer { mediator ->
            val ad = loader.ad
            if (ad == null) AdLoadResult(null, 3, "no ad filled")
            else AdLoadResult(AdRepository.instance.putAd(ad).also { key -> mediator?.let { mediators[key] = it } }, 0, "")
        }

        override fun onAdFailed(code: Int, message: String?) = answer { AdLoadResult(null, code, message) }

        // a click
        override fun onAdClicked(ad: BaseAd) {
            AdRepository.instance.keyOf(ad)?.let { mediators[it]?.notifyAdClick(it) }
        }

        // a close (rewarded or completed): the ad is spent; a show waiting on it is answered
        override fun onAdClosed(ad: BaseAd, rewarded: Boolean) {
            AdRepository.instance.keyOf(ad)?.let {
                AdRepository.instance.removeAds(listOf(it), false)
                mediators.remove(it)
                AdRepository.instance.onAdClosed(it, rewarded)
            }
        }
    }

    companion object {
        /** The loaders' cache lifetime (AppConfig.timeoutMs comes from it): one hour. */
        const val AD_CACHE_SECONDS = 3600
    }
}
