/*
 * Shows a subscribe prompt over the player once a video that NetDiskLogicHelper.canSubscribe
 * accepts has played past a configured trial time, and resets that video's saved history position
 * to zero. Progress updates arrive through onTimerUpdate, which calls showControllerGuide to make
 * the overlay visible, log an impression and lay it out. The layout uses one of two ConstraintSets
 * cloned from the portrait and landscape layouts. A tap on the subscribe button goes through login
 * if needed and then opens the Flutter subscribe route; a "true" result hides the overlay and
 * refreshes the stored user from the server. A lifecycle observer, added on bind and removed on
 * unbind, re-runs onBufferingStart on resume while the overlay is shown.
 */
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
import di.PlayerEvents
import ci.PlayerViewHost
import app.player.ad.BaseAdLayer
import analytics.EventTracker
import app.common2.DrawableFactory
import common.dp
import app.common2.findAppCompatActivity
import common.setOnSingleTapListener
import common.applyInsetsPadding
import app.common2.trackPlayAction
import li.EventBundles
import li.PlayerEventListener
import playback.exitPlayer
import app.config4.ConfigManager
import app.common.UserManager
import api.ApiClient
import core.DeviceIdProvider
import app.isp.NetDiskLogicHelper
import player.viewmodel.PlaylistFetcher

class SubscribeController(context: Context) : BaseAdLayer(context), PlayerViewHost {

    private lateinit var binding: LayoutVipControllerBinding

    /**
     * Trial length in milliseconds, read once on first use: with no config value, the default 180
     * gives 180 * 1000 = 180000, which onTimerUpdate compares directly against progress.
     */
    private val tryPlayTimeMs by lazy {
        ConfigManager.getFunction("app_ui", "subscribe")
            .getInt("try_play_time", 180) * 1000 // ms
    }

    /**
     * Last progress value handled; starting at -1 lets the first tick, even one at 0, pass the
     * duplicate check.
     */
    private var lastProgress = -1

    /**
     * Both sets stay null until ensureConstraintSets builds them together, which is why its null
     * check looks only at the portrait one.
     */
    private var portraitConstraints: ConstraintSet? = null
    private var landscapeConstraints: ConstraintSet? = null

    override fun onExtensionBind() {
        super.onExtensionBind()
        // lifecycleOwner must be non-null at bind; the lazy delegate yields the same observer
        // instance that onExtensionUnbind later removes.
        lifecycleOwner!!.lifecycle.addObserver(_lifecycleEventObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        lifecycleOwner?.lifecycle?.removeObserver(_lifecycleEventObserver)
    }

    private val _lifecycleEventObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // Re-runs onBufferingStart on resume only while the prompt is on screen.
                        if (binding.root.visibility == View.VISIBLE)
                            this@SubscribeController.onBufferingStart(null)
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        // Unregisters itself when the owner is destroyed, so it is not left on a
                        // destroyed lifecycle even if unbind never runs.
                        source.lifecycle.removeObserver(this)
                    }

                    else -> {}
                }
            }
        }
    }

    private fun ensureConstraintSets() {
        if (portraitConstraints == null) {
            portraitConstraints = ConstraintSet()
            landscapeConstraints = ConstraintSet()
            portraitConstraints!!.clone(context, R.layout.layout_vip_controller)
            landscapeConstraints!!.clone(context, R.layout.layout_vip_controller_land)
        }
    }

    override fun onTimerUpdate(progress: Int, duration: Int, buffered: Int) {
        val videoInfo = playerStateGetter?.videoInfo ?: return
        // Repeated ticks with the same progress are ignored.
        if (progress == lastProgress) return
        lastProgress = progress
        if (NetDiskLogicHelper.canSubscribe(videoInfo)) {
            if (progress >= tryPlayTimeMs)
                showControllerGuide()
        }
    }

    override fun getTag(): String {
        return "subscribe"
    }

    /**
     * onBufferingStart runs on every qualifying tick, but the visibility check means the
     * impression event and layout happen once per showing; visibility must be set before
     * applyLayoutForOrientation, which returns early on a hidden view.
     */
    private fun showControllerGuide() {
        onBufferingStart(null)
        if (binding.root.visibility == View.VISIBLE) return
        val videoInfo = playerStateGetter?.videoInfo?.videoInfo ?: return
        EventTracker.event("play_sub_guide")
            .put("act", "imp")
            .put("item_id", videoInfo.id)
            .send()

        ensureConstraintSets()

        binding.root.visibility = View.VISIBLE
        applyLayoutForOrientation()
        groupValue.putBoolean("controller_visibility", false)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        // A title change updates the title and then falls through to clearHistoryPosition, as a
        // play-record event does; every other event returns.
        if (eventCode == PlayerEventListener.EVENT_TITLE_CHANGED) {
            binding.playerTitle.text = playerStateGetter?.videoInfo!!.videoInfo.title
        } else if (eventCode != PlayerEventListener.EVENT_PLAY_RECORD) {
            return
        }
        clearHistoryPosition()
    }

    private fun clearHistoryPosition() {
        val mediaInfo = playerStateGetter?.videoInfo
        val videoInfo = mediaInfo?.videoInfo ?: return
        // Resets the saved position only when it is not already 0; if historyInfo is null the
        // check still passes, the assignment is skipped, and updatePlayerVideo still runs.
        if (NetDiskLogicHelper.canSubscribe(mediaInfo)
            && videoInfo.historyInfo?.currentPos != 0L
        ) {
            videoInfo.historyInfo?.currentPos = 0
            PlaylistFetcher.updatePlayerVideo(mediaInfo)
        }
    }

    override fun onAttach() {
        super.onAttach()
        binding.titlePart.applyInsetsPadding(7)

        binding.backBtn.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "back")
            exitPlayer()
        }

        binding.tvSubscribe.setOnSingleTapListener {
            val videoInfo = playerStateGetter?.videoInfo?.videoInfo ?: return@setOnSingleTapListener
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
        // The image load is skipped only when the context is an Activity that is finishing; the
        // view starts hidden until showControllerGuide reveals it.
        if (context !is Activity || !context.isFinishing) {
            Glide.with(binding.ivSubscribe).load(R.drawable.img_subscribe)
                .into(binding.ivSubscribe)
        }
        binding.root.visibility = View.GONE
        return binding.root
    }

    private fun checkLoginForSubscribe() {
        val activity: AppCompatActivity = context.findAppCompatActivity() ?: return
        NetDiskLogicHelper.openLoginPage(activity, "player_vip") { toSubscribePage() }
    }

    private fun onSubscribeClicked() {
        // Logged-in users go straight to the subscribe page; others get the login page, whose
        // callback opens the subscribe page afterwards.
        if (UserManager.isLoggedIn()) toSubscribePage() else checkLoginForSubscribe()
    }

    private fun toSubscribePage() {
        val activity: AppCompatActivity = context.findAppCompatActivity() ?: return
        // A result of "true" hides the prompt, calls onPlayerStopped and refreshes the user in
        // playerLifecycleScope; any other result, including null, posts EVENT_NOTICE with int_data
        // set to 0.
        FlutterEngineActivity.start(activity, "/subscribe", emptyMap<String, String>(), false) { result ->
            if (result == "true") {
                binding.root.visibility = View.GONE
                onPlayerStopped(null)
                playerLifecycleScope.launch {
                    requestUpdateUser()
                }
            } else {
                val msg = EventBundles.obtain()
                msg.putInt("int_data", 0)
                notifyReceiverEvent(PlayerEvents.EVENT_NOTICE, msg)
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // When the controller is shown, the constraints are reapplied for the current
            // orientation; the hide event hides this prompt.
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
        // Portrait gives the tip 60/40/60/16 dp padding, landscape only 22 dp at the bottom; any
        // other orientation value returns without changing the layout.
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
        // applyTo sets the chosen constraints on the children of the root ConstraintLayout.
        targetCs.applyTo(binding.root)
    }

    companion object {
        val hideEventCode = PlayerEvents.EVENT_HIDE_CONTROLLER

        suspend fun requestUserInfo(): User? {
            // Any exception from the network call yields null.
            val commonResponse = try {
                ApiClient.service.getUserInfo(DeviceIdProvider.getNaid())
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            try {
                // A null response or null data returns null; otherwise the fetched user gets the
                // stored token and refresh token. If no user is stored, !! throws and the catch
                // below turns that into null.
                return commonResponse?.data?.apply {
                    token = UserManager.getCurrentUser()!!.token
                    refreshToken = UserManager.getCurrentUser()!!.refreshToken
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        suspend fun requestUpdateUser(): Unit {
            val newUser = requestUserInfo()
            // The stored user is replaced only when the fetch succeeded; any failure leaves it
            // unchanged.
            if (newUser != null) {
                UserManager.saveUser(newUser)
            }
        }
    }
}
