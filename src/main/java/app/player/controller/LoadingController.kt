/*
 * Shows the player's loading state: a spinner that appears one second after buffering starts, and
 * a text row with buffering percent and speed for live video. Player events drive the flow: start
 * schedules the spinner, updates replace it with text, and end or stop hide both. The isLoading
 * flag is shared between the event handler and showBuffering, so updates that arrive outside a
 * buffering period show nothing. createView must run first because every handler uses the lateinit
 * binding. Every player event ends with a report of the current buffer text and spinner flag.
 */
package app.player.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.view.isVisible
import app.common.VideoEventReporter
import app.common2.dpToPx
import app.common2.ViewFactory
import ci.GroupValues
import app.ext.VideoInfoExtKt.getVgroup
import app.player.ad.BaseAdLayer
import li.PlayerEventListener
import ci.PlayerStateListener
import ci.ReceiverEventBus
import app.util.PLog
import com.dravovio.app.android.R
import com.player.ui.databinding.LayoutControllerLoadingBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 加载中
 */
class LoadingController(
    context: Context,
) :
    BaseAdLayer(context), ReceiverEventBus.ValueListener, PlayerStateListener {

    //缓冲显示协程
    private var progressJob: Job? = null
    private lateinit var binding: LayoutControllerLoadingBinding

    private var isAudioOnly = false
    private var isLoading = false
    private val scope by lazy { MainScope() }

    var isProgressShown = true

    /**
     * Divides by 8 before formatting, with integer truncation: 4000 gives "500kb", and 20480 gives
     * 2560, then "2.50Mb". The default locale decides the decimal separator.
     */
    @SuppressLint("DefaultLocale")
    fun formatSize(number: Long): String {
        val kbNum = number / 8
        if (kbNum < 1024) {
            return "${kbNum}kb"
        }
        return String.format("%.2f", kbNum / 1024f) + "Mb"
    }

    /**
     * Cancels any pending spinner job and hides the spinner, so only the text row shows. For
     * example, percent 45 and bspeed 20480 give "<resource text>  45%(2.50Mb/s)". A speed of zero
     * or less leaves off the speed part.
     */
    fun showBuffering(percent: Int, strResId: Int, bspeed: Long) {
        if (!isLoading) return
        binding.llBuffering.isVisible = true
        progressJob?.cancel()
        binding.progressBar.isVisible = false
        var str = context.getString(strResId)
        str = "$str  ${percent}%"
        if (bspeed > 0) {
            str += ("(" + formatSize(bspeed) + "/s)")
        }
        binding.tvBuffering.text = str
    }

    /**
     * "type" is the only key that onValueUpdate acts on.
     */
    override fun filterKeys(): Array<String> {
        return arrayOf("type")
    }

    override fun getTag(): String {
        return "loading"
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {

    }

    /**
     * Last text read from tvBuffering, sent by reportVideoInfo. It is read on every update, even
     * when showBuffering did not run, so it can hold text from an earlier buffering period.
     */
    private var bufferText = ""
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEventListener.EVENT_BUFFERING_START -> {
                // Cancelling first keeps repeated start events from stacking spinner jobs.
                progressJob?.cancel()
                isLoading = true
                // The one-second delay keeps short stalls from flashing the spinner. If the text
                // row is already visible by then, the spinner stays hidden.
                progressJob = scope.launch {
                    delay(1000)
                    PLog.verbose("LoadingController", "progressBar isVisible = true")
                    if (!binding.llBuffering.isVisible) {
                        binding.progressBar.isVisible = true
                    }
                }
                // Set at once, before the delayed spinner actually appears, so the report that
                // follows already says true.
                isProgressShown = true
            }
            PlayerEventListener.EVENT_BUFFERING_END -> {
                progressJob?.cancel()
                isLoading = false
                PLog.verbose("LoadingController", "progressBar isVisible = false")
                binding.progressBar.isVisible = false
                binding.llBuffering.isVisible = false
                isProgressShown = false
            }
            PlayerEventListener.EVENT_BUFFERING_UPDATE -> {
                // A null bundle throws here, so update events are expected to carry both int
                // arguments.
                val percent = bundle!!.getInt("int_arg1")
                val bSpeed = bundle.getInt("int_arg2").toLong()
                PLog.verbose("LoadingController", "on_buffer_update percent = $percent bitrate = $bSpeed")
                // Text is shown only for live, non-audio playback. A null videoInfo throws.
                if (!isAudioOnly && playerStateGetter.videoInfo!!.isLive) {
                    showBuffering(percent, R.string.buffering, bSpeed)
                }
                bufferText = binding.tvBuffering.text.toString()
            }
            // Hides the same views as buffering end but leaves isProgressShown as it was.
            PlayerEventListener.EVENT_STOP -> {
                PLog.verbose("LoadingController", "player_event_on_stop")
                progressJob?.cancel()
                isLoading = false
                binding.progressBar.isVisible = false
                binding.llBuffering.isVisible = false
            }
            else -> {}
        }
        // Runs after every event, including codes that match no branch.
        reportVideoInfo()
    }

    @CallSuper
    override fun onReceiverBind() {
        super.onReceiverBind()
        groupValue.registerValueListener(this)
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {

    }

    @CallSuper
    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        groupValue.unregisterValueListener(this)
        // Also cancels a pending spinner job. The lazy scope is not recreated, so later launches
        // in it do not run.
        scope.cancel()
    }
    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "type") {
            // Only the value 1 counts as audio only; any other value, null included, gives the
            // 80dp spinner, while 1 gives 32dp.
            isAudioOnly = value == 1
            if (isAudioOnly) {
                binding.progressBar.layoutParams.width = dpToPx(32)
            } else {
                binding.progressBar.layoutParams.width = dpToPx(80)
            }
            binding.progressBar.layoutParams.height =
                dpToPx(if (isAudioOnly) 32 else 80)
            binding.progressBar.requestLayout()
        }
    }

    /**
     * Inflates through ViewFactory, keyed by the class's simple name, and stores the binding that
     * all other methods use.
     */
    override fun createView(context: Context): View {
        val view = ViewFactory.inflate(
            context,
            this::class.java.simpleName,
            R.layout.layout_controller_loading,
            null
        )
        val binding = LayoutControllerLoadingBinding.bind(view)
        this.binding = binding
        return view
    }

    /**
     * Missing videoInfo gives an empty title and null id and group instead of throwing.
     */
    private fun reportVideoInfo() {
        val item = playerStateGetter?.videoInfo
        val videoInfo = item?.videoInfo
        VideoEventReporter().reportVideoLoading(
            bufferText,
            videoInfo?.title.orEmpty(),
            isProgressShown,
            null,
            null,
            videoInfo?.id,
            videoInfo?.let { getVgroup(it) }
        )
    }

    companion object
}
