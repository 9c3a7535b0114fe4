/*
 * Drives the full-screen player controls. createView binds the layout, and onAttach sets the first
 * visibility, backgrounds and tap handlers. The player, private and receiver event callbacks then
 * keep play state, title, resolution and the save, float, cast, share and download buttons in step
 * with the current video. The show and hide animators fade the control views together and switch
 * their visibility at the start or end of the fade. Buttons either send a keyed private event or
 * open a dialog on the player group, and usually re-arm or hide the controls afterwards. A share
 * guide driven by remote config is checked on every timer tick and is throttled by a persisted
 * last-shown time.
 */
package com.dravovio.app.ui.video_controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import di.PlayerEvents
import app.cast.CastDeviceLauncher
import com.dravovio.app.android.R
import com.dravovio.app.databinding.LayoutControllerFullscreenBinding
import com.dravovio.app.ui.PopoverView
import com.dravovio.ff.app.player.core.controller.dialog.VideoListDialog
import com.dravovio.ff.app.player.core.controller.dialog.VideoModeDialog
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel
import com.dravovio.ff.app.player.window.FloatAuthorizationDialog
import app.common2.DrawableFactory
import app.common2.PreferenceUtils
import app.common2.ViewFactory
import common.applyInsetsPadding
import common.dp
import common.isValid
import common.setOnSingleTapListener
import app.common2.trackPlayAction
import app.player.ad.BaseFullScreenController
import md.data.DataManagerProvider
import li.PlayerEventListener
import app.norvador.NorvaDorManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.util.PLog
import app.isp.NetDiskLogicHelper
import netdisk.PlayingVideoHolder
import netdisk.ScreenOrientationStore
import playback2.CastManager
import playback.PlaybackOrientation
import playback.PlaybackPrefs
import playback.exitPlayer
import player.proxy.PlayerProxyListener
import service.ServiceLocator
import colors.ColorHelper
import player.model.PlayerUiEntity
import app.ext.VideoInfoExtKt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.channel.bridge.EventBusPlugin
import app.common2.ToastUtils
import app.config4.ConfigManager
import kotlinx.coroutines.Dispatchers
import fileup.pigeon.EventChannels

class FullScreenController(context: Context) : BaseFullScreenController(context) {

    companion object {
        private const val TAG = "FullScreenController"
    }


    /**
     * Assigned only in createView. Every animator, handler and event callback below reads it, so
     * any of them running before createView throws.
     */
    private lateinit var binding: LayoutControllerFullscreenBinding

    /**
     * Gate for the share guide. EVENT_VIDEO_INFO_READY sets it true when the guide is enabled and
     * the video is longer than shareGuideDurationThreshold. Until then, showShareGuideIfNeed stops
     * after its logging.
     */
    private var durationMatched = false

    /**
     * Holds the save-to-disk bubble while it is on screen, so that hideAnimator can fade and
     * dismiss it. It is null when no bubble is up.
     */
    private var saveGuidePopover: PopoverView? = null
    /**
     * Epoch milliseconds of the last share guide. It is loaded from the last_show_share_guide
     * preference when the duration matches, and rewritten each time the guide shows. With 0, the
     * interval check passes at once.
     */
    private var lastShareGuideTime: Long = 0L

    /**
     * The four share-guide settings are read from remote config on first use, then stay fixed for
     * the life of this controller.
     */
    private val isShareGuideEnabled: Boolean by lazy {
        ShareGuideEnabledFlag()
    }

    /**
     * Minimum video length is min_duration times 1000, so 1,200,000 by default. It is compared
     * with videoInfo.durationTime in EVENT_VIDEO_INFO_READY.
     */
    private val shareGuideDurationThreshold: Int by lazy {
        ShareGuideMinDuration()
    }
    /**
     * Minimum played time is min_played_time times 1000, so 600,000 by default. It is compared
     * with the player's playedDuration.
     */
    private val shareGuideMinPlayed: Int by lazy {
        ShareGuideMinPlayedTime()
    }
    /**
     * The interval is in milliseconds and is compared with currentTimeMillis differences. With the
     * default 86400 × 1000 = 86,400,000, a guide shown at time T blocks another until T + 24 h.
     */
    private val shareGuideInterval: Int by lazy {
        ShareGuideInterval()
    }
    /**
     * These keep the pending auto-hide coroutines. A new tip or guide cancels the previous timer,
     * so that timer cannot hide the new one early.
     */
    private var centerTipJob: Job? = null
    private var shareGuideJob: Job? = null

    /**
     * Created once, so the same instance is added in onExtensionBind and removed in
     * onExtensionUnbind.
     */
    private val lifecycleObserver by lazy { LifecycleObserver(this) }

    /**
     * Builds a new AnimatorSet on each read. Every control view fades to alpha 0 over 300 ms in
     * parallel. Save, download and share are included only when the current video supports them.
     */
    override val hideAnimator: Animator
        get() {
        val animSet = AnimatorSet()
        val animList = mutableListOf<Animator>()
        animList.add(ObjectAnimator.ofFloat(binding.root, View.ALPHA, 0.0f).setDuration(300))
        animList.add(ObjectAnimator.ofFloat(binding.ivMute, View.ALPHA, 0.0f).setDuration(300))
        animList.add(ObjectAnimator.ofFloat(binding.orientation, View.ALPHA, 0.0f).setDuration(300))

        if (isSaveSupported()) {
            animList.add(ObjectAnimator.ofFloat(binding.ivSave, View.ALPHA, 0.0f).setDuration(300))
        }
        if (isDownloadSupported()) {
            animList.add(
                ObjectAnimator.ofFloat(binding.flDownload, View.ALPHA, 0.0f).setDuration(300)
            )
        }
        if (isShareSupported()) {
            // While the share guide text is showing, the share pill is left out of the fade and
            // stays visible, so the guide outlives the rest of the controls.
            if (binding.tvShareGuide.visibility != View.VISIBLE) {
                animList.add(ObjectAnimator.ofFloat(binding.llShare, View.ALPHA, 0.0f).setDuration(300))
            }
        }
        saveGuidePopover?.let {
            animList.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f).setDuration(300))
        }
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Views leave the screen only after the fade ends. Root, mute and orientation become
            // GONE. Save, download and share become INVISIBLE and keep their layout space.
            override fun onAnimationEnd(animation: Animator) {
                binding.root.visibility = View.GONE
                binding.ivMute.visibility = View.GONE
                binding.orientation.visibility = View.GONE
                if (isSaveSupported()) {
                    binding.ivSave.visibility = View.INVISIBLE
                }
                if (isDownloadSupported()) {
                    binding.flDownload.visibility = View.INVISIBLE
                }
                if (isShareSupported()) {
                    if (binding.tvShareGuide.visibility != View.VISIBLE) {
                        binding.llShare.visibility = View.INVISIBLE
                    }
                }
                // The bubble is dismissed and dropped. A later show creates a new one only if the
                // preference check in showAnimator allows it.
                saveGuidePopover?.dismiss()
                saveGuidePopover = null
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animSet.playTogether(animList.toList())
        return animSet
    }

    override val lockView: View
        get() {
        return binding.ivLock
    }

    override val controlBar: View
        get() {
        return binding.root
    }

    override val seekBar: SeekBar
        get() {
        return binding.seekbar
    }

    override val totalTimeView: TextView
        get() {
        return binding.duration
    }

    override val currentTimeView: TextView
        get() {
        return binding.hasPlayed
    }

    override fun createView(context: Context): View {
        val rootView = ViewFactory.inflate(
            context,
            this@FullScreenController::class.java.simpleName,
            R.layout.layout_controller_fullscreen,
            null
        )
        binding = LayoutControllerFullscreenBinding.bind(rootView)
        return rootView
    }

    /**
     * Mirror of hideAnimator. Views are made VISIBLE when the animation starts and fade to alpha 1
     * over 300 ms. The share pill is always faded in when share is supported, whatever state the
     * guide is in.
     */
    override val showAnimator: Animator
        get() {
        val animSet = AnimatorSet()
        val animList = mutableListOf<Animator>()
        animList.add(ObjectAnimator.ofFloat(binding.root, View.ALPHA, 1F).setDuration(300))
        animList.add(ObjectAnimator.ofFloat(binding.ivMute, View.ALPHA, 1F).setDuration(300))
        animList.add(ObjectAnimator.ofFloat(binding.orientation, View.ALPHA, 1F).setDuration(300))
        if (isSaveSupported()) {
            animList.add(ObjectAnimator.ofFloat(binding.ivSave, View.ALPHA, 1F).setDuration(300))
        }
        if (isDownloadSupported()) {
            animList.add(
                ObjectAnimator.ofFloat(binding.flDownload, View.ALPHA, 1F).setDuration(300)
            )
        }
        if (isShareSupported()) {
            animList.add(ObjectAnimator.ofFloat(binding.llShare, View.ALPHA, 1F).setDuration(300))
        }
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.root.visibility = View.VISIBLE
                binding.ivMute.visibility = View.VISIBLE
                binding.orientation.visibility = View.VISIBLE
                if (isSaveSupported()) {
                    binding.ivSave.visibility = View.VISIBLE
                }
                if (isDownloadSupported()) {
                    binding.flDownload.visibility = View.VISIBLE
                }
                if (isShareSupported()) {
                    binding.llShare.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // The save bubble appears at most once while the show_save_disk_guide preference
                // stays true. It needs a visible save button, the preference still false and
                // favourite-folder mode off. The flag is written right after the bubble is shown.
                if (binding.ivSave.visibility == View.VISIBLE) {
                    if (!PreferenceUtils.getBoolean(
                            "show_save_disk_guide",
                            false
                        )
                    ) {
                        if (!NetDiskLogicHelper.isFavouriteFolderEnabled) {
                            val popover = PopoverView(context)
                            saveGuidePopover = popover
                            popover.setContentView(R.layout.layout_bubble)
                            // Anchored to the save button with a horizontal offset of 0 and a
                            // vertical offset of -30 dp.
                            popover.show(binding.ivSave, PopoverView.Direction.Any, 0.dp(), (-30).dp())
                            PreferenceUtils.putBoolean("show_save_disk_guide", true)
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animSet.playTogether(animList.toList())
        return animSet
    }

    /**
     * Group value names this controller declares interest in. onValueUpdate handles video_mode,
     * speed, mute and can_set_speed itself and leaves the rest to super.
     */
    override fun filterKeys(): Array<String> {
        return arrayOf(
            "controller_visibility",
            "mute",
            "video_mode",
            "speed",
            "can_set_speed",
            "night_mode"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onValueUpdate(key: String, value: Any?) {
        super.onValueUpdate(key, value)
        when (key) {
            "video_mode" -> {
                // A checked cast: any value that is not a VideoMode throws ClassCastException.
                // After the cast, value is smart-cast for the icon lookup on the next line.
                value as PlayerViewModel.VideoMode
                binding.scaleButton.setImageResource(value.icon)
            }
            "speed" -> {
                // The speed is shown as the raw value followed by x, so 1.5 becomes 1.5x.
                binding.rateVideo.text = "" + value + "x"
            }

            "mute" -> {
                // Muted draws the mute circle in the primary color. Unmuted uses the same
                // 0x77000000 fill as the other round buttons, as onAttach does on first bind.
                val color = if (value == true) ColorHelper.getColor(context, R.color.colorPrimary)
                else 0x77000000
                binding.ivMute.background = DrawableFactory.INSTANCE.createOvalDrawable(color)
            }

            "can_set_speed" -> {
                // A false flag dims the speed text to 40% alpha. A non-Boolean value throws on the
                // cast.
                binding.rateVideo.alpha = if (value as Boolean) 1.0f else 0.4f
            }
        }
    }
    
    override fun onExtensionBind() {
        super.onExtensionBind()
        // lifecycleOwner must be set when the extension binds, because !! throws otherwise. From
        // here on, every ON_RESUME refreshes the buttons.
        lifecycleOwner!!.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
    }

    /**
     * Sets up the whole control surface from the group values and the current video.
     * playerStateGetter and its video info must both be non-null, since both are force-unwrapped.
     */
    override fun onAttach() {
        super.onAttach()

        val visibility = groupValue.getBoolean("controller_visibility")
        val visibleValue = if (visibility) View.VISIBLE else View.GONE
        binding.root.visibility = visibleValue
        binding.ivLock.visibility = visibleValue
        binding.flFloat.visibility = visibleValue
        binding.orientation.visibility = visibleValue
        binding.ivMute.visibility = visibleValue
        // Save, download and share hide as INVISIBLE rather than GONE, matching what hideAnimator
        // leaves behind.
        binding.ivSave.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        binding.flDownload.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        binding.llShare.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        scheduleHideControls()

        val videoInfo = playerStateGetter!!.getVideoInfo()!!
        // The cast lock badge shows only when play_speed_vip is off and the video passes
        // isShareOrSdirVisible. The float lock on the next line depends on the second check alone.
        binding.ivCastLock.visibility = if (
            !NetDiskLogicHelper.isKeyEnabled("play_speed_vip") &&
            NetDiskLogicHelper.isShareOrSdirVisible(videoInfo)) View.VISIBLE else View.GONE
        binding.ivFloatLock.visibility = if (NetDiskLogicHelper.isShareOrSdirVisible(videoInfo)) View.VISIBLE else View.GONE

        binding.titlePart.applyInsetsPadding(7)
        binding.controlLayout.applyInsetsPadding(13)
        binding.llRightContainer.applyInsetsPadding(5)
        binding.llLeftContainer.applyInsetsPadding(5)
        binding.ivLock.background =
            DrawableFactory.INSTANCE.createOvalDrawable(0x77000000)
        binding.orientation.background =
            DrawableFactory.INSTANCE.createOvalDrawable(0x77000000)
        binding.llShareInner.background =
            DrawableFactory.INSTANCE.createOvalDrawable(0x77000000)

        binding.playBtn.setImageResource(
            if (playerStateGetter!!.isPlaying()) R.drawable.video_player_pause
            else R.drawable.video_player_play
        )
        binding.playBtn.background =
            DrawableFactory.INSTANCE.createStrokedOvalDrawable(
                0,
                -1,
                2.dp(),
                0
            )

        binding.playerTitle.text = videoInfo.videoInfo.title
        binding.ivLock.setAutoFilterLightColor(false)
        binding.ivMute.setAutoFilterLightColor(false)
        binding.backBtn.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "back")
            exitPlayer()
        }

        binding.flCast.setOnSingleTapListener {
            // With play_cast_vip on, onLimitAdvFeatureClick receives startCast as its
            // continuation. A false return starts the cast here; a true return leaves it to that
            // continuation. Without the key, casting starts directly.
            if (NetDiskLogicHelper.isKeyEnabled("play_cast_vip")) {
                if (
                    !NetDiskLogicHelper.onLimitAdvFeatureClick(
                        "cast",
                        context,
                        videoInfo,
                        requireAssistPlay2(),
                        scopeOrFallback(),
                        { startCast() }
                    )) {
                    startCast()
                }
            } else {
                startCast()
            }
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "cast")
            saveControllerHidden()
        }

        binding.ivPlaylist.setOnSingleTapListener {
            saveControllerHidden()
            val dialog = VideoListDialog(context)
            dialog.setFullScreen(true)
            dialog.show(requireGroup())
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "playlist")
        }
        binding.videoMore.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "more")
            VideoSettingDialog(context).show(requireGroup())
            saveControllerHidden()
        }
        val muteColor = if (groupValue.getBoolean("mute")) ColorHelper.getColor(context, R.color.colorPrimary)
        else 0x77000000
        binding.ivMute.background =
            DrawableFactory.INSTANCE.createOvalDrawable(muteColor)

        binding.ivMute.setOnClickListener { v ->
            toggleVolume(v)
        }
        binding.orientation.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "switch")
            // The current orientation is first written into the playing video's ext map and
            // persisted through the data manager. The global store then gets 6 when the screen is
            // landscape and 7 otherwise, before the switch event is sent.
            if (isValid(PlayingVideoHolder.current())) {
                val entity = PlayingVideoHolder.current()!!
                val info = entity.videoInfo
                VideoInfoExtKt.setVideoOrientation(info, PlaybackOrientation.isLandscape(context))
                DataManagerProvider.getDataManager().updateVideoExt(info.id, info.extMapInfo)
            }
            ScreenOrientationStore.save(if (PlaybackOrientation.isLandscape(context)) 6 else 7)
            notifyReceiverEvent(PlayerEvents.EVENT_SWITCH_ORIENTATION, null)
        }
        // One handler serves both the speed text and the VIP badge. With play_speed_vip on, the
        // speed dialog opens only from subscribeOrLogin's callback.
        val onRateClick: (View) -> Unit = {
            if (NetDiskLogicHelper.isKeyEnabled("play_speed_vip")) {
                NetDiskLogicHelper.subscribeOrLogin(context, "play_speed") {
                    VideoSpeedDialog(context).show(requireGroup())
                    saveControllerHidden()
                }
            } else {
                VideoSpeedDialog(context).show(requireGroup())
                saveControllerHidden()
            }
        }
        binding.rateVideo.setOnSingleTapListener { onRateClick(it) }
        // The VIP badge is shown and made tappable only while play_speed_vip is on. updateVipIcon
        // later re-applies the visibility but not the listener.
        if (NetDiskLogicHelper.isKeyEnabled("play_speed_vip")) {
            binding.ivVip.visibility = View.VISIBLE
            binding.ivVip.setOnSingleTapListener { onRateClick(it) }
        } else {
            binding.ivVip.visibility = View.GONE
        }
        binding.nextBtn.setOnClickListener { v -> onNextClick(v) }
        binding.playBtn.setOnClickListener { v -> onPlayPauseClick(v) }
        binding.previousBtn.setOnClickListener { v -> onPreviousClick(v) }
        binding.scaleButton.setOnClickListener { v -> onScaleClick(v) }
        binding.scaleButton.setOnLongClickListener { v -> onScaleLongClick(v) }

        binding.flFloat.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "click_float")
            // Unlike cast, the float button always goes through onLimitAdvFeatureClick.
            // openFloatWindow runs here only when that call returns false.
            if (
                !NetDiskLogicHelper.onLimitAdvFeatureClick(
                    "float",
                    context,
                    videoInfo,
                    requireAssistPlay2(),
                    scopeOrFallback(),
                    { openFloatWindow() }
                )) {
                openFloatWindow()
            }
        }

        updateResolution(videoInfo)
        binding.tvResolution.setOnSingleTapListener {
            VideoResolutionDialog(context).show(requireGroup())
            saveControllerHidden()
        }
        // bindDownloadView lets the proxy fill flDownload first. refreshViews then applies
        // per-video visibility to every optional button.
        bindDownloadView()

        refreshViews()
    }

    /**
     * Each timer tick re-checks the share guide. The interval and played-time checks in
     * showShareGuideIfNeed keep this from showing the guide again on every tick.
     */
    override fun onTimerUpdate(current: Int, duration: Int, bufferPercentage: Int) {
        super.onTimerUpdate(current, duration, bufferPercentage)
        showShareGuideIfNeed()
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        super.onPlayerEvent(eventCode, bundle)
        when (eventCode) {
            // The duration gate and the stored last-shown time are loaded here, so later timer
            // ticks can use them. The resolution label is refreshed for the new info as well.
            PlayerEventListener.EVENT_VIDEO_INFO_READY -> {
                val videoInfo = playerStateGetter!!.getVideoInfo()!!
                if (isShareGuideEnabled &&
                    videoInfo.videoInfo.durationTime > shareGuideDurationThreshold
                ) {
                    durationMatched = true
                    lastShareGuideTime = PreferenceUtils.getLong("last_show_share_guide")
                }
                updateResolution(videoInfo)
            }

            // A title change refreshes all buttons, sets the new title and closes any visible
            // share guide.
            PlayerEventListener.EVENT_TITLE_CHANGED -> {
                refreshViews()
                val videoInfo = playerStateGetter!!.getVideoInfo()!!
                binding.playerTitle.text = videoInfo.videoInfo.title
                hideShareGuide()
            }

            PlayerEventListener.EVENT_SURFACE_DESTROYED -> {
                // When the surface goes away, the download proxy is told to release its view in
                // flDownload, if a proxy is registered.
                ServiceLocator.get(PlayerProxyListener::class.java)?.onDestroyView(binding.flDownload)
            }

            PlayerEventListener.EVENT_PLAYING -> {
                // Starting playback re-arms the auto-hide timer and switches the play button to
                // the pause icon.
                scheduleHideControls()
                binding.playBtn.setImageResource(R.drawable.video_player_pause)
            }

            PlayerEventListener.EVENT_PAUSE -> {
                binding.playBtn.setImageResource(R.drawable.video_player_play)
            }
        }
    }

    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        // Center tips are shown before the event is forwarded to super. The bundle must be
        // non-null because of the !!.
        if (eventCode == PlayerEvents.EVENT_CENTER_TIP) {
            showCenterTip(bundle!!.getString("string_data"))
        }
        return super.onPrivateEvent(eventCode, bundle)
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        super.onReceiverEvent(eventCode, bundle)
        // The resolution bundle must carry string_data. The value ori is shown as the localized
        // label and every other value is shown as is.
        if (eventCode == VideoResolutionVM.CHANGE_RESOLUTION) {
            val resolution = bundle!!.getString("string_data")!!
            binding.tvResolution.text = localizeResolution(resolution)
        } else if (eventCode == NetDiskLogicHelper.assistActionPrimary) {
            // Each of the five assist actions refreshes one button group for the current video.
            // When the video info is null, the refresh is skipped.
            playerStateGetter!!.getVideoInfo()?.let { updateSaveButton(it) }
        } else if (eventCode == NetDiskLogicHelper.assistActionSecond) {
            playerStateGetter!!.getVideoInfo()?.let { updateFloatButton(it) }
        } else if (eventCode == NetDiskLogicHelper.assistActionThird) {
            playerStateGetter!!.getVideoInfo()?.let { updateCastStatus(it) }
        } else if (eventCode == NetDiskLogicHelper.assistActionFourth) {
            playerStateGetter!!.getVideoInfo()?.let {
                updateCastButton(it)
                updateVipIcon()
            }
        } else if (eventCode == NetDiskLogicHelper.assistActionFifth) {
            playerStateGetter!!.getVideoInfo()?.let { updateDownloadView(it) }
        }
    }

    private fun toggleVolume(v: View) {
        // Muting is not done here. The event goes to the volume_vm receiver, whose change comes
        // back as the mute value in onValueUpdate.
        notifyReceiverPrivateEvent("volume_vm", PlayerEvents.EVENT_MUTE, null)
        scheduleHideControls()
    }

    private fun onNextClick(v: View) {
        notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_PLAY_NEXT, null)
        trackPlayAction("type" to "video", "from" to "video_play", "act" to "next")
    }

    /**
     * Only a pause from this button writes user_pause = true. Resuming here leaves that value as
     * it is.
     */
    private fun onPlayPauseClick(v: View) {
        val action = if (playerStateGetter!!.isPlaying()) {
            groupValue.putBoolean("user_pause", true)
            requireAssistPlay2().pause()
            "pause"
        } else {
            requireAssistPlay2().resume()
            "play"
        }
        trackPlayAction("type" to "video", "from" to "video_play", "act" to action)

    }

    private fun onPreviousClick(v: View) {
        trackPlayAction("type" to "video", "from" to "video_play", "act" to "pre")
        notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_PLAY_PREVIOUS, null)
    }

    private fun onScaleClick(v: View) {
        // A tap sends the video-mode event to player_vm. A long press opens the full mode dialog
        // and returns true to consume the click.
        notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_VIDEO_MODE, null)
        scheduleHideControls()
    }

    private fun onScaleLongClick(v: View): Boolean {
        VideoModeDialog(context).show(requireGroup())
        saveControllerHidden()
        return true
    }

    private fun onDownloadClick(videoInfo: PlayerUiEntity, v: View) {
        // Runs in the player lifecycle scope. The helper's callback refreshes the download view
        // for the same video.
        playerLifecycleScope.launch {
            NetDiskLogicHelper.onClickDownload(context, videoInfo) { updateDownloadView(videoInfo) }
        }
    }

    /**
     * Shows the tip for 1000 ms. Cancelling the previous job first means a second tip gets its
     * full second instead of being hidden by the first timer.
     */
    private fun showCenterTip(tip: String?) {
        centerTipJob?.cancel()
        binding.tvCenterTip.visibility = View.VISIBLE
        binding.tvCenterTip.text = tip
        centerTipJob = playerLifecycleScope.launch {
            delay(1000)
            // The isActive check skips the hide if the job was cancelled after the delay.
            if (isActive) {
                binding.tvCenterTip.visibility = View.GONE
            }
        }
    }

    /**
     * Reading playerLifecycleScope can throw, so the read is wrapped. On failure the error is
     * logged and a new MainScope is returned, so onLimitAdvFeatureClick always gets a scope.
     */
    private fun scopeOrFallback(): CoroutineScope {
        return runCatching { playerLifecycleScope }.getOrElse {
            PLog.error("playerLifecycleScope", it.toString())
            MainScope()
        }
    }

    /**
     * Gates in order: share must be supported, the video must not be offline or downloaded, the
     * duration must match, the interval must have passed, a player must exist and enough must have
     * been played. For example, with defaults and a guide last shown at T, a tick at T +
     * 86,400,000 with playedDuration 600,000 shows the guide.
     */
    private fun showShareGuideIfNeed() {
        PLog.verbose(TAG, "showShareGuideIfNeed supportShare:${isShareSupported()}")
        if (!isShareSupported()) {
            return
        }
        val video1 = playerStateGetter?.getVideoInfo()
        val fromDownloaded = video1 != null && VideoInfoExtKt.isOfflineOrDownloaded(video1)
        PLog.verbose(TAG, "showShareGuideIfNeed fromDownloaded:$fromDownloaded")
        if (fromDownloaded) {
            return
        }
        PLog.verbose(TAG, "showShareGuideIfNeed video duration match:$durationMatched")
        if (durationMatched) {
            val currentTime = System.currentTimeMillis()
            PLog.verbose(TAG, "showShareGuideIfNeed interval match:${currentTime - lastShareGuideTime > shareGuideInterval} interval:$shareGuideInterval currentTime:$currentTime,lastTime:$lastShareGuideTime")
            // The check is strict, so a difference exactly equal to the interval already passes.
            if ((currentTime - lastShareGuideTime) < shareGuideInterval) {
                return
            }
            val player = assistPlay2?.player ?: return
            val playedTime = player.playedDuration
            PLog.verbose(TAG, "showShareGuideIfNeed playedTime match:${playedTime > shareGuideMinPlayed} playedTime:$playedTime,min playedTime:$shareGuideMinPlayed")
            if (playedTime >= shareGuideMinPlayed) {
                // The delayed transition starts before the visibility changes, so the right column
                // animates its bounds as the guide text appears.
                TransitionManager.beginDelayedTransition(binding.llRightContainer, ChangeBounds())
                trackPlayAction("act" to "share_guide", "type" to "video", "from" to "video_play")
                PLog.verbose(TAG, "showShareGuideIfNeed show")
                binding.llShare.alpha = 1.0f
                binding.tvShareGuide.visibility = View.VISIBLE
                binding.ivCloseShareGuide.visibility = View.VISIBLE
                binding.llShare.visibility = View.VISIBLE
                binding.ivCloseShareGuide.setOnSingleTapListener {
                    hideShareGuide()
                }
                // Tapping the whole pill forwards to ivShare, so the guide reuses the share
                // listener set in shareVisibilityJob.
                binding.llShareInner.setOnSingleTapListener {
                    binding.ivShare.performClick()
                }
                val originColor = context.resources.getColor(R.color.colorPrimary)
                // While the guide is up, the pill becomes a rounded rectangle, radius 50 dp, in
                // the primary color at 80% alpha. hideShareGuide restores the oval afterwards.
                binding.llShareInner.background = DrawableFactory.INSTANCE.createCornerDrawable(applyAlpha(0.8f, originColor), 50.dp())
                shareGuideJob?.cancel()
                // The guide closes itself after 5000 ms unless a newer guide cancels this job
                // first.
                shareGuideJob = playerLifecycleScope.launch {
                    delay(5000)
                    hideShareGuide()
                }
                // Stored both in preferences and in memory, so the interval holds for this session
                // and for later ones.
                PreferenceUtils.putLong("last_show_share_guide", currentTime)
                lastShareGuideTime = currentTime
            }
        }
    }
    /**
     * Returns early when the guide is not showing, so title changes and the close button can call
     * it freely.
     */
    private fun hideShareGuide() {
        if (binding.tvShareGuide.visibility != View.VISIBLE) {
            return
        }
        PLog.verbose(TAG, "hideShareGuide")
        binding.ivCloseShareGuide.visibility = View.GONE
        binding.tvShareGuide.visibility = View.GONE
        TransitionManager.beginDelayedTransition(binding.llRightContainer, ChangeBounds().apply {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {

                }

                // Once the collapse finishes, the oval background comes back. The share pill hides
                // as INVISIBLE only if the controls are hidden, matching hideAnimator.
                override fun onTransitionEnd(transition: Transition) {
                    binding.llShareInner.background = DrawableFactory.INSTANCE.createOvalDrawable(
                        0x77000000)
                    if (binding.root.visibility != View.VISIBLE) {
                        binding.llShare.visibility = View.INVISIBLE
                    }
                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }
            })
        })
        // The controls had stayed visible for the guide, so the hide timer is re-armed.
        scheduleHideControls()
    }

    /**
     * False when there is no video info or no PlayerProxyListener registered. It also falls back
     * to false when the proxy returns null.
     */
    private fun isDownloadSupported(): Boolean {
        return playerStateGetter?.getVideoInfo()?.let { videoInfo ->
            ServiceLocator.get(PlayerProxyListener::class.java)?.let { proxyListener ->
                proxyListener.isSupportDownload(videoInfo)
            }
        } ?: false
    }

    private fun isSaveSupported(): Boolean {
        return playerStateGetter?.getVideoInfo()?.let { videoInfo ->
            NetDiskLogicHelper.shouldShowMoveOrSave(videoInfo)
        } ?: false
    }

    /**
     * The icon is swapped only in favourite-folder mode. The button appears only while the
     * controls are visible. A tap saves in the player lifecycle scope, and the save callback runs
     * this method again to refresh the button.
     */
    private fun updateSaveButton(videoInfo: PlayerUiEntity) {
        val show = NetDiskLogicHelper.shouldShowMoveOrSave(videoInfo)
        if (show) {
            if (NetDiskLogicHelper.isFavouriteFolderEnabled) {
                binding.ivSave.setImageResource(R.drawable.ic_play_favourite)
            }
            binding.ivSave.background = DrawableFactory.INSTANCE.createOvalDrawable(0x77000000)
            if (binding.root.visibility == View.VISIBLE) {
                binding.ivSave.visibility = View.VISIBLE
            }
            binding.ivSave.setOnSingleTapListener {
                trackPlayAction("type" to "video", "from" to "video_play", "act" to if (NetDiskLogicHelper.isFavouriteFolderEnabled) "addFavorite" else "save")
                // If the scope read fails, the error is logged and the tap does nothing else.
                val scope = runCatching { playerLifecycleScope }
                scope.onFailure {
                    PLog.error("FullScreenController", "ivSave playerLifecycleScope$it")
                }
                scope.getOrNull()?.launch {
                    NetDiskLogicHelper.saveToDisk(context, videoInfo) {
                        updateSaveButton(videoInfo)
                    }
                }
            }
        } else {
            binding.ivSave.visibility = View.GONE
        }
    }

    /**
     * Uses the same canShowFavoriteOption check that shareVisibilityJob applies to the share pill.
     */
    private fun isShareSupported(): Boolean =
        playerStateGetter?.getVideoInfo()?.let { videoInfo ->
            NetDiskLogicHelper.canShowFavoriteOption(videoInfo)
        } ?: false

    private fun updateFloatButton(videoInfo: PlayerUiEntity) {
        // The float button depends on isFullPlayable. Its lock badge depends only on
        // isShareOrSdirVisible.
        val isSupport = NetDiskLogicHelper.isFullPlayable(videoInfo)
        binding.flFloat.visibility = if (isSupport) View.VISIBLE else View.GONE
        binding.ivFloatLock.visibility = if (!NetDiskLogicHelper.isShareOrSdirVisible(videoInfo)) View.GONE else View.VISIBLE
    }

    private fun updateCastButton(videoInfo: PlayerUiEntity) {
        // The cast button depends on isSimplePlayable. Its lock uses the same rule as in onAttach.
        val isSupport = NetDiskLogicHelper.isSimplePlayable(videoInfo)
        binding.flCast.visibility = if (isSupport) View.VISIBLE else View.GONE
        binding.ivCastLock.visibility = if (
            !NetDiskLogicHelper.isKeyEnabled("play_speed_vip") &&
            NetDiskLogicHelper.isShareOrSdirVisible(videoInfo)) View.VISIBLE else View.GONE
    }

    private fun updateVipIcon() {
        binding.ivVip.visibility = if (NetDiskLogicHelper.isKeyEnabled("play_speed_vip")) View.VISIBLE else View.GONE
    }

    private fun updateCastStatus(videoInfo: PlayerUiEntity) {
        // Despite its name, this launches shareVisibilityJob, which sets the share pill's
        // visibility and its tap handler.
        playerLifecycleScope.launch {
            shareVisibilityJob(binding, videoInfo)
        }
    }

    private fun startCast() {
        // When cast is not yet available, ensureCastReady is asked first. The device list opens
        // only if it reports ready.
        if (CastManager.isCastAvailable(context)) {
            CastDeviceLauncher.INSTANCE.showCastDeviceList(context, "video_play", requireAssistPlay2())
        } else {
            CastManager.ensureCastReady(context) { ready ->
                if (ready) {
                    CastDeviceLauncher.INSTANCE.showCastDeviceList(context, "video_play", requireAssistPlay2())
                }
            }
        }
    }

    private fun openFloatWindow() {
        // Opening the float window marks the float guide as shown.
        if (!PlaybackPrefs.floatGuideShown) {
            PlaybackPrefs.floatGuideShown = true
        }

        // The play state is captured before the dialog opens, so PlaybackResumeCallback can resume
        // only if the video was playing at the tap.
        val playing = playerStateGetter!!.isPlaying()
        if (NorvaDorManager.instance.hasNorvaDor(context)) {
            openFloat()
        } else {
            FloatAuthorizationDialog(
                context,
                requireAssistPlay2(),
                PlaybackResumeCallback(playing, this)
            ).show()
        }
    }

    /**
     * Hands playback to the floating window: the session closes this page with "float" and opens
     * the window when the page stops.
     */
    private fun openFloat() {
        requireAssistPlay2().showFloat()
    }

    private fun updateDownloadView(videoInfo: PlayerUiEntity) {
        // Download is shown only when supported. It then follows controller_visibility, using GONE
        // and not INVISIBLE, and a tap goes through onDownloadClick for this video.
        val show = isDownloadSupported()
        if (show) {
            val downloadListener = ServiceLocator.get(PlayerProxyListener::class.java)
            downloadListener?.onBindView(videoInfo)
            binding.flDownload.visibility =
                if (groupValue.getBoolean("controller_visibility")) View.VISIBLE else View.GONE
            binding.flDownload.setOnClickListener { v ->
                onDownloadClick(videoInfo, v)
            }
        } else {
            binding.flDownload.visibility = View.GONE
        }
    }

    private fun bindDownloadView() {
        // Lets the proxy inflate into flDownload under the play tag. Its visibility callback
        // writes controller_visibility back into the group. Nothing happens if no proxy is
        // registered.
        val listener = ServiceLocator.get(PlayerProxyListener::class.java)
        listener?.let {
            it.onInflaterView(
                requireAssistPlay2().tag,
                binding.flDownload,
                { visible ->
                    groupValue.putBoolean("controller_visibility", visible)
                },
                {}
            )
        }
    }

    /**
     * Requires non-null video info. It re-applies every per-video button state: download, share,
     * save, float, cast and the VIP badge.
     */
    private fun refreshViews() {
        val videoInfo = playerStateGetter!!.getVideoInfo()!!
        updateDownloadView(videoInfo)
        updateCastStatus(videoInfo)
        updateSaveButton(videoInfo)
        updateFloatButton(videoInfo)
        updateCastButton(videoInfo)
        updateVipIcon()
    }

    private fun updateResolution(videoInfo: PlayerUiEntity) {
        // The label shows only for videos with resolution info that are not offline or downloaded.
        // The return skips the GONE line below.
        VideoInfoExtKt.getResolutionInfo(videoInfo)?.let {
            if (!VideoInfoExtKt.isOfflineOrDownloaded(videoInfo)) {
                binding.tvResolution.visibility = View.VISIBLE
                binding.tvResolution.text = localizeResolution(it.selectedType)
                return
            }
        }
        binding.tvResolution.visibility = View.GONE
    }

    private fun localizeResolution(resolution: String?): String? {
        if (resolution == "ori") {
            return context.getString(R.string.player_ui_ori)
        }
        return resolution
    }

    // Replaces the alpha channel of [color] with [alpha] given in 0..1.
    private fun applyAlpha(alpha: Float, color: Int): Int {
        // The alpha is scaled to 0–255, clamped, and placed in the top byte over the color's RGB.
        // For example, 0.8 gives 204, so 0xFF123456 becomes 0xCC123456.
        return (Math.min(255, Math.max(0, (alpha * 255).toInt())) shl 24) + (color and 0xffffff)
    }



    /**
     * 生命周期监听
     */
    private inner class LifecycleObserver(private val controller: FullScreenController): LifecycleEventObserver {
        /**
         * On each resume the buttons are refreshed when a video is loaded. On destroy the observer
         * removes itself, in case onExtensionUnbind never ran.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    if (controller.playerStateGetter!!.getVideoInfo() != null) {
                        refreshViews()
                    }
                }
                Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                else -> {}
            }
        }
    }

    /**
     * 分享
     */
    private suspend fun shareVisibilityJob(binding: LayoutControllerFullscreenBinding, videoEntity: PlayerUiEntity) {
        // When favorites can be shown, the pill becomes visible only if the controls are visible,
        // and the share tap is bound to the current entity. Otherwise the pill is set GONE.
        if (NetDiskLogicHelper.canShowFavoriteOption(videoEntity)) {
            if (binding.root.isVisible) {
                binding.llShare.isVisible = true
            }
            binding.ivShare.setOnSingleTapListener {
                trackPlayAction(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "play_share",
                )
                NetDiskLogicHelper.onShareClick(
                    context,
                    videoEntity,
                )
            }
        } else {
            binding.llShare.isGone = true
        }
    }

    /**
     * 保存到网盘
     */
    private suspend fun saveToDiskJob(videoEntity: PlayerUiEntity) {
        NetDiskLogicHelper.saveToDisk(
            context,
            videoEntity,
            isSave = true,
            callback = { isSuccess ->
                if (isSuccess) {
                    ToastUtils.showToast(
                        context.getString(
                            if (NetDiskLogicHelper.isFavouriteFolderEnabled) {
                                R.string.added_favorite
                            } else {
                                R.string.save_succ
                            }
                        ), 0
                    )
                    EventBusPlugin.companion.dispatchEvent(
                        EventChannels.PluginEvent.EventMessageBuilder()
                            .setEventKey("favourite_file_success")
                            .build()
                    )
                }
            }
        )
    }

    private object ShareGuideEnabledFlag : (() -> Boolean) {

        /**
         * Each of these objects reads the player_share_guide config group on every call. The lazy
         * fields above call each one only once.
         */
        override fun invoke(): Boolean {
            return ConfigManager.getFunction("app_ui", "player_share_guide").getBoolean("open", true)
        }

    }

    private object ShareGuideMinDuration : (() -> Int) {

        override fun invoke(): Int {
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("min_duration", 1200) * 1000
        }

    }

    private object ShareGuideMinPlayedTime : (() -> Int) {

        override fun invoke(): Int {
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("min_played_time", 600) * 1000
        }

    }

    private object ShareGuideInterval : (() -> Int) {

        override fun invoke(): Int {
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("interval", 86400) * 1000
        }

    }

    private object NoOpBooleanCallback : ((Boolean) -> Unit) {

        override fun invoke(p1: Boolean) {
        }

    }

    private inner class PostDelayedShareGuide() : ((Boolean) -> Unit) {

        override fun invoke(p1: Boolean) {
            if (p1) {
                binding.flFloat.postDelayed({
                    showShareGuideIfNeed()
                }, 800)
            }
        }

    }

    private inner class ShareGuideCallback() : ((Boolean) -> Unit) {

        override fun invoke(suc: Boolean) {
            if (suc) {
                openFloat()
            }
        }

    }

    private class ViewClickAdapter(private val block: (View) -> Unit) : ((View) -> Unit) {
        override fun invoke(view: View) = block(view)
    }

    private class ViewTapAdapter(private val block: (View) -> Unit) : ((View) -> Unit) {
        override fun invoke(view: View) = block(view)
    }

    private inner class RateVideoClickAction(private val controller: FullScreenController) : (() -> Unit) {
        override fun invoke() {
            MainScope().launch(Dispatchers.Main) {
                VideoSpeedDialog(controller.context).show(controller.requireGroup())
                controller.saveControllerHidden()
            }
        }

    }

    /**
     * 恢复一些资源释放时暂停的业务。
     */
    private inner class PlaybackResumeCallback(
        private val resumePlayback: Boolean,
        private val controller: FullScreenController
    ): ((Boolean) -> Unit) {

        /**
         * Runs when the authorization dialog reports a result. Playback resumes only on success,
         * and only when the video was playing at the moment the float button was tapped.
         */
        override fun invoke(p1: Boolean) {
            if (p1) {
                if (resumePlayback) {
                    controller.assistPlay2?.resume()
                }
                controller.requireAssistPlay2()
            }
        }

    }

    private inner class ResumeUpdateRunnable(
        private val controller: FullScreenController,
        private val videoEntity: PlayerUiEntity
    ): (() -> Unit) {

        override fun invoke() {
            controller.refreshViews()
        }

    }
}
