/*
 * Overlay controls for the floating player window: play/pause, seek forward and back, full screen
 * and close. Whether they show follows the shared group value "controller_visibility". The
 * controller listens to that value and also writes it back when an auto-hide fade ends, so the
 * view and the flag stay in step. Player events swap the play/pause icon and start or cancel a
 * five-second auto-hide timer. The value listener is registered on extension bind and removed on
 * unbind, and the pending hide job is cancelled when the receiver unbinds.
 */
package app.player.ad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.common2.ToastUtils
import app.common2.trackPlayAction
import li.EventBundles
import li.PlayerEventListener
import ci.ReceiverEventBus
import di.PlayerEvents
import playback.exitPlayer
import playback2.PlaybackTracker
import com.dravovio.app.android.R
import com.player.ui.databinding.LayoutControllerFloatBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FloatController(context: Context)
    : BaseAdLayer(context), ReceiverEventBus.ValueListener {
    override fun getTag(): String = "FLOAT"
    lateinit var binding: LayoutControllerFloatBinding

    /**
     * Pending auto-hide coroutine. It is null until the first hide is scheduled, and each new
     * schedule cancels it and replaces it.
     */
    var delayHideJob: Job? = null

    /**
     * Codes 3 and 4 get their own messages and every other code gets a generic failure toast. In
     * every case the player is then closed.
     */
    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            3 -> {
                ToastUtils.showResourceToast(R.string.player_ui_corrupted)
            }
            4 -> {
                ToastUtils.showResourceToast(R.string.player_ui_upgrade)
            }
            else -> {
                ToastUtils.showToast(getContext().getString(R.string.player_fail), 0)
            }
        }
        exitPlayer("close")
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {

    }

    override fun onReceiverUnBind() {
        super.onReceiverUnBind()

        // Cancels the pending auto-hide so the GlobalScope coroutine does not touch the view after
        // the receiver is gone.
        delayHideJob?.cancel()
    }

    override fun filterKeys(): Array<String> {
        return arrayOf("controller_visibility")
    }

    /**
     * Only the value true shows the controls and also arms the auto-hide timer. False, null or any
     * other value hides them.
     */
    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "controller_visibility") {
            if (value == true) {
                showController()
                delayHideIfNeed()
            } else {
                hideController()
            }
        }
    }

    override fun createView(context: Context): View {
        binding = LayoutControllerFloatBinding.inflate(
            LayoutInflater.from(context), null, false)
        return binding.root
    }

    override fun onAttach() {
        super.onAttach()

        // Restores the visibility held in the group value, so a controller attached to the same
        // group shows or hides as the flag says.
        binding.root.visibility = if (getGroupValue().getBoolean("controller_visibility")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        delayHideIfNeed()

        // Requires a state getter at attach time, or the non-null assertion throws. The icon shows
        // pause while playing and play otherwise.
        val isPlaying = getPlayerStateGetter()!!.isPlaying()
        binding.ivPlayOrPause.setImageResource(if (isPlaying) {
            R.drawable.video_ic_float_pause
        } else {
            R.drawable.video_ic_float_play
        })

        binding.ivFullScreen.setOnClickListener { v: View? ->
            onFullScreenClick(v)
        }

        binding.ivClose.setOnClickListener { v: View? ->
            onCloseClick(v)
        }

        binding.ivPlayOrPause.setOnClickListener { v: View? ->
            onPlayPauseClick(v)
        }

        binding.ivForward.setOnClickListener { v: View? ->
            onForwardClick(v)
        }
        binding.ivBackward.setOnClickListener { v: View? ->
            onRewindClick(v)
        }
    }

    override fun onExtensionBind() {
        super.onExtensionBind()
        getGroupValue().registerValueListener(this)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        getGroupValue().unregisterValueListener(this)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when(eventCode) {
            // Resuming playback restarts the auto-hide countdown. Pausing cancels it, so the
            // controls stay up while paused.
            PlayerEventListener.EVENT_PLAYING -> {
                delayHideIfNeed()
                binding.ivPlayOrPause.setImageResource(R.drawable.video_ic_float_pause)
            }
            PlayerEventListener.EVENT_PAUSE -> {
                delayHideJob?.cancel()
                binding.ivPlayOrPause.setImageResource(R.drawable.video_ic_float_play)
            }
            else -> {}
        }
    }

    // A paused player keeps an already visible controller; otherwise it is hidden after 5 seconds.
    private fun delayHideIfNeed() {
        val isPlaying = getPlayerStateGetter()!!.isPlaying()
        if (!isPlaying) {
            if (binding.root.visibility == View.VISIBLE) {
                return
            }
        }

        // Cancelling first keeps at most one pending hide, so repeated calls restart the 5-second
        // countdown rather than stacking timers.
        delayHideJob?.cancel()
        delayHideJob = GlobalScope.launch(Dispatchers.Main) {
            delay(5_000)
            hideController()
        }
    }

    private fun hideController() {
        // A view that is not visible is left alone, so a repeated hide request does nothing.
        if (binding.root.visibility != View.VISIBLE) {
            return
        }
        // Fades alpha to 0 over 300 ms. Only when the fade ends is the view set GONE and the
        // shared flag cleared, so other listeners see the hidden state after the animation.
        binding.root.animate()
            .alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.root.visibility = View.GONE
                    getGroupValue().putBoolean("controller_visibility", false)
                }
            })
            .start()
    }

    private fun showController() {
        if (binding.root.visibility == View.VISIBLE) {
            return
        }
        // Visibility must be set before the fade-in, or the alpha animation runs on a GONE view.
        // Clearing the listener matters because a ViewPropertyAnimator keeps its listener across
        // animations. Without that, the hide listener would set the view GONE and clear the flag
        // at the end of this fade-in.
        binding.root.visibility = View.VISIBLE
        binding.root.animate()
            .alpha(1f).setDuration(300).setListener(null)
            .start()
    }

    private fun onFullScreenClick(v: View?) {
        PlaybackTracker.recordFullScreen()
        trackPlayAction(
            "type" to "video",
            "from" to "float_play",
            "act" to "click_full")
        // After the tracking calls, an event bundle with "string_data" set to "button" is passed
        // to onPlayerError.
        val fullEvent = EventBundles.obtain()
        fullEvent.putString("string_data", "button")
        onPlayerError(fullEvent)
    }

    private fun onCloseClick(v: View?) {
        exitPlayer("close")
    }

    private fun onPlayPauseClick(v: View?) {
        // The tracked act reflects the state before the click: "pause" if it was playing, "play"
        // otherwise.
        val isPlaying = getPlayerStateGetter()!!.isPlaying()
        val act: String
        if (isPlaying) {
            act = "pause"
            onBufferingStart(null)
        } else {
            act = "play"
            onPlayerStopped(null)
        }
        trackPlayAction(
            "type" to "video",
            "from" to "float_play",
            "act" to act)
    }

    private fun onForwardClick(v: View?) {
        trackPlayAction(
            "type" to "video",
            "from" to "float_play",
            "act" to "fast_forward")
        // Seeking is sent as a private event to the receiver keyed "playlist_vm". This controller
        // does not move the playback position itself.
        notifyReceiverPrivateEvent(
            "playlist_vm",
            PlayerEvents.EVENT_SEEK_FORWARD, null)
    }

    private fun onRewindClick(v: View?) {
        trackPlayAction(
            "type" to "video",
            "from" to "float_play",
            "act" to "rewind")
        // Mirrors the forward button, using the backward seek event.
        notifyReceiverPrivateEvent(
            "playlist_vm",
            PlayerEvents.EVENT_SEEK_BACKWARD, null)
    }
}
