/*
 * Shows a network-error overlay over the player and switches it between full and floating layouts.
 * createView returns only a stub layout; the real layout is inflated from a ViewStub the first
 * time showError runs, and binding stays null until then. When buffering starts on a live stream
 * with no network, a coroutine waits two seconds, checks again and then calls showError. Buffering
 * end or a prepared event hides the overlay. The group value "type" sets isFloat, which
 * updateViewState applies to the sizes and to which buttons are visible.
 */
package app.player.ad

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import player.model.PlayerUiEntity
import service.ServiceLocator
import ci.PlayerStateListener
import ci.ReceiverEventBus
import com.player.ui.databinding.LayoutControllerErrorBinding
import com.player.ui.databinding.LayoutControllerErrorStubBinding
import app.common2.ViewFactory
import app.common2.DrawableFactory
import common.applyInsetsPadding
import common.dp
import common.setOnSingleTapListener
import app.common2.trackEvent
import app.common2.trackPlayAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import li.EventBundles
import li.PlayerEventListener
import player.proxy.PlayerFeatureHost
import playback.exitPlayer
import playback2.PlaybackTracker
import app.util3.NetworkUtils2
import com.dravovio.app.android.R

/**
 * Registered under the tag "error" with priority 64; filterKeys lists "type", the only key
 * onValueUpdate handles.
 */
class ErrorController(context: Context) : BaseAdLayer(context), ReceiverEventBus.ValueListener, PlayerStateListener {

    companion object

    private var stubBinding: LayoutControllerErrorStubBinding? = null
    /**
     * Null until the error layout is inflated, so every UI update before the first error does
     * nothing.
     */
    private var binding: LayoutControllerErrorBinding? = null
    /**
     * True only when the group value "type" equals 1.
     */
    private var isFloat: Boolean = false
    /**
     * The pending delayed network recheck; starting a new one cancels the old one, so at most one
     * runs.
     */
    private var autoHideJob: Job? = null
    /**
     * MainScope runs on the main thread, so showError can touch views; onReceiverUnBind cancels
     * it.
     */
    private val scope: CoroutineScope by lazy { MainScope() }
    private val reporter: PlayerFeatureHost by lazy { ServiceLocator.get(PlayerFeatureHost::class.java) }

    override fun getTag(): String = "error"

    override fun getPriority(): Int {
        return 64
    }

    override fun filterKeys(): Array<String> = arrayOf("type")

    /**
     * Binds the inflated layout, then applies the current isFloat through updateViewState so a
     * mode change made before inflation is not lost; pairs are the tracking headers from
     * showError, reused for the retry event.
     */
    private fun onStubInflated(
        player: PlayerUiEntity,
        pairs: Array<Pair<String, String>>,
        stub: ViewStub,
        view: View,
    ) {
        val vb = LayoutControllerErrorBinding.bind(view)
        binding = vb
        vb.playerTitle.text = player.videoInfo.title
        vb.titlePart.applyInsetsPadding(7)
        vb.root.isVisible = true
        // 更新控制器界面
        updateViewState()
        // back event
        vb.backBtn.setOnSingleTapListener {
            trackPlayAction("type" to "video", "from" to "video_play", "act" to "back")
            exitPlayer()
        }
        vb.tvRetry.background = DrawableFactory.createButtonBackground(
            4.dp(),
            getContext().resources.getColor(R.color.colorPrimary), 0x33000000, 0, 0
        )
        vb.tvRetry.setOnSingleTapListener {
            // 重新检查
            trackEvent(
                "play_no_network", "act" to "retry", *pairs
            )
            // Turns controller visibility back on, undoing showError's false, before handing the
            // same player back through onPlayerSeek.
            getGroupValue().putBoolean("controller_visibility", true)
            onPlayerSeek(
                EventBundles.obtain().apply {
                    putSerializable("serializable_data", player)
                }
            )
        }
        // updateViewState shows this button only in float mode.
        vb.ivFullScreen.setOnClickListener {
            PlaybackTracker.recordFullScreen()
            trackPlayAction("type" to "video", "from" to "float_play", "act" to "click_full")
            onPlayerError(
                EventBundles.obtain().apply {
                    putString("string_data", "button")
                }
            )
        }
        vb.ivClose.setOnClickListener {
            exitPlayer("close")
        }
    }

    /**
     * For example, float mode gives a 32dp icon and an 80x26dp retry button with 12sp text, while
     * full mode gives 44dp, 100x36dp and 14sp.
     */
    private fun updateViewState() {
        val realBinding = binding
        realBinding?.run {
            titlePart.isVisible = !isFloat
            ivClose.isVisible = isFloat
            ivFullScreen.isVisible = isFloat
            tvTip.text =
                getContext().getString(if (isFloat) R.string.video_tip_net_error_float else R.string.video_tip_net_error)
            val width = (if (isFloat) 32 else 44).dp()
            this.iv.layoutParams.height = width
            this.iv.layoutParams.width = width
            // The layout params are changed in place, so a layout pass is requested for the new
            // icon size to take effect.
            this.iv.requestLayout()
            this.tvRetry.layoutParams.width = (if (isFloat) 80 else 100).dp()
            this.tvRetry.layoutParams.height = (if (isFloat) 26 else 36).dp()
            this.tvRetry.setTextSize(if (isFloat) 12f else 14f)
        }
    }

    /**
     * Hides the controls and calls onPlayerReset before reading videoInfo, so if videoInfo is null
     * those two steps still happen but no overlay appears.
     */
    private fun showError() {
        getGroupValue().putBoolean("controller_visibility", false)
        onPlayerReset()
        val player = playerStateGetter?.videoInfo
        if (player != null) {
            // The headers become pairs so they can be spread into the trackEvent varargs.
            val pairs = reporter.buildHeaders(player).toList().toTypedArray()
            trackEvent(
                "play_no_network", "act" to "imp", *pairs
            )
            // run on a non-null binding returns Unit, so the elvis branch runs only when binding
            // is still null, that is, before the first inflation.
            binding?.run {
                root.isVisible = true
            } ?: run {
                // 加载布局，并初始化相关view
                val viewStub = getView().findViewById<ViewStub>(R.id.view_stub_error) ?: return
                // The listener is set before inflate so that onStubInflated runs during the
                // inflate call.
                viewStub.setOnInflateListener { stub, view ->
                    onStubInflated(player, pairs, stub, view)
                }
                viewStub.inflate()
            }
        }
    }

    override fun onErrorEvent(code: Int, bundle: Bundle?) {

    }

    override fun onPlayerEvent(code: Int, bundle: Bundle?) {
        if (code == PlayerEventListener.EVENT_PREPARED) {
            // 更新提示界面title
            binding?.run {
                playerTitle.text = playerStateGetter?.videoInfo!!.videoInfo.title
                root.isVisible = false
            }
        } else if (code == PlayerEventListener.EVENT_BUFFERING_START) {
            val player = playerStateGetter?.videoInfo ?: return
            // 网络不可用时，2秒后再次检查并显示错误界面
            if (player.isLive && !NetworkUtils2.isNetworkAvailable(getContext())) {
                autoHideJob?.run {
                    cancel()
                }
                autoHideJob = scope.launch {
                    delay(2000)
                    if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                        showError()
                    }
                }
            }
        } else if (code == PlayerEventListener.EVENT_BUFFERING_END) {
            // 取消延迟检查
            autoHideJob?.run {
                cancel()
            }
            // Hides the overlay even if it was already showing from an earlier error.
            binding?.root?.isVisible = false
        }
    }

    override fun createView(context: Context): View {
        // 只加载一个stub，真实布局在显示错误时加载
        val stub = ViewFactory.inflate(
            context, this::class.java.simpleName, R.layout.layout_controller_error_stub, null
        )
        stubBinding = LayoutControllerErrorStubBinding.bind(stub)
        return stub
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        // Registering here is what lets onValueUpdate receive "type" changes.
        getGroupValue().registerValueListener(this)
    }

    override fun onReceiverEvent(code: Int, bundle: Bundle?) {

    }

    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        getGroupValue().unregisterValueListener(this)
        // 停止所有协程
        scope.cancel()
    }

    override fun onValueUpdate(key: String, value: Any?) {
        when (key) {
            "type" -> {
                // Only a value equal to Int 1 selects float mode; 0, null or any other value
                // selects the full layout.
                isFloat = (value == 1)
                updateViewState()
            }
        }
    }
}
