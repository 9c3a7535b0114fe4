/*
 * Builds the player's settings menu dialog. It holds a grid of setting tiles (subtitle, audio
 * track, night mode, screenshot, equalizer), a hardware/software decoder switch, a brightness seek
 * bar and four loop-mode buttons. Most actions do not touch the player directly: they go out as
 * private receiver events to named targets such as "player_vm", "brightness_vm", "screenshot_vm"
 * and "playlist_vm". Night mode is flipped in the shared groupValue store. initView must run
 * before initSettingItem, because it creates the mAdapter that initSettingItem configures and
 * fills. The dialog listens to groupValue while attached so the loop buttons follow "loop_mode"
 * changes.
 */
package com.dravovio.app.ui.video_controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.BindingDelegates
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import ci.ReceiverEventBus
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import com.dravovio.app.ui.video_controller.VideoSettingAdapter.SettingItem
import com.dravovio.ff.app.player.core.controller.dialog.AudioTrackDialog
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleSettingDialogFragment
import com.dravovio.pl.base.dialog.BaseDialog
import com.dravovio.pl.base.equalizer.EqualizerDialogFragment
import com.player.ui.databinding.PlayerDialogVideoSettingBinding
import app.common2.DrawableFactory
import device.FileUtils
import app.common2.PreferenceUtils
import app.common2.ShareHelper
import app.common2.trackEvent
import app.common2.trackPlayAction
import app.isp.NetDiskLogicHelper
import app.util.PLog
import device.DeviceUtils
import device.MediaUtils
import di.AssistPlayManager
import di.PlayerEvents
import li.EventBundles
import kotlinx.coroutines.MainScope
import playback2.PlaybackConfig
import player.model.PlayerUiEntity
import player.proxy.PlayerFeatureHost
import service.ServiceLocator
import app.player3.PlayerBaseProvider
import colors.ColorHelper

/**
 * Besides being a menu dialog, it serves as the click listener for the four loop-mode buttons and
 * as the groupValue listener that redraws them.
 */
class VideoSettingDialog(context: Context) : BaseMenuControllerDialog(context),
    View.OnClickListener, ReceiverEventBus.ValueListener {

    override fun getBinding(): PlayerDialogVideoSettingBinding = _binding

    /**
     * Binds the generated layout binding to this dialog's root view, so binding is only usable
     * once the dialog's layout exists.
     */
    private val _binding: PlayerDialogVideoSettingBinding by BindingDelegates.viewBinding(
        this, emptyVbCallback()
    ) { dialog: BaseDialog ->
        PlayerDialogVideoSettingBinding.bind(BindingDelegates.rootView(dialog))
    }

    /**
     * Overwritten in initSettingItem from the PiP check. Together with the offline state, it
     * decides whether the decoder row is shown.
     */
    var showVideoDecoder: Boolean = true
    /**
     * Only takes effect if set before initView, which hands it to the adapter once.
     */
    var currentPlayerType = 1004
    /**
     * This is the list handed to VideoSettingAdapter in initView. initSettingItem rebuilds it in
     * display order.
     */
    private val mSettingItems: MutableList<SettingItem> = ArrayList()
    private lateinit var mAdapter: VideoSettingAdapter
    /**
     * Kept as a field because onItemClickListener compares tapped titles against its display name.
     */
    private lateinit var mSubtitle: SettingItem

    override fun getLayoutId(): Int = R.layout.player_dialog_video_setting

    @SuppressLint("ResourceAsColor")
    private fun initSettingItem() {
        // Clearing first keeps a repeated call from listing every tile twice.
        mSettingItems.clear()

        val subtitleText = context.getString(R.string.video_setting_subtitle)
        mSubtitle = SettingItem(
            R.drawable.video_ic_subtitle,
            subtitleText
        )

        val audioTrack = SettingItem(
            R.drawable.video_ic_audio_track,
            context.getString(R.string.video_setting_audio_track)
        )

        // May be null. A null host counts as PiP supported below, and it makes the login prompt
        // for software decoding do nothing.
        val advFeature = ServiceLocator.get(PlayerFeatureHost::class.java)

        // Without video info the method stops here. The list stays empty, no item click handler is
        // set and the decoder row is left untouched.
        val playerUiEntity = requirePlayerStateGetter().getVideoInfo() ?: return

        // Despite the variable name, this tile uses the night-mode label and icon, and tapping it
        // toggles night mode.
        val streamQualityText = context.getString(R.string.video_night_mode)
        val streamQuality = SettingItem(
            R.drawable.video_ic_night,
            streamQualityText
        )

        val shortVideoText = context.getString(R.string.video_setting_screenshot)
        val shortVideo = SettingItem(R.drawable.video_ic_screenshot, shortVideoText)

        val equalizerText = context.getString(R.string.video_setting_equalizer)
        val equalizer = SettingItem(R.drawable.video_ic_equalizer, equalizerText)

        val nightMode = groupValue.getBoolean("night_mode")
        mAdapter.setNightMode(nightMode)
        // Tiles are matched by display name rather than position, because the audio track tile is
        // left out for offline videos.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            onItemClickListener(i, audioTrack, equalizer, playerUiEntity, streamQuality, shortVideo, adapter)
        }

        showVideoDecoder = advFeature == null || advFeature.isPipSupported()
        val showSr = showVideoDecoder
        val videoInfo = requirePlayerStateGetter().getVideoInfo()!!

        // Display order is subtitle, audio track (online only), night mode, screenshot, equalizer.
        // For example, screenshot sits at index 3 for an online video and index 2 for an offline
        // one.
        mSettingItems.add(mSubtitle)

        if (!playerUiEntity.isOffline()) {
            mSettingItems.add(audioTrack)
        }

        mSettingItems.add(streamQuality)
        mSettingItems.add(shortVideo)
        mSettingItems.add(equalizer)

        // The decoder row needs both PiP support (or no feature host) and an online video;
        // otherwise it is hidden.
        if (showSr and !videoInfo.isOffline()) {
            binding.llDecoder.setVisibility(View.VISIBLE)
            // Any stored value other than 2, including a missing one read as a default, selects
            // the software button.
            val currentDecode = groupValue.getInt("decoder")
            // decoder 2 is hardware, 1 is software
            (if (currentDecode == 2) binding.rbHW else binding.rbSW).isSelected = true
            // Acts only when software is currently selected, so tapping an already selected
            // hardware button sends no event and no tracking.
            binding.rbHW.setOnClickListener { view ->
                if (binding.rbSW.isSelected) {
                    notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_DECODER_CHANGE, EventBundles.obtain().apply {
                        putInt("int_data", 2)
                    })
                    trackPlayAction(
                        "type" to "video",
                        "from" to "video_play",
                        "act" to "decoder",
                        "state" to "1"
                    )
                    binding.rbHW.isSelected = true
                    binding.rbSW.isSelected = false
                }
            }

            // When the player reports software decoding as disabled, the button is dimmed and
            // deselected, and no click listener is installed here.
            if (requireAssistPlay().getPlayer().isSoftwareDecodeEnabled()) {
                binding.rbSW.setAlpha(1.0f)
                binding.rbSW.setOnClickListener { view ->
                    if (MediaUtils.isFfmpegVideoAvailable()) {
                        if (binding.rbHW.isSelected) {
                            notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_DECODER_CHANGE, EventBundles.obtain().apply {
                                putInt("int_data", 1)
                            })
                            trackPlayAction(
                                "type" to "video",
                                "from" to "video_play",
                                "act" to "decoder",
                                "state" to "2"
                            )
                            binding.rbHW.isSelected = false
                            binding.rbSW.isSelected = true
                        }
                    } else {
                        advFeature?.createLoginDialog(context) { isLoginSuccess ->
                            if (isLoginSuccess) {
                                // launchWhenResumed holds the switch until this lifecycle is
                                // resumed, so the binding is touched only while the dialog is in
                                // the foreground.
                                lifecycleScope.launchWhenResumed {
                                    if (binding.rbHW.isSelected) {
                                        notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_DECODER_CHANGE, EventBundles.obtain().apply {
                                            putInt("int_data", 1)
                                        })
                                        trackPlayAction(
                                            "type" to "video",
                                            "from" to "video_play",
                                            "act" to "decoder",
                                            "state" to "2"
                                        )
                                        binding.rbHW.isSelected = false
                                        binding.rbSW.isSelected = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                binding.rbSW.setAlpha(0.2f)
                binding.rbSW.isSelected = false
            }
        } else {
            binding.llDecoder.setVisibility(View.GONE)
        }
    }

    /**
     * Routes a tile tap. Subtitle, audio track and equalizer taps are first offered to
     * NetDiskLogicHelper.onLimitAdvFeatureClick; if that returns true, it has taken over the tap
     * and nothing else happens. Its callback re-runs this handler for the same position when given
     * true, and dismisses the dialog when given false.
     */
    private fun onItemClickListener(
        position: Int,
        audioTrack: SettingItem,
        equalizer: SettingItem,
        playerUiEntity: PlayerUiEntity,
        streamQuality: SettingItem,
        shortVideo: SettingItem,
        adapter: BaseQuickAdapter<Any, BaseViewHolder>
    ) {
        // Prefers this dialog's own assistPlay and falls back to the manager's current one. If
        // both are null, the limit check is skipped.
        val playPlugin = assistPlay ?: AssistPlayManager.getInstance().getCurrentAssistPlay()
        val title = mSettingItems[position].getDisplayName()
        val callBack: (Boolean) -> Unit = { invalidate ->
            if (invalidate) {
                onItemClickListener(position, audioTrack, equalizer, playerUiEntity, streamQuality, shortVideo, adapter)
            } else {
                dismiss()
            }
        }
        val featureSet = arrayOf(mSubtitle.getDisplayName(), audioTrack.getDisplayName(), equalizer.getDisplayName())
        if (featureSet.asList().contains(title) && playPlugin != null) {
            // Maps the tapped title to the feature key. Any other title in featureSet falls
            // through to "equalizer".
            val feature =
                if (mSubtitle.getDisplayName() == title) "subtitle" else if (audioTrack.getDisplayName() == title) "audio_track" else "equalizer"
            // Reading playerLifecycleScope can throw. The failure is logged and a fresh MainScope
            // is passed instead.
            val scopeResult = runCatching { playerLifecycleScope }
            scopeResult.exceptionOrNull()?.let { PLog.e("playerLifecycleScope", it.toString()) }
            if (NetDiskLogicHelper.onLimitAdvFeatureClick(
                    feature,
                    context,
                    playerUiEntity,
                    playPlugin,
                    scopeResult.getOrElse { MainScope() },
                    callBack
                )
            ) {
                return
            }
        }

        val title2 = mSettingItems[position].getDisplayName()
        if (title2 == mSubtitle.getDisplayName()) {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "subtitle"
            )
            val dialog = SubtitleSettingDialogFragment(context)
            dialog.setFullScreen(true)
            dialog.show(requireGroup())
            dismiss()
        } else if (title2 == audioTrack.getDisplayName()) {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "audio_track"
            )
            val dialog = AudioTrackDialog(context)
            dialog.show(requireGroup())
            dismiss()
        } else if (title2 == streamQuality.getDisplayName()) {
            // Flips the stored flag and pushes it to the adapter without dismissing, so the tile
            // change stays visible. For example, false becomes true.
            val model: Boolean = groupValue.getBoolean("night_mode")
            groupValue.putBoolean("night_mode",!model)
            mAdapter.setNightMode(!model)
        } else if (title2 == shortVideo.getDisplayName()) {
            // Screenshot is requested through an event with no payload; the dialog closes right
            // away.
            notifyReceiverPrivateEvent("screenshot_vm", PlayerEvents.EVENT_SCREENSHOT, null)
            dismiss()
        } else if (title2 == equalizer.getDisplayName()) {
            val f = EqualizerDialogFragment.newInstance()
            f.showDialogFragment(context)
            dismiss()
        }
        // Redraws the tapped tile, which is how the night-mode tile shows its new state.
        adapter.notifyItemChanged(position)
    }

    /**
     * Portrait fills the width. Landscape takes half the screen width, plus 20dp on screens with
     * density at most 1.5. For example, a 1920 px wide screen at density 1.5 gets 960 px plus the
     * pixel size of 20dp.
     */
    override fun getWidth(): Int {
        return if (isPortrait()) ViewGroup.LayoutParams.MATCH_PARENT else {
            (DeviceUtils.getScreenWidth(context) / 2 + (if (context.resources.displayMetrics.density <= 1.5) DeviceUtils.dpToPx(
                context,
                20f
            ) else 0))
        }
    }

    override fun getHeight(): Int {
        // Portrait wraps its content, while landscape fills the full height as a side panel.
        return if (isPortrait()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getSubTag(): String {
        return "setting_dialog"
    }

    override fun initEvent() {
        // fromUser is not checked, so programmatic progress changes are sent to "brightness_vm"
        // too, not just drags.
        binding.pbBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                notifyReceiverPrivateEvent(
                    "brightness_vm",
                    PlayerEvents.EVENT_BRIGHTNESS_SET,
                    EventBundles.obtain().apply {
                        putInt("int_data", progress)
                    })
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The end event marks that the user released the bar, separate from the stream of set
            // events.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                notifyReceiverPrivateEvent("brightness_vm", PlayerEvents.EVENT_BRIGHTNESS_END, null)
            }
        })
    }

    override fun filterKeys(): Array<String> {
        // "loop_mode" is the only key declared here, and onValueUpdate likewise reacts only to
        // that key.
        return arrayOf("loop_mode")
    }

    override fun initView(bundle: Bundle?) {

        // Registered here and unregistered in onDetachedFromWindow, so the two calls must stay
        // paired.
        groupValue.registerValueListener(this)
        val padding = DeviceUtils.dpToPx(context, 16f)
        val padding2 = DeviceUtils.dpToPx(context, 10f)
        // Denser screens (density above 1.5) get a 4-column grid with 16dp padding; the rest get 3
        // columns with 10dp.
        if (context.resources.displayMetrics.density > 1.5) {
            binding.recyclerView.setLayoutManager(GridLayoutManager(context, 4))
            binding.recyclerView.setPadding(padding, padding, padding, padding)
        } else {
            binding.recyclerView.setLayoutManager(GridLayoutManager(context, 3))
            binding.recyclerView.setPadding(padding2, padding2, padding2, padding2)
        }
        mAdapter = VideoSettingAdapter(mSettingItems)
        binding.recyclerView.setAdapter(mAdapter)
        // Requires video info at this point: each !! throws if the getter or its video info is
        // null.
        mAdapter.setLimitAdvFeature(NetDiskLogicHelper.isShareOrSdirVisible(playerStateGetter!!.getVideoInfo()!!))
        mAdapter.setFavorite(playerStateGetter!!.getVideoInfo()!!.isCached())
        mAdapter.setCurrentPlayerType(currentPlayerType)
        // Must come after mAdapter is created, since initSettingItem calls into the adapter.
        initSettingItem()
        updateOrientation()
        binding.pbBrightness.setMax(PlaybackConfig.getMaxBrightness())
        // Starts the bar at the brightness stored in groupValue, out of a maximum taken from
        // PlaybackConfig.
        binding.pbBrightness.setProgress(groupValue.getInt("brightness"))
        // With no item animator, notifyItemChanged redraws tiles in place without a change
        // animation.
        binding.recyclerView.setItemAnimator(null)
        binding.rbHW.setTextColor(
            DrawableFactory.INSTANCE.createColorStateList(
                context,
                ColorHelper.getColor(context, R.color.player_ui_colorPrimary),
                -0x1
            )
        )
        binding.rbSW.setTextColor(
            DrawableFactory.INSTANCE.createColorStateList(
                context,
                ColorHelper.getColor(context, R.color.player_ui_colorPrimary),
                -0x1
            )
        )
        binding.pbBrightness.setProgressDrawable(
            DrawableFactory.createProgressDrawable(
                Color.parseColor("#DDDDDD"),
                0,
                0,
                0,
                ColorHelper.getColor(context, R.color.player_ui_colorAccent),
                0
            )
        )
        // Highlights the current loop mode before the buttons get their click listeners.
        initLoopModeState()
        binding.tvInOrder.setOnClickListener(this)
        binding.tvRepeat.setOnClickListener(this)
        binding.tvShuffle.setOnClickListener(this)
        binding.tvStop.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // loop modes: 0 repeat, 1 stop, 2 in order, 3 shuffle
        var loopState = 2
        // The !! throws on a null view. An unmatched id keeps the default 2, so it requests
        // in-order mode.
        when (v!!.id) {
            R.id.tvRepeat -> {
                loopState = 0
            }
            R.id.tvStop -> {
                loopState = 1
            }
            R.id.tvInOrder -> {
                loopState = 2
            }
            R.id.tvShuffle -> {
                loopState = 3
            }
        }
        // Only sends the request. The highlight changes later, when "loop_mode" updates in
        // groupValue and onValueUpdate calls initLoopModeState.
        notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_CHANGE_LOOP_MODE, EventBundles.obtain().apply {
            putInt("int_data", loopState)
        })
    }

    override fun onDetachedFromWindow() {
        groupValue.unregisterValueListener(this)
        super.onDetachedFromWindow()
    }

    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "loop_mode") {
            initLoopModeState()
        }
    }

    /**
     * Resets all four buttons to the same base colour, then highlights the current mode in the
     * primary colour.
     */
    private fun initLoopModeState() {
        binding.tvInOrder.setTextColor(-1)
        binding.tvRepeat.setTextColor(-1)
        binding.tvShuffle.setTextColor(-1)
        binding.tvStop.setTextColor(-1)

        // Uses groupValue's "loop_mode", else the saved "video_loop_mode" preference, else 2.
        val model = groupValue.getIntOrDefault("loop_mode", PreferenceUtils.getInt("video_loop_mode", 2))
        // The mapping is 0 repeat, 1 stop, 3 shuffle, and anything else in order. For example, 5
        // highlights in order.
        var text = if (model == 0) binding.tvRepeat else {
            if (model == 1) binding.tvStop else {
                if (model != 2 && model == 3) binding.tvShuffle
                else binding.tvInOrder
            }
        }
        text.setTextColor(ColorHelper.getColor(context, R.color.player_ui_colorPrimary))
    }

    /**
     * Offline and live videos are shared as text. For offline videos the link is a fixed web
     * address prefix plus the path; for live videos it is the path itself. Other videos are shared
     * as files through the provider authority, and their size, duration, extension and encryption
     * flag are tracked.
     */
    private fun shareVideo() {
        val videoInfo = requirePlayerStateGetter().getVideoInfo()!!
        if (videoInfo.isOffline() || videoInfo.isLive()) {
            val offline = videoInfo.isOffline()
            val path = videoInfo.getVideoInfo().getPath()
            val link = if (offline) "https://m.youtube.com/watch?v=" + path else path
            ShareHelper.shareText(
                context, context.resources.getString(
                    R.string.video_share_to
                ), context.resources.getString(R.string.video_share_text) + " " + link, null
            )
        } else {
            val videoFilePath = videoInfo.getVideoInfo().getPath()!!
            ShareHelper.shareFile(context, videoFilePath, PlayerBaseProvider.AuthorityResolver.instance.getAuthority(context), context.resources.getString(
                R.string.video_share_to
            ), null)
            val videoSize = videoInfo.getVideoInfo().size
            // Converts bytes to mebibytes. For example, 52,428,800 bytes gives 50.
            val videoSize2 = videoSize / 1024 / 1024
            val duration = videoInfo.getVideoInfo().durationTime
            trackEvent(
                "share_video",
                "type" to "video",
                "from" to "video_play_more",
                "size" to videoSize2.toString(),
                "time" to (duration / 1000).toString(),
                "format" to FileUtils.getFileExtension(videoInfo.getVideoInfo().getPath()!!),
                "is_encrypt" to if (videoInfo.getVideoInfo().isEncrpypted!!) "1" else "0"
            )
        }
        // The share action is tracked in every branch, after either the text share or the file
        // share.
        trackPlayAction(
            "type" to "video",
            "from" to "video_play",
            "act" to "play_share"
        )
    }
}
