/*
 * Preloads pause-screen native ads and exit interstitial ads for a player, and later renders a
 * cached native ad into a container the player supplies. bindVideo takes the current item and
 * attribution info, fetching the file detail in a coroutine only for muted net-disk videos, then
 * preloads both placements. inflateView asks the channel for an ad key and renders the matching
 * ad. ascribeInfo decides placements: a non-empty user type other than the default is mapped
 * through remote config. isPlaying clears the stored item and attribution info.
 */
package app.isp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.channel.bridge.PluginHolder
import app.config4.ConfigManager
import app.context.AppContextHolder
import app.ext.VideoInfoExtKt
import com.dravovio.app.ad.SkinNativeAdView
import com.dravovio.app.android.R
import com.dravovio.app.bean.AscribeInfo
import com.dravovio.app.bean.ItemInfo
import ads3.AdType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nativead.AdRepository
import player.model.PlayerUiEntity
import player.proxy.PlayerController
import app.report.AdReportBuilder

class PlayerAdImpl : PlayerController {
    private val tag = "PlayerAdImpl"
    /**
     * Set to the wall-clock time in milliseconds on each bindVideo.
     */
    private var createTime = 0L

    private var itemInfo: ItemInfo? = null
    var ascribeInfo: AscribeInfo? = null
    private var userTypeMatched = false
    /**
     * Width and height in pixels, resolved once on first access.
     */
    private val adSize by lazy {
        AppContextHolder.appContext.resources.getDimension(R.dimen.qb_px_228) to
        AppContextHolder.appContext.resources.getDimension(R.dimen.qb_px_190)
    }
    /**
     * Treated like an empty user type, so it never selects a configured placement.
     */
    private val defaultUserType = "Linkbox"

    override fun updateScreenFlags(flag1: Boolean, flag2: Boolean, flag3: Boolean) {
    }

    override fun release() {
    }

    override fun setProgressListener(listener: (Int) -> Unit) {
    }

    // ==================== 核心流程：Bind Video ====================

    override fun bindVideo(playerUIEntity: PlayerUiEntity) {
        createTime = System.currentTimeMillis()

        // The lookup below runs only for a muted net-disk video. Every other video reuses the item
        // and attribution that NetDiskLogicHelper already holds.
        if (!VideoInfoExtKt.isNetDisk(playerUIEntity.videoInfo) || !playerUIEntity.isMuted()) {
            ascribeInfo = NetDiskLogicHelper.ascribeInfo
            itemInfo = NetDiskLogicHelper.currentItem
            val adReportInfo = itemInfo
            val map = AdReportBuilder.build(adReportInfo, NetDiskLogicHelper.ascribeInfo)
            loadAds(map)
            return
        }

        val fileId = playerUIEntity.videoInfo.id
        // A new MainScope is created on each call and is not stored. If the detail or its itemInfo
        // is null, no ads are preloaded.
        MainScope().launch {
            val shareToken = VideoInfoExtKt.getNetdiskShareToken(playerUIEntity.videoInfo)
            val fileDetail = IspUtil.requestFileDetail(fileId, shareToken)
            val info = fileDetail?.itemInfo ?: return@launch
            // The shared attribution is updated before loadAds, so resolvePlacement sees the new
            // user type.
            NetDiskLogicHelper.ascribeInfo = fileDetail.ascribeInfo
            ascribeInfo = NetDiskLogicHelper.ascribeInfo
            val map = AdReportBuilder.build(info, NetDiskLogicHelper.ascribeInfo)
            loadAds(map)
        }
    }

    // ==================== 广告加载逻辑 ====================

    private fun loadAds(map: Map<String, String>) {
        // True only for a non-empty user type that differs from the default; for example, a null
        // or default user type gives false.
        userTypeMatched = !(ascribeInfo?.userType ?: "").isNullOrEmpty() &&
                ascribeInfo?.userType != defaultUserType
        // Both preloads pass empty completion callbacks, so their results are ignored.
        PluginHolder.channel?.preloadAd(resolvePlacement("video_pause_native"), AdType.NATIVE.toLowerName(), map) {
        }
        PluginHolder.channel?.preloadAd(resolvePlacement("video_exit_interstitial"), AdType.INTERSTITIAL.toLowerName(), map) {

        }
    }


    // ==================== View 注入与渲染 ====================

    override fun inflateView(
        i: Int,
        container: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit
    ) {
        // Only values 0 and 1 show the pause ad; any other value does nothing.
        when (i) {
            0,1 -> {
                val placementId = resolvePlacement("video_pause_native")
                // The key arrives in a callback; a null or empty key makes requestPauseAd preload
                // before rendering.
                PluginHolder.channel?.getAdKey(
                    placementId,
                    AdType.NATIVE.toLowerName()
                ) { pid ->
                    requestPauseAd(
                        placementId, container, isCanShowAd, clickCallback, pid
                    )
                }
            }
        }
    }

    private fun renderPauseAd(
        pauseAdId: String?,
        container: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit
    ) {
        // Nothing renders without a key, or when the player's check says ads may not show at the
        // moment of the call.
        if (pauseAdId.isNullOrEmpty() || !isCanShowAd()) return

        val ad = AdRepository.instance.getAd(pauseAdId)
        if (ad != null) {
            // The container tag remembers the ad last bound there, so the same ad is not inflated
            // into it twice.
            if (container.tag == ad) return
            val view = LayoutInflater.from(
                container.context
            ).inflate(R.layout.layout_pause_video_ad, container, false)
            // The inflated view fills the container, and the container itself is then resized to
            // fixed dimensions.
            container.addView(view, ViewGroup.LayoutParams(-1, -1))
            container.visibility = View.VISIBLE
            val params = container.layoutParams
            params.width =
                AppContextHolder.appContext.resources.getDimensionPixelSize(R.dimen.qb_px_280)
            params.height =
                AppContextHolder.appContext.resources.getDimensionPixelSize(R.dimen.qb_px_210)
            container.layoutParams = params
            container.tag = ad
            val adView = view.findViewById<SkinNativeAdView>(R.id.nativeAdView)!!
            adView.bind(ad)
            adView.setOnAdActionListener {
                clickCallback(it)
            }
        }
        // Runs whether or not an ad was found, refilling the pause placement for the next pause;
        // this preload sends an empty report map.
        PluginHolder.channel?.preloadAd(
            resolvePlacement("video_pause_native"),
            AdType.NATIVE.toLowerName(),
            emptyMap<String, String>()
        ) {

        }
    }

    private fun requestPauseAd(
        placementId: String,
        container: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit,
        pauseAdId: String?
    ) {
        // With no cached key, the code preloads with the current report map. Only when the
        // callback reports true does it ask for the key again and render.
        if (pauseAdId.isNullOrEmpty()) {
            PluginHolder.channel?.preloadAd(placementId, AdType.NATIVE.toLowerName(), AdReportBuilder.build(itemInfo, NetDiskLogicHelper.ascribeInfo)) {
                if (it == true){
                    PluginHolder.channel?.getAdKey(
                        placementId,
                            AdType.NATIVE.toLowerName()
                        ) {
                            renderPauseAd(it, container, isCanShowAd, clickCallback)
                        }
                }
            }
        } else {
            renderPauseAd(pauseAdId, container, isCanShowAd, clickCallback)
        }
    }

    // ==================== 其他辅助方法 ====================

    private fun resolvePlacement(defaultId: String): String {
        // Example: with the default user type, defaultId is returned. With user type X, the string
        // under key X in the ad_placement_control config is used, falling back to defaultId.
        val ut = (ascribeInfo?.userType ?: "")
        if (ut.isNotEmpty() && ut != defaultUserType) {
            return ConfigManager.getFunction("ad_placement_control", defaultId)
                .getString(ut, defaultId)
        }
        return defaultId
    }

    /**
     * Clears the item and attribution state on every call and always returns false. Placements
     * then resolve to default IDs until the next bindVideo sets ascribeInfo.
     */
    override fun isPlaying(): Boolean {
        itemInfo = null
        ascribeInfo = null
        return false
    }
}
