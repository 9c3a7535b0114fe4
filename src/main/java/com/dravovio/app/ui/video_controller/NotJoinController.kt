/*
 * Shows a join prompt over a preview video, for videos where NetDiskLogicHelper.isDownloadAllowed
 * is true: a tip after preparation, then a full content overlay once playback reaches the preview
 * length. When the player is prepared, showTips runs about 50 ms later, either directly or through
 * the helper's pending callback. When a timer tick reaches or passes previewDuration, showContent
 * runs. The join buttons go through reportAndJoin, joinAfterLogin and openJoinDialog, and
 * JoinResultHandler then clears both views. The layout comes from a ViewStub, so binding stays
 * null until showTips or showContent inflates it.
 */
package com.dravovio.app.ui.video_controller

import app.common.UserManager
import app.player.ad.BaseAdLayer
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dravovio.app.android.R
import com.dravovio.app.bean.ItemInfo
import com.dravovio.app.databinding.LayoutNotJoinControllerBinding
import com.dravovio.app.ui.FlutterDialogEngineActivity
import app.config4.ConfigManager
import li.PlayerEventListener
import app.ext.VideoInfoExtKt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.model.PlayerUiEntity
import app.isp.NetDiskLogicHelper
import app.isp.PlayerUiProvider
import playback.exitPlayer
import di.PlayerEvents
import ci.PlayerViewHost
import player.viewmodel.PlaylistFetcher
import app.common2.DrawableFactory
import common.dp
import app.common2.findAppCompatActivity
import common.setOnSingleTapListener
import common.applyInsetsPadding
import app.common2.ToastUtils
import app.common2.trackEvent
import app.common2.trackPlayAction

class NotJoinController(context: Context) : BaseAdLayer(context), PlayerViewHost {

    /**
     * Null until the stub is inflated; code that touches it either null-checks it or inflates the
     * stub first.
     */
    private var binding: LayoutNotJoinControllerBinding? = null
    private lateinit var viewStub: ViewStub
    /**
     * Holds the auto-hide coroutine so hideTips can cancel it before the five-second delay ends.
     */
    private var tipJob: Job? = null

    // Preview length in milliseconds; the config value is in minutes
    private val previewDuration: Int by lazy {
        // With the default of 1 this is 60_000 ms; a config value of 3 gives 180_000 ms.
        ConfigManager.getFunction("player_ui", "video_preview_time")
            .getInt("unjoined_preview_duration", 1) * 60_000
    }
    /**
     * Starts at -1 so the first tick, even at position 0, is not treated as a repeat.
     */
    private var lastProgress: Int = -1
    private val lifecycleObserver by lazy { ControllerLifecycleObserver() }

    override fun getTag() = "not_join"

    override fun onExtensionBind() {
        super.onExtensionBind()
        // Requires lifecycleOwner to be set by the time the extension is bound.
        lifecycleOwner!!.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        // Uses safe calls, so unbinding with no owner simply skips the removal.
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEventListener.EVENT_PREPARED -> {
                val entity = playerStateGetter?.videoInfo ?: return
                val info = NetDiskLogicHelper.currentItem ?: return
                if (NetDiskLogicHelper.isDownloadAllowed(entity)) {
                    // If reading playerLifecycleScope throws, runCatching turns it into null and
                    // no tip is scheduled.
                    runCatching { playerLifecycleScope }.getOrNull()?.launch {
                        delay(50)
                        // When the helper returns true it keeps the lambda to run later; when it
                        // returns false the tip is shown right away.
                        if (!NetDiskLogicHelper.enablePendingCallback {
                                showTips(entity, info)
                            }) {
                            showTips(entity, info)
                        }
                    }
                } else {
                    // For videos that fail the check, both overlays stay hidden if the view was
                    // already inflated.
                    binding?.clContent?.isVisible = false
                    binding?.clTip?.isVisible = false
                }
                // Runs in both branches; resetPlaybackPosition does its own download check.
                resetPlaybackPosition()
            }

            PlayerEventListener.EVENT_PAUSE -> {
                binding?.run {
                    // Calls onBufferingStart only while the join overlay is up and the tip is
                    // hidden.
                    if (clContent.isVisible && !clTip.isVisible) {
                        this@NotJoinController.onBufferingStart(null)
                    }
                }
            }

            PlayerEventListener.EVENT_SEEK_COMPLETED -> {
                resetPlaybackPosition()
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEvents.EVENT_SWITCH_ORIENTATION -> {
                val orientation = context.resources.configuration.orientation
                // Any switch that does not end in landscape fades the tip out.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    hideTips()
                }
            }
        }
    }

    override fun createView(context: Context): View {
        // Nothing is inflated here; showTips and showContent call inflate when binding is still
        // null.
        val viewStub = ViewStub(context, R.layout.layout_not_join_controller)
        this.viewStub = viewStub
        // The listener fires when inflation happens, storing the binding, hiding both overlays and
        // wiring the buttons.
        viewStub.setOnInflateListener { _, view ->
            binding = LayoutNotJoinControllerBinding.bind(view)
            binding!!.clContent.isVisible = false
            binding!!.clTip.isVisible = false
            bindTips()
        }
        return viewStub
    }

    private fun resetPlaybackPosition() {
        val entity = playerStateGetter?.videoInfo ?: return
        val video = entity.videoInfo
        if (!NetDiskLogicHelper.isDownloadAllowed(entity)) {
            return
        }
        // When the saved position is already 0, updatePlayerVideo is not called. When historyInfo
        // is null, the check fails and the assignment is skipped, but updatePlayerVideo still
        // runs.
        if (video.historyInfo?.currentPos == 0L) {
            return
        }
        video.historyInfo?.currentPos = 0
        PlaylistFetcher.updatePlayerVideo(entity)
    }

    private fun showTips(entity: PlayerUiEntity, item: ItemInfo) {
        runCatching { playerLifecycleScope }.getOrNull()?.launch {
            trackEvent(
                "play_join_need",
                "act" to "imp",
                "type" to "start",
                "item_id" to entity.videoInfo.id,
                "vgroup" to VideoInfoExtKt.getVgroup(entity.videoInfo),
                "link_id" to item.tpid.toString(),
                "from" to entity.subtitle
            )
            if (binding == null) {
                viewStub.inflate()
            }
            // Alpha is reset because hideTips fades it to 0 and leaves it there.
            binding!!.clTip.alpha = 1f
            binding!!.clTip.isVisible = true
            // Auto-hide the tip after five seconds
            tipJob = runCatching { playerLifecycleScope }.getOrNull()?.launch {
                delay(5000L)
                hideTips()
            }
        }
    }

    private fun showContent() {
        // Runs before the visibility check, so every later tick past the preview calls
        // onBufferingStart again even though the rest returns early.
        onBufferingStart(null)
        if (binding == null) {
            viewStub.inflate()
        }
        if (binding!!.clContent.isVisible) return
        // Clears the tip so it does not sit on top of the overlay.
        hideTips()
        val entity = playerStateGetter?.videoInfo ?: return
        val video = entity.videoInfo
        val info = NetDiskLogicHelper.currentItem ?: return
        trackEvent(
            "play_join_need",
            "act" to "imp",
            "type" to "end",
            "item_id" to video.id,
            "vgroup" to VideoInfoExtKt.getVgroup(video),
            "link_id" to info.tpid.toString(),
            "from" to entity.subtitle
        )
        binding!!.clContent.isVisible = true
        // Writes false under "controller_visibility" in groupValue when the overlay appears.
        groupValue.putBoolean("controller_visibility", false)
    }

    private fun bindTips() {
        val binding = binding!!
        binding.titlePart.applyInsetsPadding(7)
        binding.backBtn.setOnSingleTapListener {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "back"
            )
            exitPlayer()
        }
        binding.tvJoin.setOnSingleTapListener {
            reportAndJoin("end")
        }
        binding.ivCloseTip.setOnSingleTapListener {
            hideTips()
        }
        // Gives the tip row and its button rounded backgrounds, 50 dp and 22 dp.
        binding.llTipContent.background = DrawableFactory.INSTANCE
            .createCornerDrawable(context.resources.getColor(R.color.colorPrimary), 50.dp())
        binding.tvJoinTip.background = DrawableFactory.INSTANCE
            .createCornerDrawable(Color.WHITE, 22.dp())
        binding.tvJoinTip.setOnSingleTapListener {
            hideTips()
            reportAndJoin("start")
        }
        // Converts back to minutes for the message, for example 60_000 / 60_000 = 1.
        binding.tvJoinMsg.text = context.resources.getString(R.string.tip_preview_end2)
            .format(previewDuration / (60_000))
    }

    private fun hideTips() {
        // Cancelled before the binding check so a pending auto-hide cannot fire after a manual
        // hide.
        tipJob?.cancel()
        val binding = binding ?: return
        // The fade only changes alpha; TipFadeListener then hides the view at the end.
        binding.clTip.animate().alpha(0f).setDuration(300)
            .setListener(TipFadeListener(binding))
            .start()
    }

    private fun reportAndJoin(type: String) {
        val entity = PlayerUiProvider.playerUi ?: return
        // Falls back to emptyItem only for the tracking fields; openJoinDialog reads currentItem
        // again and returns if it is null.
        val item = NetDiskLogicHelper.currentItem ?: PlayerUiProvider.emptyItem
        trackEvent(
            "play_join_need",
            "act" to "join",
            "type" to type,
            "item_id" to entity.videoInfo.id,
            "vgroup" to VideoInfoExtKt.getVgroup(entity.videoInfo),
            "link_id" to item.tpid.toString(),
            "from" to entity.subtitle
        )
        joinAfterLogin(entity)
    }

    private fun joinAfterLogin(entity: PlayerUiEntity) {
        val activity = context.findAppCompatActivity() ?: return
        // A logged-in user goes straight to the dialog; otherwise the dialog opens from the login
        // page's callback.
        if (UserManager.isLoggedIn()) {
            openJoinDialog(entity)
        } else {
            NetDiskLogicHelper.openLoginPage(activity, "player_join") {
                openJoinDialog(entity)
            }
        }
    }

    private fun openJoinDialog(entity: PlayerUiEntity) {
        val item = NetDiskLogicHelper.currentItem ?: return
        // Passes the folder id and share token to the "join_folder" dialog, and JoinResultHandler
        // receives its result.
        FlutterDialogEngineActivity.start(
            context.findAppCompatActivity()!!, "/dialogContainer", mapOf(
                "dialog" to "join_folder",
                "dirId" to item.tpid.toString(),
                "shareToken" to VideoInfoExtKt.getNetdiskShareToken(entity.videoInfo)
            ), null, true, JoinResultHandler(entity, item)
        )
    }

    /**
     * Callback for the dialog result, keeping the entity and item that were current when the
     * dialog opened.
     */
    inner class JoinResultHandler(
        private val entity: PlayerUiEntity,
        private val item: ItemInfo
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            // Only the strings "true" and "alreadyJoin" count as success; any other value, null
            // included, shows the failure toast.
            if (value == "true" || value == "alreadyJoin") {
                trackEvent(
                    "play_join_need",
                    "act" to if (value == "true") "joinSuc" else "alreadyJoin",
                    "type" to "start",
                    "item_id" to entity.videoInfo.id,
                    "vgroup" to VideoInfoExtKt.getVgroup(entity.videoInfo),
                    "link_id" to item.tpid.toString(),
                    "from" to entity.subtitle
                )
                ToastUtils.showShortToast(context.getString(R.string.join_succ))
                // Marks the video as joined, then calls onPlayerStopped and hides both overlays if
                // they were inflated.
                VideoInfoExtKt.setAlreadyJoined(entity.videoInfo, true)
                this@NotJoinController.onPlayerStopped(null)
                binding?.clContent?.isVisible = false
                binding?.clTip?.isVisible = false
            } else {
                ToastUtils.showShortToast(context.getString(R.string.join_fail))
            }
        }
    }

    private inner class ControllerLifecycleObserver : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    binding?.run {
                        if (clContent.isVisible) {
                            // When the host resumes with the overlay showing, onBufferingStart is
                            // called again.
                            this@NotJoinController.onBufferingStart(null)
                        }
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    // The observer removes itself when the owner is destroyed, in addition to the
                    // removal in onExtensionUnbind.
                    source.lifecycle.removeObserver(this)
                }

                else -> {}
            }
        }
    }

    override fun onTimerUpdate(position: Int, duration: Int, bufferedPosition: Int) {
        val entity = playerStateGetter?.videoInfo ?: return
        // Ticks that repeat the last position are ignored.
        if (position == lastProgress) return
        lastProgress = position
        // With a 60_000 ms preview, a tick at 59_999 does nothing and a tick at 60_000 or later
        // calls showContent.
        if (NetDiskLogicHelper.isDownloadAllowed(entity)
            && position >= previewDuration
        ) {
            showContent()
        }
    }

    private inner class TipFadeListener(private val binding: LayoutNotJoinControllerBinding) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Uses the binding captured when hideTips started the fade.
            binding.clTip.isVisible = false
        }
    }

    companion object
}
