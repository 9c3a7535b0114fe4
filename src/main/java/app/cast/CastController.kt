/*
 * Runs the on-screen controls for a cast session. createView inflates the layout and binds it.
 * onAttach then locks the screen to portrait, fills in the video and device names, and sets the
 * centre icon and loading indicator from the assist play's state code. Only after that does it
 * wire the listeners. Taps go to the bound AssistPlay2 (pause, resume, seek), to CastManager's
 * controller (volume, device list) or out as playlist events for previous and next. Player events,
 * progress ticks and device switches come back to update the seekbar, time labels, spinner and
 * centre icon. bindAssistPlay must be called before onAttach, because requireAssistPlay throws
 * when nothing is bound.
 */
package app.cast

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import di.AssistPlay2
import di.AssistPlayBinder
import di.PlayerEvents
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.cast.CastControllerView
import com.dravovio.pl.base.dialog.NormalTipDialog
import com.player.ui.databinding.DialogCastControllerBinding
import app.common2.DrawableFactory
import app.common2.ViewFactory
import common.applyInsetsPadding
import app.common2.findActivity
import common.setOnSingleTapListener
import app.common2.trackEvent
import app.player.ad.BaseAdLayer
import li.PlayerEventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback2.CastManager
import playback2.FileNameUtil
import playback.closeLayer
import ci.PlayerViewHost
import ci.ProgressListener
import app.cast.listener.CastSwitchDeviceListener
import colors.ColorHelper

class CastController(context: Context, private val from: String) :
    BaseAdLayer(
        context
    ), PlayerViewHost, ProgressListener, AssistPlayBinder {
    override fun getTag(): String {
        return "cast"
    }

    private lateinit var binding: DialogCastControllerBinding
    private var assistPlay: AssistPlay2? = null
    /**
     * Last duration passed to updateProgress. Seeks are dropped while it is 0 or less.
     */
    private var duration = 0
    /**
     * True while the user drags the thumb, so progress ticks don't pull it back mid-drag.
     */
    private var seeking = false
    /**
     * Stays -1 until the user finishes a seek, then holds the seekbar value sent to seekTo.
     */
    private var seekPosition: Long = -1

    // Keeps only the part after the last '/' of a path
    fun trimPathPrefix(filePath: String?): String? {
        var result = filePath
        // For example, "/a/b/clip.mp4" gives "clip.mp4". Null, empty or slash-free input comes
        // back as it is, and a trailing slash gives "".
        if (result != null && "" != result && result.contains("/")) {
            result = result.substring(result.lastIndexOf("/") + 1)
        }
        return result
    }

    /**
     * MainScope dispatches on the main thread, so the delayed buffering job can touch views
     * directly. The scope is created on first use.
     */
    private val scope by lazy {
        MainScope()
    }
    /**
     * Pending one-second job that shows the spinner. Pause, buffering end and unbind cancel it.
     */
    private var playJob: Job? = null
    private fun setupListeners() {
        binding.ivBack.setOnSingleTapListener {
            trackEvent("cast_action", "from" to from, "act" to "back")
            closeLayer()
        }

        binding.ivCast.setOnSingleTapListener {
            CastDeviceLauncher.INSTANCE.showCastDeviceList(getContext(), "", null)
        }
        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // updateProgress sets the seekbar max to duration, so the thumb value is already
                // in duration's units and goes to seekTo unchanged.
                if (duration > 0) {
                    val progress = seekBar.progress
                    seekPosition = progress.toLong()
                    requireAssistPlay().seekTo(progress)
                }
            }
        })
        binding.castControllerView.setClickListener(object : CastControllerView.ClickListener {
            override fun onEndClick() {
                trackEvent("cast_action", "from" to from, "act" to "next")
                notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_PLAY_NEXT, null)
            }

            override fun onCenterClick() {
                // The player state getter is asserted non-null. The toggle follows isPlaying, not
                // the icon on screen.
                val playerState = getPlayerStateGetter()!!

                if (playerState.isPlaying()) {
                    requireAssistPlay().pause()
                } else {
                    requireAssistPlay().resume()
                }
            }

            override fun onBottomClick() {
                CastManager.getController(getContext())
                    .volumeDown()
            }

            override fun onTopClick() {
                CastManager.getController(getContext())
                    .volumeUp()
            }

            override fun onStartClick() {
                trackEvent("cast_action", "from" to from, "act" to "pre")
                notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_PLAY_PREVIOUS, null)
            }

        })
        // Called on every onAttach path. onReceiverUnBind removes this listener.
        CastManager.getController(getContext()).addOnCastSwitchDeviceListenerList(switchDeviceListener)
    }

    /**
     * Property initializers run at construction, so this object exists before onAttach registers
     * it. A device switch only refreshes the device label.
     */
    private val switchDeviceListener =
        object : CastSwitchDeviceListener {
            override fun onSwitchDevice() {
                updateDeviceName()
            }
        }

    override fun bindAssistPlay(assistPlay: AssistPlay2?) {
        this.assistPlay = assistPlay
    }

    override fun onErrorEvent(what: Int, bundle: Bundle?) {
        // Only what 0 with code 404 under "int_data" opens the dialog, and for what 0 the bundle
        // is asserted non-null.
        if (what == 0) {
            val errorCode = bundle!!.getInt("int_data")
            if (errorCode == 404) {
                NormalTipDialog(
                    getContext(),
                    "",
                    getContext().getString(R.string.player_ui_tip_disconnected),
                    object : NormalTipDialog.NormalTipClickListener {
                        override fun onPositiveClick() {
                            // restart(0) of the original: play the current video again from position 0
                            assistPlay?.let { ap ->
                                ap.getVideoInfo()?.setPosition(0)
                                ap.play(false)
                            }
                        }
                    },
                    getContext().getString(R.string.ok),
                    cancelable = true
                ).show()
            }
        }
    }

    /**
     * Each event sets the spinner and centre icon directly. EVENT_DESTROY removes the whole layer.
     */
    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        // videoChangedEvent() of the original: guessed as EVENT_DATA_SOURCE_SET (a new video is set)
        if (event == PlayerEventListener.EVENT_DATA_SOURCE_SET) {
            updateVideoName()
        } else if (event == PlayerEventListener.EVENT_START) {
            binding.progress.visibility = View.GONE
            binding.castControllerView.setCenterVisible(true)
            binding.castControllerView.setDrawableCenter(R.drawable.video_ic_cast_play)
        } else if (event == PlayerEventListener.EVENT_BUFFERING_START) {
            // If a job is still pending, a second buffering start does not restart the one-second
            // wait.
            if (playJob?.isActive == true) {
                return
            }
            // Show the loading indicator only when buffering lasts longer than a second
            playJob = scope.launch {
                // If pause or buffering end arrives within the second, the job is cancelled and
                // the spinner never appears.
                delay(1000)
                binding.progress.visibility = View.VISIBLE
                binding.castControllerView.setCenterVisible(false)
            }
        } else if (event == PlayerEventListener.EVENT_PAUSE) {
            playJob?.cancel()
            binding.progress.visibility = View.GONE
            binding.castControllerView.setCenterVisible(true)
            binding.castControllerView.setDrawableCenter(R.drawable.video_ic_cast_pause)
        }  else if (event == PlayerEventListener.EVENT_BUFFERING_END) {
            playJob?.cancel()
            binding.progress.visibility = View.GONE
            binding.castControllerView.setCenterVisible(true)
        } else if (event == PlayerEventListener.EVENT_DESTROY) {
            // stopEvent() of the original: the cast player's own end of the cast (CastPlayer's
            // destroy listener), not EVENT_STOP, which every next/previous sends (stop(1))
            closeLayer()
        }
    }

    /**
     * Cancelling the job stops a late spinner update after unbind. The controller stops calling
     * back into this layer.
     */
    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        playJob?.cancel()
        CastManager.getController(getContext())
            .removeOnCastSwitchDeviceListenerList(switchDeviceListener)
    }

    /**
     * Throws IllegalStateException when no assist play is bound.
     */
    private fun requireAssistPlay() =
        assistPlay ?: throw IllegalStateException("not bind a assistPlay.")

    private fun updateDeviceName() {
        val connectedDevice = CastManager.getController(
            getContext()
        ).getConnectedDevice()
        // With no connected device, or one whose name is null or empty, the label is blank.
        // Otherwise the connected_to string is formatted with the name.
        val deviceName: CharSequence = if (connectedDevice == null) {
            ""
        } else {
            connectedDevice.deviceName.orEmpty()
        }
        binding.tvDeviceName.text = if (deviceName.isNullOrEmpty()) "" else String.format(
            getContext().getString(R.string.connected_to),
            deviceName
        )
    }

    /**
     * Both progress callbacks end here. For example, duration 120000 and position 30000 give a
     * seekbar max of 120000 and progress 30000, unless the user is dragging. The labels are
     * formatted by FileNameUtil.formatTime either way.
     */
    private fun updateProgress(duration: Int, position: Int) {
        this.duration = duration
        binding.seekbar.max = duration
        if (!seeking) {
            binding.seekbar.progress = position
        }
        binding.hasPlayed.text = FileNameUtil.formatTime(position.toLong())
        binding.tvDuration.text = FileNameUtil.formatTime(duration.toLong())
    }


    private fun updateVideoName() {
        // Nothing changes until an assist play with video info is bound.
        val item = assistPlay?.getVideoInfo() ?: return
        // Live items show their title, or "" if it is null. Everything else shows the last path
        // segment.
        val videoName = when {
            item.isLive -> item.title.orEmpty()
            else -> trimPathPrefix(item.path)
        }
        binding.tvVideoName.text = videoName
    }

    /**
     * adPosition is not used. Only duration and position reach the seekbar.
     */
    override fun onProgressUpdate(position: Int, duration: Int, adPosition: Int) {
        updateProgress(duration, position)
    }

    // The session's progress ticks (position and duration in ms, as the player gives them).
    override fun onTimerUpdate(current: Int, duration: Int, bufferPercentage: Int) {
        updateProgress(duration, current)
    }

    override fun onAttach() {
        // Asserts the context leads to an activity. A brightness of -1 clears any per-window
        // override, so the system setting applies again.
        val activity = getContext().findActivity()!!
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        val lp = activity.window.attributes
        lp.screenBrightness =
            -1f
        activity.window.attributes = lp
        // Padding of 15 applied against the window insets keeps the controls clear of the system
        // bars.
        binding.root.applyInsetsPadding(15)
        trackEvent("cast_action", "from" to from, "imp" to "cast_control_page")
        // Seekbar drawable built from fixed colours plus the player accent colour.
        binding.seekbar.progressDrawable = DrawableFactory.createProgressDrawable(
            0x66ffffff, 0, 0x99ffffff.toInt(), 0, ColorHelper.getColor(
                getContext(),
                R.color.player_ui_colorAccent
            ), 0
        )
        // Names are filled in before the state branch, so they show whatever the state.
        updateVideoName()
        updateDeviceName()
        // Raw state codes reported by the assist play
        when (requireAssistPlay().getState()) {
            -1,
            0,
            3 -> {
                // States -1, 0 and 3 hide the spinner and show the play drawable. State 1 shows
                // the spinner and hides the centre. State 4 shows the pause drawable. Any other
                // code leaves these views as inflated. Every branch loads the current progress and
                // then sets up listeners.
                binding.progress.visibility = View.GONE
                binding.castControllerView.setCenterVisible(true)
                binding.castControllerView.setDrawableCenter(R.drawable.video_ic_cast_play)
                updateProgress(requireAssistPlay().getDuration(), requireAssistPlay().getCurrentPosition())
                setupListeners()
                return
            }

            1 -> {
                binding.progress.visibility = View.VISIBLE
                binding.castControllerView.setCenterVisible(false)
                updateProgress(requireAssistPlay().getDuration(), requireAssistPlay().getCurrentPosition())
                setupListeners()
                return
            }

            4 -> {
                binding.progress.visibility = View.GONE
                binding.castControllerView.setCenterVisible(true)
                binding.castControllerView.setDrawableCenter(R.drawable.video_ic_cast_pause)
                updateProgress(requireAssistPlay().getDuration(), requireAssistPlay().getCurrentPosition())
                setupListeners()
                return
            }
            else -> {
                updateProgress(requireAssistPlay().getDuration(), requireAssistPlay().getCurrentPosition())
                setupListeners()
            }
        }
    }

    override fun createView(context: Context): View {
        // Inflated through ViewFactory keyed by the class's simple name. binding is assigned here,
        // so this must run before onAttach or any event that touches views.
        val inflate = ViewFactory.inflate(
            context,
            this::class.java.simpleName,
            R.layout.dialog_cast_controller,
            null
        )
        binding = DialogCastControllerBinding.bind(inflate)
        return inflate
    }

    companion object
}
