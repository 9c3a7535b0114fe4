/*
 * Shows an overlay on the player that is either an end-of-video guide or a next-video preview with
 * a countdown. A switch event carries an entity and a position. If the entity is the same instance
 * as the video now playing, the guide offers save, share and replay. Otherwise the preview shows
 * the playing item above the next one and plays the next one when the countdown ends. The layout
 * is inflated lazily from a ViewStub, so createView must run before show. Six ConstraintSets are
 * cloned once from the portrait and landscape layouts, changed per mode, and re-applied on each
 * orientation event. State shared with other layers goes through the groupValue keys
 * "controller_visibility" and "gesture_disable", and the "playlist_vm" receiver is asked to play
 * the next item.
 */
package app.player.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import li.EventBundles
import com.dravovio.app.android.R
import com.dravovio.app.databinding.LayoutVideoSwitchBinding
import com.dravovio.ff.app.player.widget.ProgressTextView
import common.dp
import app.common2.DrawableFactory
import app.common2.StatusBarUtils
import common.setOnSingleTapListener
import common.setLayoutLevel
import app.common2.trackEvent
import app.config4.ConfigManager
import device.DeviceUtils
import di.PlayerEvents
import app.ext.VideoInfoExtKt.getVgroup
import kotlinx.coroutines.launch
import app.player.ad.BaseAdLayer
import player.model.PlayerUiEntity
import app.isp.NetDiskLogicHelper
import playback.exitPlayer
import playback.CoverLoader
import playback2.FileNameUtil

/**
 * Registered in the receiver group under the tag "switch"; hideSwitchView removes it by that same
 * tag, after which it gets no more events.
 */
class VideoSwitchController(context: Context) : BaseAdLayer(context){

    /**
     * Root of the inflated layout; it stays null until the stub inflates, and isViewVisible treats
     * null as hidden.
     */
    private var switchView: View? = null
    /**
     * Entity passed to show: the playing video in guide mode, or the video to play next in preview
     * mode. onCountdownFinished compares it by identity to decide between exiting and advancing.
     */
    private var currentVideo: PlayerUiEntity? = null
    /**
     * Index taken from the event's "int_data" and sent back unchanged by playNext as the index to
     * play.
     */
    private var position = 0
    /**
     * True when the event's entity is the very instance now playing; updateSwitchView uses it to
     * choose the guide branch over the preview branch.
     */
    private var isCurrent: Boolean = false
    private var binding: LayoutVideoSwitchBinding? = null
    /**
     * Assigned in createView and inflated on the first show, so show fails if it is called before
     * createView.
     */
    private lateinit var _viewStub: ViewStub

    /**
     * Card and root constraints for each orientation. updateSwitchView changes visibility and
     * connections in all six, not just the live views, so a later applyOrientationLayout keeps the
     * current mode's look.
     */
    private lateinit var portraitCurrentSet: ConstraintSet
    private lateinit var landscapeCurrentSet: ConstraintSet
    private lateinit var portraitNextSet: ConstraintSet
    private lateinit var landscapeNextSet: ConstraintSet
    private lateinit var portraitRootSet: ConstraintSet
    private lateinit var landscapeRootSet: ConstraintSet

    /**
     * The stub stands in for the layout until show inflates it. ViewStub runs the inflate listener
     * inside inflate(), so binding and switchView are set by the time show reads them.
     */
    override fun createView(context: Context): View {
        _viewStub = ViewStub(context, R.layout.layout_video_switch)
        _viewStub.setOnInflateListener { _, inflated ->
            binding = LayoutVideoSwitchBinding.bind(inflated)
            switchView = binding!!.root
            applyOrientationLayout()
        }
        return _viewStub
    }

    override fun getTag(): String {
        return "switch"
    }

    /**
     * The entity and index arrive in a private event bundle; a missing "int_data" key reads as 0,
     * so position is null only when the bundle itself is null.
     */
    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        if (eventCode == PlayerEvents.EVENT_SWITCH) {
            val entity: PlayerUiEntity? = bundle?.getSerializable("serializable_data") as PlayerUiEntity?
            val position = bundle?.getInt("int_data")
            if (entity != null && position != null) {
                // Identity check (===): an equal but separate copy of the playing entity still
                // counts as a different video and leads to the preview.
                isCurrent = entity === playerStateGetter?.videoInfo
                show(entity, position)
            }
        }

        return super.onPrivateEvent(eventCode, bundle)
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode == PlayerEvents.EVENT_SWITCH_ORIENTATION) {
            applyOrientationLayout()
        } else if (eventCode == PlayerEvents.EVENT_PAUSE) {
            // Pausing while the overlay is up stops the countdown, so the player does not advance
            // on its own while paused.
            if (isViewVisible()) {
                val tvProgress = switchView?.findViewById<ProgressTextView>(R.id.tvProgress)
                tvProgress?.cancelCountdown()
            }
        } else if (eventCode == PlayerEvents.EVENT_PLAY_NEXT) {
            // A play-next request while the overlay is visible skips the rest of the countdown.
            // binding!! cannot be null here because a visible switchView exists only after
            // inflation.
            if (isViewVisible()) {
                binding!!.tvProgress.cancelCountdown()
                playNext()
            }
        }
    }

    /**
     * Builds all six sets together on first use, so checking one of them is enough. Both layouts
     * are inflated without a parent only to read their constraints. Each must contain clCurrent
     * and clNext and have a ConstraintLayout root, or the finds and casts fail.
     */
    private fun ensureConstraintSets() {
        if (!this::portraitNextSet.isInitialized) {
            portraitCurrentSet = ConstraintSet()
            landscapeCurrentSet = ConstraintSet()
            portraitNextSet = ConstraintSet()
            landscapeNextSet = ConstraintSet()
            portraitRootSet = ConstraintSet()
            landscapeRootSet = ConstraintSet()

            val portraitRoot = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_video_switch, null)
            val landscapeRoot = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_video_switch_landscape, null)

            portraitCurrentSet.clone(portraitRoot.findViewById<ConstraintLayout>(R.id.clCurrent))
            landscapeCurrentSet.clone(landscapeRoot.findViewById<ConstraintLayout>(R.id.clCurrent))
            portraitNextSet.clone(portraitRoot.findViewById<ConstraintLayout>(R.id.clNext))
            landscapeNextSet.clone(landscapeRoot.findViewById<ConstraintLayout>(R.id.clNext))
            portraitRootSet.clone(portraitRoot as ConstraintLayout)
            landscapeRootSet.clone(landscapeRoot as ConstraintLayout)
        }
    }

    @SuppressLint("CutPasteId")
    private fun updateSwitchView() {
        val video = currentVideo ?: return
        val myBinding = binding ?: return
        val currentVideoUiEntity = playerStateGetter?.videoInfo ?: return

        val switchConfig = ConfigManager.getFunction(
            "app_ad_control", "video_switch_native"
        )
        // Countdown in seconds, read from remote config with a default of 5; it is later
        // multiplied to milliseconds, so 5 becomes 5000.
        val countdown = switchConfig.getInt("video_switch_countdown", 5)

        // 时长
        myBinding.tvDuration.background = DrawableFactory.INSTANCE.createCornerDrawable(
            Color.parseColor("#AA000000"),
            DeviceUtils.dpToPx(getContext(), 2f)
        )

        val targetVideo: PlayerUiEntity
        if (isCurrent == true) {
            // 隐藏clCurrent，clNext顶部对齐父布局
            myBinding.clCurrent.visibility = View.GONE
            // The root sets are updated as well as the live view, so that rotating later still
            // keeps clCurrent hidden.
            landscapeRootSet.setVisibility(R.id.clCurrent, View.GONE)
            portraitRootSet.setVisibility(R.id.clCurrent, View.GONE)
            // With clCurrent gone, the top of clNext is re-anchored to the parent in the landscape
            // set; the preview branch anchors it back below clCurrent.
            landscapeRootSet.clear(R.id.clNext, ConstraintSet.TOP)
            landscapeRootSet.connect(R.id.clNext, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The changed landscape set is applied right away only in landscape; in portrait the
            // edits wait for the next applyOrientationLayout.
            if (!isPortrait) {
                landscapeRootSet.applyTo(myBinding.root)
            }

            myBinding.coverShadow.visibility = View.VISIBLE
            myBinding.tvReplay.visibility = View.VISIBLE
            myBinding.tvProgress.visibility = View.GONE
            landscapeNextSet.setVisibility(R.id.tvProgress, View.GONE)
            portraitNextSet.setVisibility(R.id.tvProgress, View.GONE)

            // 主标题与时长
            myBinding.tvDuration.text = FileNameUtil.formatDuration(currentVideoUiEntity.videoInfo.durationTime)
            myBinding.tvAction1.text = getContext().getString(R.string.save_to_linkbox)
            myBinding.tvAction2.text = getContext().getString(R.string.action_share)

            // These two flags decide which guide buttons appear, and the tap listeners below
            // capture the values from this show.
            val canSave = NetDiskLogicHelper.shouldShowMoveOrSave(currentVideoUiEntity)
            val canShare =
                NetDiskLogicHelper.canShowFavoriteOption(currentVideoUiEntity)
            trackEvent(
                "play_end_guide",
                "act" to "imp",
                "item_id" to currentVideoUiEntity!!.videoInfo.id,
                "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                "is_save" to canSave.toString(),
                "is_share" to canShare.toString()
            )

            // 控制按钮显示
            if (canSave) {
                myBinding.tvAction1.visibility = View.VISIBLE
                portraitNextSet.setVisibility(R.id.tvAction1, View.VISIBLE)
            } else {
                // With save hidden, the END constraint of the share button is cleared in the
                // landscape set, then applied at once if the screen is in landscape.
                myBinding.tvAction1.visibility = View.GONE
                portraitNextSet.setVisibility(R.id.tvAction1, View.GONE)
                landscapeNextSet.setVisibility(R.id.tvAction1, View.GONE)
                landscapeNextSet.clear(R.id.tvAction2, ConstraintSet.END)
                if (!isPortrait) {
                    landscapeNextSet.applyTo(myBinding.clNext)
                }
            }
            if (canShare) {
                myBinding.tvAction2.visibility = View.VISIBLE
                portraitNextSet.setVisibility(R.id.tvAction2, View.VISIBLE)
            } else {
                // Mirrors the save case: with share hidden, the END constraint of the save button
                // is cleared in the landscape set.
                myBinding.tvAction2.visibility = View.GONE
                portraitNextSet.setVisibility(R.id.tvAction2, View.GONE)
                landscapeNextSet.setVisibility(R.id.tvAction2, View.GONE)
                landscapeNextSet.clear(R.id.tvAction1, ConstraintSet.END)
                if (!isPortrait) {
                    landscapeNextSet.applyTo(myBinding.clNext)
                }
            }

            myBinding.tvAction1.setOnSingleTapListener {
                trackEvent(
                    "play_end_guide",
                    "act" to "save",
                    "item_id" to currentVideoUiEntity.videoInfo.id,
                    "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                    "is_save" to canSave.toString(),
                    "is_share" to canShare.toString()
                )
                // The save call runs inside a coroutine on the player's lifecycle scope rather
                // than directly in the tap handler.
                playerLifecycleScope.launch {
                    NetDiskLogicHelper.saveToDisk(
                        getContext(), currentVideoUiEntity
                    )
                }
            }
            myBinding.tvAction2.setOnSingleTapListener {
                trackEvent(
                    "play_end_guide",
                    "act" to "share",
                    "item_id" to currentVideoUiEntity.videoInfo.id,
                    "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                    "is_save" to canSave.toString(),
                    "is_share" to canShare.toString()
                )
                NetDiskLogicHelper.onShareClick(
                    getContext(), currentVideoUiEntity
                )
            }

            // 重播按钮
            myBinding.flCover.setOnSingleTapListener {
                myBinding.tvProgress.cancelCountdown()
                trackEvent(
                    "play_end_guide",
                    "act" to "replay",
                    "item_id" to currentVideoUiEntity.videoInfo.id,
                    "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                    "is_save" to canSave.toString(),
                    "is_share" to canShare.toString()
                )
                hideSwitchView()
            }

            targetVideo = video
        } else {
            // 显示当前播放条目（用于取消）
            myBinding.clCurrent.visibility = View.VISIBLE
            landscapeRootSet.setVisibility(R.id.clCurrent, View.VISIBLE)
            portraitRootSet.setVisibility(R.id.clCurrent, View.VISIBLE)
            landscapeRootSet.clear(R.id.clNext, ConstraintSet.TOP)
            landscapeRootSet.connect(R.id.clNext, ConstraintSet.TOP, R.id.clCurrent, ConstraintSet.BOTTOM)
            if (!isPortrait) {
                landscapeRootSet.applyTo(myBinding.root)
            }

            myBinding.coverShadow.visibility = View.GONE
            myBinding.tvReplay.visibility = View.GONE
            myBinding.tvProgress.visibility = View.VISIBLE
            // Re-clones the landscape next-card set from a fresh inflate, which drops any GONE
            // flags or cleared END constraints left by an earlier guide-mode show.
            landscapeNextSet.clone(
                LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_video_switch_landscape, null)
                    .findViewById<ConstraintLayout>(R.id.clNext)
            )
            landscapeNextSet.setVisibility(R.id.tvProgress, View.VISIBLE)
            if (!isPortrait) {
                landscapeNextSet.applyTo(myBinding.clNext)
            }
            // The portrait set has no re-clone, so the progress and both buttons are made visible
            // again one by one.
            portraitNextSet.setVisibility(R.id.tvProgress, View.VISIBLE)
            portraitNextSet.setVisibility(R.id.tvAction1, View.VISIBLE)
            portraitNextSet.setVisibility(R.id.tvAction2, View.VISIBLE)

            val canShare = NetDiskLogicHelper.canShowFavoriteOption(currentVideoUiEntity)
            trackEvent(
                "play_next_preview",
                "act" to "imp",
                "item_id" to currentVideoUiEntity!!.videoInfo.id,
                "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                "is_share" to canShare.toString()
            )

            // 倒计时
            myBinding.tvProgress.startCountdown((countdown * 1000).toLong()) {
                onCountdownFinished()
            } // 转换为毫秒

            // 主标题与时长
            myBinding.tvDuration.text = FileNameUtil.formatDuration(video.videoInfo.durationTime)
            myBinding.tvAction1.text = getContext().getString(R.string.cancel)
            myBinding.tvAction2.text = getContext().getString(R.string.player_ui_play_now)
            myBinding.tvAction1.background = DrawableFactory.INSTANCE.createCornerDrawable(
                Color.parseColor("#993A3A3A"),
                getContext().resources.getDimension(R.dimen.qb_px_4).toInt()
            )

            // 控制按钮显示
            myBinding.tvAction1.isVisible = true
            // In preview mode, Cancel leaves the player page instead of only closing the overlay.
            myBinding.tvAction1.setOnSingleTapListener {
                trackEvent(
                    "play_next_preview",
                    "act" to "cancel",
                    "item_id" to video.videoInfo.id,
                    "vgroup" to getVgroup(video.videoInfo),
                    "is_share" to canShare.toString()
                )
                exitPlayer()
            }

            myBinding.tvAction2.isVisible = true
            myBinding.tvAction2.setOnSingleTapListener {
                trackEvent(
                    "play_next_preview",
                    "act" to "play_now",
                    "item_id" to video.videoInfo.id,
                    "vgroup" to getVgroup(video.videoInfo),
                    "is_share" to canShare.toString()
                )
                // Play now runs the same path as the countdown ending, so the tap and the timeout
                // behave alike.
                onCountdownFinished()
                myBinding.tvProgress.cancelCountdown()
            }

            // 当前条目
            CoverLoader.load(
                myBinding.ivCoverCurrent,
                currentVideoUiEntity.videoInfo,
                getContext().resources.getDimensionPixelOffset(R.dimen.qb_px_2)
            )
            myBinding.tvVideoNameCurrent.text = currentVideoUiEntity.videoInfo.title

            // 分享按钮显示控制
            myBinding.tvShareCurrent.isVisible = canShare
            myBinding.divider.isVisible = canShare

            myBinding.tvReplayCurrent.setOnSingleTapListener {
                trackEvent(
                    "play_next_preview",
                    "act" to "replay",
                    "item_id" to currentVideoUiEntity.videoInfo.id,
                    "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                    "is_share" to canShare.toString()
                )
                hideSwitchView()
            }

            // Sharing the current item stops and hides the countdown, so the player does not
            // advance while the share flow is open.
            myBinding.tvShareCurrent.setOnSingleTapListener {
                trackEvent(
                    "play_next_preview",
                    "act" to "share",
                    "item_id" to currentVideoUiEntity.videoInfo.id,
                    "vgroup" to getVgroup(currentVideoUiEntity.videoInfo),
                    "is_share" to canShare.toString()
                )
                myBinding.tvProgress.cancelCountdown()
                myBinding.tvProgress.isVisible = false
                NetDiskLogicHelper.onShareClick(
                    getContext(), currentVideoUiEntity
                )
            }


            targetVideo = video
        }

        // 主封面图
        CoverLoader.load(
            myBinding.ivCover,
            targetVideo.videoInfo,
            getContext().resources.getDimensionPixelOffset(R.dimen.qb_px_2)
        )

        // 主标题
        myBinding.tvVideoName.text = targetVideo.videoInfo.title

        myBinding.ivPlayerBack.setOnSingleTapListener {
            if (isCurrent) {
                trackEvent("play_end_guide", "act" to "back")
            } else {
                trackEvent("play_next_preview", "act" to "back")
            }

            // Back closes the player page in both modes; only the tracked event name differs.
            exitPlayer()
        }

        // Pushes the back button below the status bar, for example a 24 px status bar plus the
        // qb_px_4 dimension. The cast requires the button's parent to give it margin layout
        // params.
        val layoutParams = myBinding.ivPlayerBack.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin =
            StatusBarUtils.getStatusBarHeight(getContext()) + getContext().resources.getDimensionPixelOffset(R.dimen.qb_px_4)
    }

    /**
     * Derived from display rotation: 0° and 180° count as portrait, and 90° and 270° as landscape.
     */
    private val isPortrait: Boolean
        get() {
            val wm = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val rotation = wm.defaultDisplay.rotation
            return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
        }

    private fun isViewVisible(): Boolean = switchView != null && switchView!!.visibility == View.VISIBLE

    /**
     * If the shown entity is the playing instance, the player exits. Otherwise the stored position
     * is sent to play the next item.
     */
    private fun onCountdownFinished() {
        binding!!.tvProgress.cancelCountdown()
        if (currentVideo === playerStateGetter?.videoInfo) {
            exitPlayer()
        } else {
            playNext()
        }
    }

    /**
     * Closes the overlay for a replay: it stops the countdown, lets the controller and gestures
     * work again, and unregisters this layer, so later switch events do not reach it.
     */
    private fun hideSwitchView() {
        switchView?.visibility = View.GONE

        binding?.tvProgress?.cancelCountdown()
        groupValue.put("controller_visibility", false)
        groupValue.put("gesture_disable", false)
        receiverGroup?.removeReceiver(getTag())
    }

    /**
     * Order matters: inflation first sets binding and switchView, then the controller is hidden,
     * updateSwitchView fills the views, and finally gestures are disabled.
     */
    fun show(currentItem: PlayerUiEntity, position: Int) {
        this.currentVideo = currentItem
        this.position = position
        if (binding == null) {
            _viewStub.inflate()
            // Layout level 5 is applied once, at first inflation, and kept for later shows.
            binding!!.root.setLayoutLevel(5)
        }
        switchView!!.visibility = View.VISIBLE

        // 隐藏播放器控制层
        groupValue.put("controller_visibility", false)

        updateSwitchView()

        // 显示切换视图后禁用手势
        groupValue.put("gesture_disable", true)
    }

    /**
     * Asks the "playlist_vm" receiver to play the stored index, then hides the overlay and
     * re-enables gestures. Unlike hideSwitchView, it keeps this layer registered, so the next
     * switch event can show it again.
     */
    private fun playNext() {
        // 播放下一集
        val eventCode: Int = PlayerEvents.EVENT_PLAY_INDEX
        val bundle: Bundle = EventBundles.obtain()
        bundle.putInt("int_data", position)

        notifyReceiverPrivateEvent("playlist_vm", eventCode, bundle)

        if (switchView != null) {
            switchView!!.visibility = View.GONE
        }

        // 恢复播放器手势事件
        groupValue.put("gesture_disable", false)
    }

    /**
     * Runs at inflation and on each orientation event, and does nothing before the stub is
     * inflated. Each branch applies its three sets, then sets the cover size (qb_px_230 ×
     * qb_px_130 in landscape, qb_px_168 × qb_px_94 in portrait), the title line limit, and whether
     * the icons sit above or beside the labels.
     */
    private fun applyOrientationLayout() {
        val b = binding ?: return
        ensureConstraintSets()
        if (!isPortrait) {
            landscapeCurrentSet.applyTo(b.clCurrent)
            landscapeNextSet.applyTo(b.clNext)
            landscapeRootSet.applyTo(b.root)
            b.flCover.layoutParams.width = getContext().resources.getDimension(R.dimen.qb_px_230).toInt()
            b.flCover.layoutParams.height = getContext().resources.getDimension(R.dimen.qb_px_130).toInt()
            b.tvVideoName.maxLines = 2
            b.tvVideoNameCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.qb_px_14))
            // The divider is set here by orientation alone, replacing whatever updateSwitchView
            // chose from canShare until the next show.
            b.divider.isVisible = false
            b.tvReplayCurrent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_replay_gray, 0, 0)
            b.tvReplayCurrent.setCompoundDrawablePadding(2.dp())
            b.tvShareCurrent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_share_gray, 0, 0)
            b.tvShareCurrent.setCompoundDrawablePadding(2.dp())
        } else {
            portraitCurrentSet.applyTo(b.clCurrent)
            portraitNextSet.applyTo(b.clNext)
            portraitRootSet.applyTo(b.root)
            b.flCover.layoutParams.width = getContext().resources.getDimension(R.dimen.qb_px_168).toInt()
            b.flCover.layoutParams.height = getContext().resources.getDimension(R.dimen.qb_px_94).toInt()
            b.tvVideoName.maxLines = 4
            b.tvVideoNameCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.qb_px_12))
            b.divider.isVisible = true
            b.tvReplayCurrent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_replay_gray, 0, 0, 0)
            b.tvReplayCurrent.setCompoundDrawablePadding(8.dp())
            b.tvShareCurrent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_share_gray, 0, 0, 0)
            b.tvShareCurrent.setCompoundDrawablePadding(8.dp())
        }
    }

}
