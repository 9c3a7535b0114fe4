/*
 * Shows a save prompt over the player for videos whose save button is visible, gated by the remote
 * "preview_save" flag. The layout stays in a ViewStub until a panel is first needed. There are two
 * panels: a start tip (clTip), raised shortly after playback begins and faded out after five
 * seconds, and an end panel (clContent), raised once the playback position reaches the configured
 * preview length. Player events, timer ticks and host lifecycle callbacks decide when each panel
 * shows, and while the end panel is visible the inherited onBufferingStart is called again on
 * resume and on stop. A successful save or subscribe calls onPlayerStopped and hides both panels.
 */
package com.dravovio.app.ui.video_controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dravovio.app.android.R
import com.dravovio.app.bean.ItemInfo
import com.dravovio.app.databinding.LayoutNotSaveControllerBinding
import device.DeviceUtils
import app.common2.DrawableFactory
import app.common2.ToastUtils
import common.setOnSingleTapListener
import common.applyInsetsPadding
import app.common2.trackEvent
import app.common2.trackPlayAction
import app.config4.ConfigManager
import app.ext.VideoInfoExtKt
import app.isp.NetDiskLogicHelper
import app.isp.PlayerUiProvider
import app.player.ad.BaseAdLayer
import app.util.PLog
import di.PlayerEvents
import ci.PlayerViewHost
import player.viewmodel.PlaylistFetcher
import li.PlayerEventListener
import playback.exitPlayer
import player.model.PlayerUiEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NotSaveController(context: Context) : BaseAdLayer(context), PlayerViewHost {

    override fun getTag(): String = "not_save"

    /**
     * Null until the stub inflates; every show path inflates first when this is null, because a
     * ViewStub can be inflated only once.
     */
    private var binding: LayoutNotSaveControllerBinding? = null
    private lateinit var viewStub: ViewStub
private var tipJob: Job? = null

    /** Preview duration in ms (config minutes * 60s * 1000ms). */
    private val previewDurationMs: Int by lazy {
        // A config value of 3 gives 3 * 60 * 1000 = 180000 ms; a missing key falls back to 1
        // minute, which is 60000 ms.
        val minutes = ConfigManager.getFunction("player_ui", "video_preview_time")
            .getInt("unsaved_preview_duration", 1)
        minutes * 60 * 1000
    }

    /** Feature flag for the unsaved preview save feature. */
    private val previewSaveFlag: Boolean by lazy {
        ConfigManager.getFunction("app_ui", "preview_save").getBoolean("open", false)
    }

    /**
     * Starts at -1 so the first timer tick always passes; later ticks at the same position are
     * ignored by onTimerUpdate.
     */
    private var lastPosition = -1
    /**
     * On resume it calls the inherited onBufferingStart again while the end panel is up, and it
     * removes itself when its owner is destroyed.
     */
    private val lifecycleObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        if (binding?.clContent?.visibility == View.VISIBLE) {
                            this@NotSaveController.onBufferingStart(null)
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Returns only the stub. The inflate listener creates the binding, starts both panels hidden
     * and wires the views, so nothing is built until showController or showTipsFromEvent inflates
     * it.
     */
    override fun createView(context: Context): View {
        viewStub = ViewStub(context, R.layout.layout_not_save_controller)
        viewStub.setOnInflateListener { _, inflated ->
            binding = LayoutNotSaveControllerBinding.bind(inflated).also { b ->
                b.clContent.visibility = View.GONE
                b.clTip.visibility = View.GONE
                setupViews(b)
            }
        }
        return viewStub
    }

    override fun onExtensionBind() {
        super.onExtensionBind()
        // The !! means binding this layer requires a lifecycle owner; a null owner throws here.
        getLifecycleOwner()!!.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        getLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
    }

    /**
     * PLAYING either raises the tip or hides both panels, then clears the stored resume position.
     * STOP calls onBufferingStart again when only the end panel is up. PREPARED also clears the
     * resume position.
     */
    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        when (event) {
            PlayerEventListener.EVENT_PLAYING -> {
                // With no player UI entity the whole branch returns, so resetPlaybackHistory is
                // skipped as well.
                val videoUi = PlayerUiProvider.playerUi ?: return
                val itemInfo = NetDiskLogicHelper.currentItem
                    ?: PlayerUiProvider.emptyItem
                if (previewSaveFlag &&
                    NetDiskLogicHelper.isSaveButtonVisible(videoUi)
                ) {
                    getPlayerLifecycleScope().launch {
                        delay(50)
                        // enablePendingCallback receives the tip as a callback. When it returns
                        // false the tip is shown here straight away; otherwise showing is left to
                        // that callback.
                        val consumed = NetDiskLogicHelper.enablePendingCallback {
                            showTipsFromEvent(videoUi, itemInfo)
                        }
                        if (!consumed) {
                            showTipsFromEvent(videoUi, itemInfo)
                        }
                    }
                } else {
                    binding?.clContent?.visibility = View.GONE
                    binding?.clTip?.visibility = View.GONE
                }
                resetPlaybackHistory()
            }
            PlayerEventListener.EVENT_STOP -> {
                // Only the end panel counts here; while the tip is also showing, a stop event
                // changes nothing.
                if (binding?.clContent?.visibility == View.VISIBLE &&
                    binding?.clTip?.visibility != View.VISIBLE
                ) {
                    onBufferingStart(null)
                }
            }
            PlayerEventListener.EVENT_PREPARED -> {
                resetPlaybackHistory()
            }
        }
    }

    override fun onReceiverEvent(event: Int, bundle: Bundle?) {
        when (event) {
            PlayerEvents.EVENT_SWITCH_ORIENTATION -> {
                val orientation = getContext().resources.configuration.orientation
                // Any orientation other than landscape fades the tip out; the end panel is left as
                // it is.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    hideTips()
                }
            }
        }
    }

    override fun onTimerUpdate(position: Int, duration: Int, buffered: Int) {
        val videoUi = getPlayerStateGetter()?.videoInfo ?: return
        // Skips repeated ticks so showController does not run twice for the same position.
        if (position == lastPosition) return
        lastPosition = position
        // With a 60000 ms preview, a tick at 59000 does nothing, and every new tick from 60000 on
        // calls showController. That method calls onBufferingStart each time but shows the panel
        // and tracks its impression only once.
        if (previewSaveFlag &&
            NetDiskLogicHelper.isSaveButtonVisible(videoUi) &&
            position >= previewDurationMs
        ) {
            showController()
        }
    }

    /**
     * Wires the inflated layout once: back exits the player, the end panel has save and subscribe
     * buttons, and the tip has close and save buttons.
     */
    private fun setupViews(binding: LayoutNotSaveControllerBinding) {
        binding.titlePart.applyInsetsPadding(7)
        binding.backBtn.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "back")
            exitPlayer()
        }
        binding.tvSave.setOnSingleTapListener {
            save("end")
        }
        binding.ivCloseTip.setOnSingleTapListener {
            hideTips()
        }
        binding.llTipContent.background =
            DrawableFactory.INSTANCE.createCornerDrawable(getContext().resources.getColor(R.color.colorPrimary), DeviceUtils.dpToPx(getContext(), 50f))
        binding.tvSaveTip.background =
            DrawableFactory.INSTANCE.createCornerDrawable(Color.WHITE, DeviceUtils.dpToPx(getContext(), 22f))
        binding.tvSaveTip.setOnSingleTapListener {
            hideTips()
            save("start")
        }
        // Converts back to whole minutes for the message, for example 180000 / 60000 = 3; integer
        // division drops any remainder.
        binding.tvSaveMsg.text = String.format(getContext().resources.getString(R.string.tip_preview_save_end2), previewDurationMs / (60 * 1000))
        binding.tvSubscribe.setOnSingleTapListener {
            // The state getter is read inside runCatching. A failure is logged and, like a null
            // result, falls back to PlayerUiProvider.playerUi; with neither, the tap does nothing.
            val videoUi = kotlin.runCatching { getPlayerStateGetter()?.videoInfo }
                .apply {
                    onFailure { PLog.error("save", it.toString()) }
                }
                .getOrNull() ?: PlayerUiProvider.playerUi ?: return@setOnSingleTapListener
            val itemInfo = NetDiskLogicHelper.currentItem
                ?: PlayerUiProvider.emptyItem
            trackEvent(
                "play_save_need",
                "act" to "sub",
                "type" to "end",
                "item_id" to videoUi.videoInfo.id,
                "vgroup" to VideoInfoExtKt.getVgroup(videoUi.videoInfo),
                "link_id" to itemInfo.tpid.toString(),
                "from" to videoUi.subtitle
            )
            // The success callback closes the prompt the same way a successful save does, using
            // the non-null binding passed to setupViews.
            NetDiskLogicHelper.subscribeOrLogin(getContext(), "video_preview") {
                trackEvent(
                    "play_save_need", "act" to "subSuc",
                    "type" to "end", "item_id" to videoUi.videoInfo.id,
                    "vgroup" to VideoInfoExtKt.getVgroup(videoUi.videoInfo),
                    "link_id" to itemInfo.tpid.toString(),
                    "from" to videoUi.subtitle
                )
                onPlayerStopped(null)
                binding.clContent.visibility = View.GONE
                binding.clTip.visibility = View.GONE
            }
        }
    }

    private fun showController() {
        // Runs before any early return, so every call invokes the inherited onBufferingStart, even
        // when the panel is already visible or the data checks below fail.
        onBufferingStart(null)
        if (binding == null) {
            viewStub.inflate()
        }
        // A visible panel has already had its impression tracked, so returning here keeps it to
        // one impression per showing.
        if (binding!!.clContent.visibility == View.VISIBLE) return
        hideTips()
        // Unlike save, there is no PlayerUiProvider fallback here: missing player info or a
        // missing current item leaves the panel hidden.
        val videoUi = getPlayerStateGetter()?.videoInfo ?: return
        val videoInfo = videoUi.videoInfo ?: return
        val itemInfo = NetDiskLogicHelper.currentItem ?: return
        trackEvent(
            "play_save_need",
            "act" to "imp",
            "type" to "end",
            "item_id" to videoInfo.id,
            "vgroup" to VideoInfoExtKt.getVgroup(videoInfo),
            "link_id" to itemInfo.tpid.toString(),
            "from" to videoUi.subtitle
        )
        binding!!.clContent.visibility = View.VISIBLE
        getGroupValue().putBoolean("controller_visibility", false)
    }

    /**
     * type is "end" from the end panel and "start" from the tip; it only labels the tracked save
     * event.
     */
    private fun save(type: String) {
        val videoUi = kotlin.runCatching { getPlayerStateGetter()?.videoInfo }
            .apply {
                onFailure { PLog.error("save", it.toString()) }
            }
            .getOrNull() ?: PlayerUiProvider.playerUi ?: return
        val itemInfo = NetDiskLogicHelper.currentItem
            ?: PlayerUiProvider.emptyItem
        trackEvent(
            "play_save_need",
            "act" to "save",
            "type" to type,
            "item_id" to videoUi.videoInfo.id,
            "vgroup" to VideoInfoExtKt.getVgroup(videoUi.videoInfo),
            "link_id" to itemInfo.tpid.toString(),
            "from" to videoUi.subtitle
        )
            // If getPlayerLifecycleScope throws, the save is tracked but never started.
            kotlin.runCatching { getPlayerLifecycleScope() }.getOrNull()?.launch {
                // saveToDisk gets the same scope read again, or a new MainScope if that read
                // throws.
                NetDiskLogicHelper.saveToDisk(
                    getContext(),
                    videoUi,
                    kotlin.runCatching { getPlayerLifecycleScope() }
                        .getOrDefault(MainScope())
                ) { success ->
                    if (success) {
                        trackEvent(
                            "play_save_need", "act" to "saveSuc", "type" to "start",
                            "item_id" to videoUi.videoInfo.id,
                            "vgroup" to VideoInfoExtKt.getVgroup(videoUi.videoInfo),
                            "link_id" to itemInfo.tpid.toString(),
                            "from" to videoUi.subtitle
                        )
                        val str = getContext().getString(R.string.save_succ)
                        ToastUtils.showToast(str, 0)
                        // Marks the video as saved, then stops playback through onPlayerStopped
                        // and hides both panels.
                        VideoInfoExtKt.setAlreadySaved(videoUi.videoInfo, true)
                        this@NotSaveController.onPlayerStopped(null)
                        binding?.clContent?.visibility = View.GONE
                        binding?.clTip?.visibility = View.GONE
                    }
                }
            }
    }

    /**
     * Tracks the tip impression, inflates the layout on first use and restores full alpha, since
     * hideTips leaves it at 0. It then schedules an automatic hide after 5000 ms, all inside the
     * lifecycle scope; if that scope cannot be read, nothing happens.
     */
    private fun showTipsFromEvent(videoUi: PlayerUiEntity, itemInfo: ItemInfo) {
        kotlin.runCatching { getPlayerLifecycleScope() }.getOrNull()?.launch {
            trackEvent(
                "play_save_need",
                "act" to "imp",
                "type" to "start",
                "item_id" to videoUi.videoInfo.id,
                "vgroup" to VideoInfoExtKt.getVgroup(videoUi.videoInfo),
                "link_id" to itemInfo.tpid.toString(),
                "from" to videoUi.subtitle
            )
            if (binding == null) {
                viewStub.inflate()
            }
            binding!!.clTip.alpha = 1f
            binding!!.clTip.visibility = View.VISIBLE
            tipJob = kotlin.runCatching { getPlayerLifecycleScope() }.getOrNull()?.launch {
                delay(5000)
                hideTips()
            }
        }
    }

    /**
     * Cancels the pending auto-hide, fades the tip to alpha 0 over 300 ms and sets it GONE when
     * the fade ends. If the layout has not been inflated yet, it does nothing.
     */
    private fun hideTips() {
        tipJob?.cancel()
        binding?.clTip?.animate()
            ?.alpha(0f)
            ?.setDuration(300)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding?.clTip?.visibility = View.GONE
                }
            })
            ?.start()
    }

    /**
     * While the save prompt applies, sets the stored resume position to 0 and pushes the entity to
     * PlaylistFetcher.updatePlayerVideo. A position that is already 0 returns before the update.
     */
    private fun resetPlaybackHistory() {
        val videoUi = getPlayerStateGetter()?.videoInfo ?: return
        val videoInfo = videoUi.videoInfo ?: return
        if (previewSaveFlag && NetDiskLogicHelper.isSaveButtonVisible(videoUi)) {
            if (videoInfo.historyInfo?.currentPos == 0L) return
            videoInfo.historyInfo?.currentPos = 0
            PlaylistFetcher.updatePlayerVideo(videoUi)
        }
    }

    companion object {

    }
}
