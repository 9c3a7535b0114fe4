/*
 * Drives a full-screen player control layer: it shows and hides a control bar and a lock icon,
 * keeps a seek bar and two time labels in step with the player, and overlays a night-mode dimmer
 * and a screenshot flash. Visibility goes through the shared group value "controller_visibility".
 * Code writes it through saveControllerHidden or elsewhere, and onValueUpdate turns the change
 * into animations. Auto-hide runs as 4-second coroutine jobs on the view's lifecycle scope.
 * onExtensionBind must run before value updates arrive, and onAttach wires the seek bar and lock
 * tap. onExtensionUnbind undoes the listener, restores system UI and cancels both jobs. Subclasses
 * supply the views and the show/hide animators.
 */
package app.player.ad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.common2.Counter
import app.common2.ToastUtils
import app.common2.DrawableFactory
import app.common2.SystemUiHelper
import app.common2.findActivity
import app.common2.trackPlayAction
import ci.PlayerViewHost
import ci.ReceiverEventBus.ValueListener
import common.dp
import common.setOnSingleTapListener
import di.AssistPlay2
import di.AssistPlayBinder
import di.PlayerEvents
import com.dravovio.app.android.R
import li.EventBundles
import li.PlayerEventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback2.FileNameUtil
import colors.ColorHelper

abstract class BaseFullScreenController(context: Context) :
    BaseAdLayer(context),
    ValueListener,
    PlayerViewHost,
    AssistPlayBinder {
    // ------------------- override start -------------------

    override fun getTag() = "full"

    // ------------------- extra start -------------------

    /**
     * コントロールバーのエリア。
     */
    protected abstract val controlBar: View

    /**
     * 再生済み時間。
     */
    protected abstract val currentTimeView: TextView

    /**
     * 総時間。
     */
    protected abstract val totalTimeView: TextView

    /**
     * 再生進めるバー。
     */
    protected abstract val seekBar: SeekBar

    /**
     * Tapping this toggles isControlsLocked; when it is an ImageView its image swaps between the
     * locked and unlocked drawables.
     */
    protected abstract val lockView: View

    /**
     * While true, "controller_visibility" only shows or hides the lock icon and never the control
     * bar; the value is mirrored into groupValue under "locked".
     */
    protected var isControlsLocked = false

    /**
     * コントローラーを隠す動画。
     */
    protected abstract val hideAnimator: Animator

    /**
     * コントローラを現れる動画。
     */
    protected abstract val showAnimator: Animator

    /**
     * Created on first read, not at construction, and the getter never returns null. The full-size
     * translucent black overlay is added to the layer's view only when that view is a ViewGroup.
     * Being added last, it draws above children added before it.
     */
    private var maskView: View? = null
        get() {
            var mask = field
            if (mask == null) {
                mask = View(context)
                field = mask
                mask.setBackgroundColor(Color.parseColor("#99000000"))

                @Suppress("LeakingThis")
                val p = view
                if (p is ViewGroup) {
                    p.addView(
                        mask,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
            return mask
        }

    /**
     * Built the same lazy way as maskView, but it starts GONE and fully transparent so it stays
     * invisible until showScreenShot runs.
     */
    private var screenShotView: View? = null
        get() {
            var screenShot = field
            if (screenShot == null) {
                screenShot = View(context)
                field = screenShot
                screenShot.visibility = View.GONE
                screenShot.alpha = 0f
                screenShot.setBackgroundColor(Color.WHITE)

                @Suppress("LeakingThis")
                val p = view
                if (p is ViewGroup) {
                    p.addView(
                        screenShot,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
            return screenShot
        }

    /**
     * At most one job of each kind is pending, because every scheduler cancels the previous job
     * before launching a new one.
     */
    private var hideAllJob: Job? = null
    private var hideLockJob: Job? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so player timer ticks cannot
     * pull the thumb away from the user's finger.
     */
    private var isUserSeeking = false

    // Hides the controls after a delay, only while playing (or state unknown) and the control bar is shown.
    protected fun scheduleHideControls() {
        // A null state getter counts as playing, so hiding is still scheduled; only a known
        // non-playing state skips it.
        val playerStateGetter = playerStateGetter
        if (playerStateGetter != null && !playerStateGetter.isPlaying) {
            return
        }
        if (controlBar.visibility != View.VISIBLE) {
            return
        }
        hideAllJob?.cancel()
        // The result is null when the view has no lifecycle owner, and then nothing hides the
        // controls. The job does not hide views itself: it writes "controller_visibility" = false,
        // which comes back through onValueUpdate.
        hideAllJob =
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { //this:CoroutineScope
                delay(4000L)
                saveControllerHidden()
            }
    }

    // Hides the controls after a delay, unless paused while the lock icon is shown.
    private fun scheduleHideLock() {
        // Skips only when the player is not known to be playing and the lock icon is already
        // visible. For example, when paused and locked with the icon shown, the icon stays until
        // the next tap.
        if (playerStateGetter?.isPlaying != true && lockView.visibility == View.VISIBLE) {
            return
        }
        hideLockJob?.cancel()
        hideLockJob =
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { //this:CoroutineScope
                delay(4000L)
                saveControllerHidden()
            }
    }

    private var assistPlay: AssistPlay2? = null

    val assistPlay2: AssistPlay2?
        /**
         * @return may null!
         */
        get() = assistPlay

    /**
     * @return not null!
     */
    protected fun requireAssistPlay2(): AssistPlay2 {
        // Throws IllegalStateException with this message when bindAssistPlay has not supplied a
        // non-null value.
        checkNotNull(assistPlay) { "not bind a assistPlay." }
        return assistPlay!!
    }

    // ------------------- util start -------------------

    /**
     * ナイトモード。
     */
    private var nightMode: Boolean = false

    protected fun applyNightMode() {
        // Reads the current flag instead of taking it as an argument, so it reflects whatever
        // groupValue holds when "night_mode" changes. State 1 means on and 0 means off for
        // tracking.
        nightMode = groupValue.getBoolean("night_mode")
        val state: Int
        if (nightMode) {
            state = 1
            ToastUtils.showToast(context.getString(R.string.video_tip_night_mode), 0)
        } else {
            state = 0
            ToastUtils.showToast(context.getString(R.string.video_normal_mode), 0)
        }
        // The first call creates and attaches the overlay through the maskView getter.
        maskView!!.visibility = if (nightMode) View.VISIBLE else View.GONE
        trackPlayAction("type" to "video",
            "from" to "video_play",
            "act" to "night_mode",
            "state" to state.toString())
    }

    override fun bindAssistPlay(assistPlay: AssistPlay2?) {
        this.assistPlay = assistPlay
    }

    /**
     * The bar's max and progress share the duration's unit, and both labels are formatted from the
     * same two values, so the thumb and the text agree.
     */
    private fun updateProgress(duration: Int, position: Int) {
        seekBar.max = duration
        seekBar.progress = position
        currentTimeView.text = FileNameUtil.formatTime(position.toLong())
        totalTimeView.text = FileNameUtil.formatTime(duration.toLong())
    }

    /**
     * コントローラをとじる。
     */
    protected fun saveControllerHidden() {
        // Only publishes the request; the animations run in onValueUpdate through hideAll or
        // hideLockView, depending on the lock state.
        groupValue.putBoolean("controller_visibility", false)
    }

    /**
     * すべて隠す。
     */
    protected fun hideAll() {
        // Cancelling both jobs stops an already-pending timeout from writing the hidden value
        // again after this call.
        hideControlBar()
        hideLockView()
        hideAllJob?.cancel()
        hideLockJob?.cancel()
    }

    /**
     * コントローラを隠す。
     */
    protected fun hideControlBar() {
        // System UI is hidden even when the bar is already hidden; the early return only skips
        // restarting the animator.
        SystemUiHelper.setSystemUiVisibility(context.findActivity(), View.GONE)
        if (controlBar.visibility != View.VISIBLE) return
        hideAnimator.start()
    }

    /**
     * ロックアイコンを隠す。
     */
    protected fun hideLockView() {
        val view = lockView
        if (view.visibility != View.VISIBLE) return
        view
            .animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * コントロールバーを表示。
     */
    protected fun showControlBar() {
        // System UI is shown unconditionally, matching hideControlBar; the bar animation is
        // skipped when it is already visible.
        SystemUiHelper.setSystemUiVisibility(context.findActivity(), View.VISIBLE)
        if (controlBar.visibility == View.VISIBLE) return

        // Resetting alpha to 0 makes showAnimator start from fully transparent rather than from
        // any leftover alpha.
        controlBar.alpha = 0f
        showAnimator.start()
    }

    /**
     * ロックアイコンを表示。
     */
    protected fun showLockView() {
        val view = lockView
        if (view.visibility == View.VISIBLE) return
        // Visibility switches to VISIBLE at animation start, so the 300 ms fade from alpha 0 to 1
        // is actually drawn.
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
            .start()
    }

    /**
     * スクリーンショットのエフェクト
     */
    private fun showScreenShot() {
        // The 500 ms ObjectAnimator drives alpha 0, then 0.6, then 0 with a fast-out-slow-in
        // curve. On end it sets the overlay back to GONE, so it never blocks touches afterwards.
        val view = screenShotView!!
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.animate().setDuration(300).alpha(1f).start()
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 0.6f, 0f)
        animator.duration = 500
        animator.interpolator = FastOutSlowInInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        animator.start()
    }

    @CallSuper
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEventListener.EVENT_VIDEO_INFO_READY -> {
                // Position comes from saved history, defaulting to 0 when absent, so playback that
                // resumes midway starts the bar at the saved point. Long values are truncated with
                // toInt.
                val duration = playerStateGetter!!.videoInfo!!.videoInfo.durationTime.toInt()
                val current =
                    playerStateGetter!!.videoInfo!!.videoInfo.historyInfo?.currentPos ?: 0L
                updateProgress(duration, current.toInt())
            }

            PlayerEventListener.EVENT_PLAY_RECORD -> {
                val videoInfo = playerStateGetter!!.videoInfo?.videoInfo ?: return
                // A zero duration only resets the thumb; max and both labels keep their previous
                // values.
                if (videoInfo.durationTime == 0L) {
                    seekBar.progress = 0
                } else {
                    val duration = videoInfo.durationTime.toInt()
                    val current =
                        videoInfo.historyInfo?.currentPos ?: 0L
                    updateProgress(duration, current.toInt())
                }
            }

            PlayerEventListener.EVENT_PAUSE -> {
                // Cancelling here keeps controls visible while paused; scheduleHideControls also
                // refuses to schedule while not playing.
                hideAllJob?.cancel()
            }
            else -> {}
        }
    }

    // ------------------- player start -------------------

    @CallSuper
    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        if (eventCode == PlayerEvents.EVENT_SCREENSHOT) {
            showScreenShot()
        }
        // The screenshot flash is purely visual; the returned bundle is whatever the base class
        // produces.
        return super.onPrivateEvent(eventCode, bundle)
    }

    @CallSuper
    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode == PlayerEvents.EVENT_SEEK_PROGRESS_UPDATE) {
            // 外部から seekBar の進度手動更新
            seekBar.progress = bundle!!.getInt("int_data")
            scheduleHideControls()
        }
    }

    @CallSuper
    override fun onTimerUpdate(current: Int, duration: Int, bufferPercentage: Int) {
        if (isUserSeeking) return
        seekBar.max = duration
        seekBar.progress = current
    }

    // ------------------- lifecycle start -------------------

    @CallSuper
    override fun onExtensionBind() {
        // Registration is what makes onValueUpdate fire; it must be balanced by the unregister in
        // onExtensionUnbind.
        groupValue.registerValueListener(this)
    }

    @CallSuper
    override fun onAttach() {
        super.onAttach()
        // Requires video info to be loaded before attach; a null getter or null info throws here.
        val duration = playerStateGetter!!.videoInfo!!.videoInfo.durationTime.toInt()
        val current =
            playerStateGetter!!.videoInfo!!.videoInfo.historyInfo?.currentPos ?: 0L
        updateProgress(duration, current.toInt())

        val bar = seekBar
        // The 30 dp height is applied only on API 23 and above; older versions keep the layout's
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bar.layoutParams.height = 30.dp()
            bar.requestLayout()
        }

        bar.progressDrawable =
            DrawableFactory.createProgressDrawable(0x66ffffff,
                0,
                -0x66000001,
                0,
                ColorHelper.getColor(context, R.color.player_ui_colorAccent),
                0)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var isTracking = false

            // Preview events fire only for user drags between start and stop tracking, while the
            // time label follows every progress change, including programmatic ones.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isTracking) {
                    notifyReceiverPrivateEvent("seek_preview",
                        PlayerEvents.EVENT_SEEK_PREVIEW_UPDATE,
                        EventBundles.obtain().apply {
                            putInt("int_data", progress)
                        })
                }
                currentTimeView.text = FileNameUtil.formatTime(progress.toLong())
            }

            // Stops auto-hide during the drag, and flags seeking so onTimerUpdate leaves the bar
            // alone.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                hideAllJob?.cancel()
                isTracking = true
                isUserSeeking = true
                this@BaseFullScreenController.onPlayerReset()
            }

            // Ends the preview, then re-arms auto-hide, then hands the chosen position to
            // onPlayerReady in "int_data" after onPlayerPaused.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTracking = false
                isUserSeeking = false
                notifyReceiverPrivateEvent("seek_preview",
                    PlayerEvents.EVENT_SEEK_PREVIEW_END, null)

                scheduleHideControls()
                this@BaseFullScreenController.onPlayerPaused()
                this@BaseFullScreenController.onPlayerReady(EventBundles.obtain().apply {
                    putInt("int_data", seekBar.progress)
                })
            }
        })

        // Setup lock controls view
        val lockButton = lockView
        lockButton.setOnSingleTapListener {
            // Each tap flips the lock. The count is incremented and tracked as state "2" for
            // locked or "1" for unlocked.
            isControlsLocked = !isControlsLocked
            Counter.increment("lock_count")

            groupValue.putBoolean("locked", isControlsLocked)
            it.isSelected = isControlsLocked
            val state: String
            if (isControlsLocked) {
                state = "2"
                if (lockButton is ImageView) {
                    lockButton.setImageResource(R.drawable.video_ic_playing_locked)
                }
                // Locking cancels the bar's timer and hides it, then schedules hiding of the lock
                // icon alone; unlocking restores the bar and its normal timer.
                hideAllJob?.cancel()
                hideControlBar()
                scheduleHideLock()
            } else {
                state = "1"
                if (lockButton is ImageView) {
                    lockButton.setImageResource(R.drawable.video_ic_playing_unlock)
                }
                showControlBar()
                scheduleHideControls()
            }
            trackPlayAction("type" to "video",
                "from" to "video_play",
                "act" to "lock",
                "state" to state)
        }
    }

    @CallSuper
    override fun onExtensionUnbind() {
        groupValue.unregisterValueListener(this)
        // Restores system bars on unbind so the activity is not left with them hidden by
        // hideControlBar.
        SystemUiHelper.setSystemUiVisibility(context.findActivity(), View.VISIBLE)
        hideAllJob?.cancel()
        hideLockJob?.cancel()
    }

    @CallSuper
    override fun onValueUpdate(key: String, value: Any?) {
        // When unlocked, true shows both the bar and the lock icon, and false hides both and
        // cancels their timers.
        if (key == "controller_visibility") {
            if (isControlsLocked) {
                if (value == true) {
                    showLockView()
                    scheduleHideLock()
                } else {
                    hideLockView()
                }
            } else {
                if (value == true) {
                    showControlBar()
                    showLockView()

                    scheduleHideControls()
                } else {
                    hideAll()
                }
            }
        } else if (key == "night_mode") {
            applyNightMode()
        }
    }
}
