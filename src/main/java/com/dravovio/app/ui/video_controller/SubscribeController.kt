package com.dravovio.app.ui.video_controller

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.dravovio.app.android.R
import com.dravovio.app.bean.User
import com.dravovio.app.databinding.LayoutVipControllerBinding
import com.dravovio.app.ui.FlutterEngineActivity
import kotlinx.coroutines.launch
import player.PlayerEvents
import player.PlayerViewHost
import app.player.ad.BaseAdLayer
import tracker.EventTracker
import app.common2.DrawableFactory
import common.dp
import app.common2.findAppCompatActivity
import common.setOnSingleTapListener
import common.applyInsetsPadding
import app.common2.trackPlayAction
import li.EventBundles
import li.PlayerEventListener
import navigation.exit
import app.config4.ConfigManager
import app.common.UserManager
import api.ApiClient
import auth.TokenStore
import app.isp.NetDiskLogicHelper
import playlist.PlaylistFetcher

class SubscribeController(context: Context) : BaseAdLayer(context), PlayerViewHost {

    private lateinit var binding: LayoutVipControllerBinding

    /**
     * Trial length from remote config in seconds, default 180, converted to ms so it compares
     * directly with player progress; 180 gives 180000.
     */
    private val tryPlayTimeMs by lazy {
        ConfigManager.instance.getFunction("app_ui", "subscribe")
            .getInt("try_play_time", 180) * 1000 // ms
    }

    /**
     * Starts at -1 so the first progress report, even 0, is never skipped as a repeat.
     */
    private var lastProgress = -1

    private var portraitConstraints: ConstraintSet? = null
    private var landscapeConstraints: ConstraintSet? = null

    override fun onExtensionBind() {
        super.onExtensionBind()
        lifecycleOwner.lifecycle.addObserver(_lifecycleEventObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        lifecycleOwner.lifecycle.removeObserver(_lifecycleEventObserver)
    }

    private val _lifecycleEventObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // Coming back to the foreground would otherwise let playback resume behind a
                    // visible guide.
                    Lifecycle.Event.ON_RESUME -> {
                        if (binding.root.visibility == View.VISIBLE)
                            this@SubscribeController.pausePlayer()
                    }

                    // Unregisters itself so the lazily created observer is not kept by a destroyed
                    // lifecycle.
                    Lifecycle.Event.ON_DESTROY -> {
                        source.lifecycle.removeObserver(this)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Both sets are cloned once from the portrait and landscape layouts; only portraitConstraints
     * is checked because both are always assigned together.
     */
    private fun ensureConstraintSets() {
        if (portraitConstraints == null) {
            portraitConstraints = ConstraintSet()
            landscapeConstraints = ConstraintSet()
            portraitConstraints!!.clone(context, R.layout.layout_vip_controller)
            landscapeConstraints!!.clone(context, R.layout.layout_vip_controller_land)
        }
    }

    override fun onProgressChanged(progress: Int, duration: Int, buffered: Int) {
        val videoInfo = playerState.videoInfo ?: return
        // Skips duplicate progress reports so the same position does not re-run the trial check.
        if (progress == lastProgress) return
        lastProgress = progress
        if (NetDiskLogicHelper.canSubscribe(videoInfo)) {
            // Once progress reaches the trial limit the guide is shown on every later tick;
            // showControllerGuide pauses each time but only does the first-show work once.
            if (progress >= tryPlayTimeMs)
                showControllerGuide()
        }
    }

    override fun getTag(): String {
        return "subscribe"
    }

    private fun showControllerGuide() {
        // Pauses before the visibility check so playback is stopped again even if the guide is
        // already on screen.
        pausePlayer()
        if (binding.root.visibility == View.VISIBLE) return
        val videoInfo = playerState.videoInfo?.videoInfo ?: return
        EventTracker.event("play_sub_guide")
            .put("act", "imp")
            .put("item_id", videoInfo.id)
            .send()

        // Constraint sets must exist before applyLayoutForOrientation switches between them.
        ensureConstraintSets()

        // Visibility is set before applying the layout because applyLayoutForOrientation does
        // nothing while the root is hidden.
        binding.root.visibility = View.VISIBLE
        applyLayoutForOrientation()
        groupValue.sendBoolean("controller_visibility", false)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        val codes = PlayerEventListener
        if (eventCode == codes.videoChanged()) {
            // Assumes videoInfo is set whenever a video-changed event arrives; a null here throws.
            binding.playerTitle.text = playerState.videoInfo!!.videoInfo.title
        } else if (eventCode != codes.historyUpdated()) {
            return
        }
        // Runs for both video-changed and history-updated events.
        clearHistoryPosition()
    }

    private fun clearHistoryPosition() {
        val mediaInfo = playerState.videoInfo
        val videoInfo = mediaInfo?.videoInfo ?: return
        // For a subscribable video, any saved position is reset to 0 and the playlist refreshed,
        // so playback starts from the beginning rather than a stored position.
        if (NetDiskLogicHelper.canSubscribe(mediaInfo)
            && videoInfo.historyInfo?.currentPos != 0L
        ) {
            videoInfo.historyInfo?.currentPos = 0
            PlaylistFetcher.refresh(mediaInfo)
        }
    }

    override fun onAttach() {
        super.onAttach()
        binding.titlePart.applyInsetsPadding(7)

        binding.backBtn.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "back")
            exit(this)
        }

        binding.tvSubscribe.setOnSingleTapListener {
            val videoInfo = playerState.videoInfo?.videoInfo ?: return@setOnSingleTapListener
            EventTracker.event("play_sub_guide")
                .put("act", "sub")
                .put("item_id", videoInfo.id)
                .send()
            onSubscribeClicked()
        }

        binding.tvSubscribe.background = DrawableFactory.INSTANCE.createCornerDrawable(
            context.resources.getColor(R.color.colorPrimary),
            10.dp()
        )
    }

    override fun createView(context: Context): View {
        binding = LayoutVipControllerBinding.inflate(LayoutInflater.from(context), null, false)
        // Skips Glide loading for a finishing Activity, where Glide.with would fail.
        if (context !is Activity || !context.isFinishing) {
            Glide.with(binding.ivSubscribe).load(R.drawable.img_subscribe).d()
                .into(binding.ivSubscribe)
        }
        // Hidden until the trial limit is reached.
        binding.root.visibility = View.GONE
        return binding.root
    }

    private fun checkLoginForSubscribe() {
        val activity: AppCompatActivity = findAppCompatActivity(context) ?: return
        NetDiskLogicHelper.openLoginPage(activity, "player_vip") { toSubscribePage() }
    }

    private fun onSubscribeClicked() {
        if (UserManager.isLoggedIn()) toSubscribePage() else checkLoginForSubscribe()
    }

    private fun toSubscribePage() {
        val activity: AppCompatActivity = findAppCompatActivity(context) ?: return
        // A result of "true" means the subscription succeeded: hide the guide, resume, and reload
        // the user; any other result sends an event with int_data 0.
        FlutterEngineActivity.openRoute(activity, "/subscribe") { result ->
            if (result == "true") {
                binding.root.visibility = View.GONE
                resumePlayer()
                coroutineScope.launch {
                    requestUpdateUser()
                }
            } else {
                val msg = EventBundles.obtain()
                msg.putInt("int_data", 0)
                sendEvent(msg)
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEvents.EVENT_CONTROLLER_SHOWN -> applyLayoutForOrientation()
            hideEventCode -> binding.root.visibility = View.GONE
        }
    }

    // --------------------------------------------------------------------------------
    // 横竖屏适配
    // --------------------------------------------------------------------------------
    private fun applyLayoutForOrientation() {
        if (binding.root.visibility != View.VISIBLE) return
        ensureConstraintSets()

        val orientation = context.resources.configuration.orientation
        // Orientations other than portrait or landscape leave the current layout unchanged.
        val targetCs: ConstraintSet = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.tvTip.setPaddingRelative(60.dp(), 40.dp(), 60.dp(), 16.dp())
                portraitConstraints!!
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                binding.tvTip.setPaddingRelative(0.dp(), 0.dp(), 0.dp(), 22.dp())
                landscapeConstraints!!
            }

            else -> return
        }
        targetCs.applyTo(binding.root)
    }

    companion object {
        val hideEventCode = PlayerEvents.EVENT_HIDE_CONTROLLER

        suspend fun requestUserInfo(): User? {
            // A network failure yields null instead of propagating.
            val commonResponse = try {
                ApiClient.fileApi().getUserInfo(TokenStore.token)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            try {
                // The fetched user keeps the current tokens; if no user is logged in the !!
                // throws, which is caught and gives null.
                return commonResponse?.data?.apply {
                    token = UserManager.currentUser!!.token
                    refreshToken = UserManager.currentUser!!.refreshToken
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * The stored user is replaced only when the fetch returned a user.
         */
        suspend fun requestUpdateUser(): Unit {
            val newUser = requestUserInfo()
            if (newUser != null) {
                UserManager.saveUser(newUser)
            }
        }
    }
}
