/*
 * Turns touch gestures on the player surface into player events and short-lived overlays. Double
 * taps on the outer thirds add up ten-second seeks shown with ripple animations. A long press
 * plays at 2x until the touch ends, horizontal scrolls drive a seek preview, vertical scrolls send
 * volume or brightness changes, and pinches send scale factors. Gesture state is armed in onDown,
 * fixed by the first onScroll and settled in onTouchEnd, which also runs on an EVENT_GESTURE_END
 * player event. Volume and brightness readouts come back as private events and hide themselves
 * after a second, while the lock, disable and float-mode flags are read from groupValue.
 */
package app.player.ad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import ci.PlayerStateListener
import ci.ReceiverEventBus
import com.dravovio.app.android.R
import com.player.ui.databinding.LayoutControllerGuestureBinding
import com.player.ui.databinding.LayoutPressSpeedPlayBinding
import com.player.ui.databinding.PlayerUiLayoutFastWardClickBinding
import com.player.ui.databinding.PlayerUiLayoutVolumeBrightnessBinding
import app.common2.DrawableFactory
import app.common2.ViewFactory
import app.common2.dpToPx
import app.common2.isRtl
import app.common2.trackPlayAction
import device.DeviceUtils
import gesture.GestureCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.proxy.PlayerFeatureHost
import app.util.PLog
import colors.ColorHelper
import service.ServiceLocator
import li.EventBundles
import li.PlayerEventListener
import di.PlayerEvents
import kotlin.math.abs

/**
 * The gesture flags below are shared by all the callbacks, so they rely on each touch arriving as
 * onDown, then any onScroll calls, then onTouchEnd.
 */
class GestureController(context: Context) : BaseAdLayer(context),
    GestureCallback,
    ReceiverEventBus.ValueListener,
    PlayerStateListener {
    //双击快进快退
    private var fastWardBinding: PlayerUiLayoutFastWardClickBinding? = null

    //长按加速
    private var pressSpeedBinding: LayoutPressSpeedPlayBinding? = null

    //音量亮度进度
    private var volumeBrightnessBinding: PlayerUiLayoutVolumeBrightnessBinding? = null
    /**
     * MainScope runs on the main dispatcher, so the delayed hide job can touch views directly.
     */
    private val mainScope by lazy {
        MainScope()
    }

    /**
     * Set in createView, so no other method may run before the view has been created.
     */
    private lateinit var binding: LayoutControllerGuestureBinding

    override fun createView(context: Context): View {
        val tag = GestureController::class.java.simpleName
        val inflateView = ViewFactory.inflate(
            context,
            tag,
            R.layout.layout_controller_guesture,
            null
        )
        this.binding = LayoutControllerGuestureBinding.bind(inflateView)
        return inflateView
    }

    /**
     * Holds only the most recent hide timer, so each new readout pushes the hide back instead of
     * stacking timers.
     */
    private var delayHideJob: Job? = null

    //是否点的浮窗
    private var isFloatMode: Boolean = false

    override fun filterKeys(): Array<String> {
        return arrayOf(
            "type"
        )
    }

    /**
     * 是否长按加速了
     */
    private var isPressSpeeding = false
    /**
     * A ViewStub can be inflated only once, so these flags guard the three lazy inflations and
     * tell the hide path whether a binding exists yet.
     */
    private var pressSpeedInflated = false
    private var volumeBrightnessInflated = false
    private var fastWardInflated = false

    //长按加速前的速率
    private var pressSpeedOriginal = -1.0F

    //长按开始的时间
    private var pressStartTime = -1L

    /*延迟信息自动隐藏*/
    fun delayHide() {
        //1.自动隐藏协程是否存在
        delayHideJob?.cancel()
        // The one-second delay starts again on every call, so a continuous volume or brightness
        // drag keeps the readout on screen until the finger stops sending changes.
        delayHideJob = getScope().launch {
            delay(1000)
            hideVolumeBrightness()
        }
    }

    override fun getTag(): String = "gesture"
    /**
     * Set true by onDown and cleared by the first onScroll, so the scroll direction and screen
     * half are decided once per touch.
     */
    private var gestureStarted: Boolean = false
    private var isHorizontalScroll: Boolean = false//横向滑动
    /**
     * Chosen when a vertical scroll starts right of the screen centre; a start exactly on the
     * centre sets neither this flag nor the brightness flag.
     */
    private var isVolumeGesture: Boolean = false//右半屏滑动
    private var isBrightnessGesture: Boolean = false//左半屏滑动


    fun isGestureDisabled(): Boolean {
        return groupValue.getBoolean("gesture_disable")
    }

    fun getScope(): CoroutineScope {
        return mainScope
    }

    /**
     * 隐藏音量\亮度信息
     */
    private fun hideVolumeBrightness() {
        if (volumeBrightnessInflated) {
            // Fades over 450 ms; the end listener then removes itself, hides the view and restores
            // full alpha so the next readout starts opaque.
            volumeBrightnessBinding!!.clVolumeBrightness.animate().alpha(0F).setDuration(450)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        volumeBrightnessBinding!!.clVolumeBrightness.animate().setListener(null)
                        volumeBrightnessBinding!!.clVolumeBrightness.visibility = View.GONE
                        volumeBrightnessBinding!!.clVolumeBrightness.alpha = 1.0f
                    }
                }).start()
        }
    }

    /**
     * -1 means no double-tap run is active; otherwise it is the signed sum in milliseconds,
     * negative for rewind.
     */
    private var seekOffset = -1 //双击累计的跳转毫秒数
    fun inflateFastWard() {
        if (!fastWardInflated) {
            // ViewStub calls its inflate listener before inflate() returns, which is why the
            // binding can be dereferenced right after the call.
            binding.viewStubFastWardClick.setOnInflateListener { _, inflated ->
                fastWardBinding = PlayerUiLayoutFastWardClickBinding.bind(inflated)
            }
            binding.viewStubFastWardClick.inflate()
            // The spacer is a third of the screen wide, matching the thirds onDoubleTap uses to
            // tell side taps from centre taps.
            fastWardBinding!!.space.layoutParams.width = DeviceUtils.getScreenWidth(getContext()) / 3
            fastWardBinding!!.space.requestLayout()
            fastWardInflated = true
        }
    }

    fun inflatePressSpeed() {
        if (!pressSpeedInflated) {
            binding.viewStubPressSpeedView.setOnInflateListener { _, inflated ->
                pressSpeedBinding = LayoutPressSpeedPlayBinding.bind(inflated)
            }
            // As with the other stubs, the listener fills pressSpeedBinding during this call,
            // before requestApplyInsets uses it.
            binding.viewStubPressSpeedView.inflate()
            // 请求重新分发窗口边衬区
            ViewCompat.requestApplyInsets(pressSpeedBinding!!.layoutPressPlay)
            pressSpeedInflated = true
        }
    }

    fun showVolumeBrightnessInflate() {
        if (!volumeBrightnessInflated) {
            binding.viewStubVolumeBrightness.setOnInflateListener { _, inflated ->
                volumeBrightnessBinding = PlayerUiLayoutVolumeBrightnessBinding.bind(inflated)
                // The rounded background is built once, at inflation, and is reused for both the
                // volume and the brightness readout.
                volumeBrightnessBinding!!.clVolumeBrightness.background =
                    DrawableFactory.INSTANCE.createCornerDrawable(
                        (getContext().resources.getColor(
                            R.color.player_bg_65
                        )),
                        dpToPx(8)
                    )
            }
            binding.viewStubVolumeBrightness.inflate()
            volumeBrightnessInflated = true
        }
    }

    /**
     * The last clamped scroll-seek position, in milliseconds; onTouchEnd applies it only while
     * isSeekPreviewing is true.
     */
    private var seekTarget = -1
    /**
     * The ripple end callbacks are cleared so that a ripple ending later issues no seek for a
     * layer that is no longer bound.
     */
    override fun onExtensionUnbind() {
        delayHideJob?.cancel()
        binding.playerFastBackwardRipple.onAnimEndCallback = null
        binding.playerFastForwardRipple.onAnimEndCallback = null
        binding.playerFastBackwardRipple.anim.cancel()
        binding.playerFastForwardRipple.anim.cancel()
    }

    @SuppressLint("SetTextI18n")
    override fun onDoubleTap(event: MotionEvent) {
        // A locked or disabled player ignores double taps entirely, including the float-mode
        // command below.
        if (isLocked() || isGestureDisabled()) return
        // In float mode the tap is not split into zones; it is forwarded as a "double_click"
        // command and nothing else happens.
        if (isFloatMode) {
            trackPlayAction(
                "type" to "video",
                "act" to "double_click",
                "from" to "float_play"
            )
            notifyReceiverEvent(
                PlayerEvents.EVENT_COMMAND,
                EventBundles.obtain()
                    .apply {
                        putString("string_data", "double_click")
                    }
            )
            return
        }
        val screenWidth = DeviceUtils.getScreenWidth(getContext())
        // Splits the screen into thirds: with a 1080 px width, x < 360 is the left zone, x > 720
        // the right zone, and anything in between the centre.
        val vertWidth = screenWidth / 3
        val eventX = event.x
        var extra = "2"
        // In RTL layouts the left zone fast-forwards and the right zone rewinds, mirroring the LTR
        // mapping; the tracked state is 1, 2 or 3 for left, centre or right.
        if (eventX < vertWidth) {
            extra= "1"
            if (isRtl(getContext())) {
                fastForward()
            } else {
                rewind()
            }
        } else if (eventX > vertWidth * 2) {
            extra = "3"
            if (isRtl(getContext())) {
                rewind()
            } else {
                fastForward()
            }
        } else {
            // A centre tap marks user_pause and calls onBufferingStart when playing, otherwise
            // onPlayerStopped, passing null in both cases.
            if (playerStateGetter!!.isPlaying()) {
                groupValue.putBoolean("user_pause", true)
                onBufferingStart(null)
            } else {
                onPlayerStopped(null)
            }
        }
        trackPlayAction(
            "type" to "video",
            "from" to "video_play",
            "act" to "double_click",
            "state" to extra
        )
    }

    @SuppressLint("SetTextI18n")
    fun rewind() {
        inflateFastWard()
        // A rewind tap cuts short any forward ripple still running, so only one direction's ripple
        // is visible at a time.
        if (binding.playerFastForwardRipple.anim.isRunning()) {
            binding.playerFastForwardRipple.anim.cancel()
            binding.playerFastForwardRipple.visibility = View.GONE
        }
        fastWardBinding!!.playerFastWardClickLayout.visibility = View.VISIBLE
        fastWardBinding!!.playerFastForwardClickLayout.visibility = View.GONE

        binding.playerFastBackwardRipple.visibility = View.VISIBLE
        fastWardBinding!!.playerFastBackwardClickLayout.visibility = View.VISIBLE
        fastWardBinding!!.fwvStart.arrowAnimator.start()
        // A tap while the backward ripple is still running counts as a consecutive tap: the ripple
        // restarts and another 10 s is subtracted, so three quick taps give -30000.
        if (binding.playerFastBackwardRipple.anim.isRunning()) { //连续点
            binding.playerFastBackwardRipple.anim.cancel()
            binding.playerFastBackwardRipple.anim.start()
            seekOffset -= 10000
        } else {
            // A fresh run starts at -10 s and fires the ripple from the left edge (the right edge
            // in RTL), vertically centred on the view.
            seekOffset = -10000
            binding.playerFastBackwardRipple.startRipple(
                if (isRtl(getContext())) this.view.width.toFloat() else 0.0f,
                this.view.height / 2.0f
            )
            // Runs once the ripple finishes and seeks by the whole sum at once. For example, at
            // position 25000 with seekOffset -30000 the target is -5000, which is raised to 0. It
            // then resets seekOffset to -1.
            binding.playerFastBackwardRipple.onAnimEndCallback = {
                val seekPosition = (playerStateGetter!!.getCurrentPosition() + seekOffset).coerceAtLeast(0)
                val extras = EventBundles.obtain()
                extras.putInt("int_data", seekPosition)
                onPlayerReady(extras)
                this.fastWardBinding!!.playerFastWardClickLayout.visibility = View.GONE
                this.fastWardBinding!!.playerFastBackwardClickLayout.visibility = View.GONE
                seekOffset = -1
            }
        }
        //每个事件都加入向后跳10秒
        fastWardBinding!!.playerFastBackwardTx.text = "${seekOffset / 1000}s"

    }

    @SuppressLint("SetTextI18n")
    fun fastForward() {
        inflateFastWard()
        // Mirror of rewind: a running backward ripple is stopped so that forward and backward runs
        // do not mix.
        if (binding.playerFastBackwardRipple.anim.isRunning()) {
            binding.playerFastBackwardRipple.anim.cancel()
            binding.playerFastBackwardRipple.visibility = View.GONE
        }
        fastWardBinding!!.playerFastWardClickLayout.visibility = View.VISIBLE
        fastWardBinding!!.playerFastForwardClickLayout.visibility = View.VISIBLE
        fastWardBinding!!.fwvEnd.arrowAnimator.start()
        binding.playerFastForwardRipple.visibility = View.VISIBLE
        fastWardBinding!!.playerFastBackwardClickLayout.visibility = View.GONE
        // Each tap landing while the forward ripple runs adds 10 s and restarts the ripple instead
        // of seeking straight away.
        if (binding.playerFastForwardRipple.anim.isRunning()) { //连续点
            binding.playerFastForwardRipple.anim.cancel()
            binding.playerFastForwardRipple.anim.start()
            seekOffset += 10000
        } else {
            seekOffset = 10000
            binding.playerFastForwardRipple.startRipple(
                if (isRtl(getContext())) 0.0f else this.view.width.toFloat(),
                this.view.height / 2.0f
            )
            // Clamped to one second before the end. With duration 60000, position 55000 and
            // seekOffset 20000, the target 75000 becomes 59000 and the label reads +20s.
            binding.playerFastForwardRipple.onAnimEndCallback = {
                val seekPosition =
                    (playerStateGetter!!.getCurrentPosition() + seekOffset).coerceAtMost(
                        playerStateGetter!!.getDuration() - 1000
                    )
                val extras = EventBundles.obtain()
                extras.putInt("int_data", seekPosition)
                onPlayerReady(extras)
                this.fastWardBinding!!.playerFastWardClickLayout.visibility = View.GONE
                this.fastWardBinding!!.playerFastForwardClickLayout.visibility = View.GONE
                seekOffset = -1
            }
        }
        //每个事件都加入向前跳10秒
        fastWardBinding!!.playerFastForwardTx.text = "+" + seekOffset / 1000 + "s"
    }


    /**
     * Clears any leftover preview flag and arms gestureStarted so the next onScroll picks a fresh
     * direction.
     */
    override fun onDown(event: MotionEvent) {
        isSeekPreviewing = false
        gestureStarted = true

    }

    @SuppressLint("SetTextI18n")
    override fun onLongPress(event: MotionEvent) {
        if (isLocked() || isGestureDisabled()) return
        // Only works when speed changes are allowed and the current speed is below 2.0, so a press
        // at 2x or faster does nothing.
        val canSetSpeed = groupValue.getBoolean("can_set_speed")
        val currSpeed = groupValue.getFloat("speed")
        if (canSetSpeed && currSpeed < 2.0F) { //在可以设置视频倍速情况下才能盖层
            // When the feature host asks for the download tip, the press is dropped before any
            // speed change or state is recorded.
            if (ServiceLocator.get(PlayerFeatureHost::class.java)?.shouldShowDownloadTip(playerStateGetter!!.getVideoInfo()!!) == true){
                return
            }
            isPressSpeeding = true
            //补充按住视频加速埋点
            pressStartTime = System.currentTimeMillis()
            // The speed before the press is kept so that onTouchEnd can send it back and restore
            // it.
            pressSpeedOriginal = groupValue.getFloat("speed")
            notifyReceiverPrivateEvent(
                "player_vm",
                PlayerEvents.EVENT_SPEED,
                EventBundles.obtain().apply {
                    putFloat("float_data", 2.0F)
                    putBoolean("bool_data", true)
                }
            )
            inflatePressSpeed()
            pressSpeedBinding!!.layoutPressPlay.visibility = View.VISIBLE
            pressSpeedBinding!!.tvSpeedTextToast.text =
                "${2.0F}x ${getContext().getText(R.string.speed_playing)}"
            vibrate()
            // Hides the controller so that only the 2x toast shows while the speed-up lasts.
            groupValue.putBoolean("controller_visibility", false)
        }

    }

    /**
     * Sends the percent to brightness_vm or volume_vm depending on layout direction, and always in
     * the int_data key.
     */
    fun adjustVolume(percent: Int) {
        if (isRtl(getContext())) {
            notifyReceiverPrivateEvent(
                "volume_vm",
                PlayerEvents.EVENT_VOLUME_START,
                EventBundles.obtain().apply {
                    putInt("int_data", percent)
                }
            )
        } else {
            notifyReceiverPrivateEvent(
                "brightness_vm",
                PlayerEvents.EVENT_BRIGHTNESS_CHANGE,
                EventBundles.obtain().apply {
                    putInt("int_data", percent)
                }
            )
        }
    }

    fun adjustBrightness(percent: Int) {
        if (isRtl(getContext())) {
            notifyReceiverPrivateEvent(
                "brightness_vm",
                PlayerEvents.EVENT_BRIGHTNESS_CHANGE,
                EventBundles.obtain().apply {
                    putInt("int_data", percent)
                }
            )
        } else {
            notifyReceiverPrivateEvent(
                "volume_vm",
                PlayerEvents.EVENT_VOLUME_START,
                EventBundles.obtain().apply {
                    putInt("int_data", percent)
                }
            )
        }
    }

    /**
     * Distances are measured from the touch-down point e1, so the percent and the seek factor are
     * totals since the touch began, not per-event deltas.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        // A scroll whose down event was not seen has no start point, so it moves nothing.
        if (e1 == null || isLocked() || isGestureDisabled()) return
        val width = DeviceUtils.getScreenWidth(getContext())
        val height = DeviceUtils.getScreenHeight(getContext())
        val oldX = e1.x
        val verDistance = e1.y - e2.y
        val horDistance = oldX - e2.x
        if (gestureStarted) {
            // The axis comes from the first scroll event's deltas only, and ties count as
            // horizontal; for example dx=5, dy=5 gives a horizontal seek.
            this.isHorizontalScroll = abs(distanceX) >= abs(distanceY)
            this.isVolumeGesture = !isHorizontalScroll && (oldX > (width * 0.5f))
            this.isBrightnessGesture = !isHorizontalScroll && (oldX < (width * 0.5f))
            gestureStarted = false
        }
        if (isHorizontalScroll) { //事件快进
            // horDistance is oldX minus the current x, so dragging right gives a positive factor;
            // a 250 px drag on a 1000 px wide screen gives 0.25.
            seekByScroll(-horDistance / width)
        } else {
            //屏幕的改变不管理
            if (abs(verDistance) > height) return
            //修改上下滑动
            if (isVolumeGesture) {
                // verDistance is positive when the finger moves up. On a 2000 px tall screen, a
                // 500 px upward drag sends 25 and a 500 px downward drag sends -25.
                adjustBrightness((verDistance / height * 100).toInt())
            } else {
                adjustVolume((verDistance / height * 100).toInt())
            }
        }
    }

    /**
     * 刷新UI
     */
    fun seekByScroll(offsetFactor: Float) {
        // Streams with no positive duration cannot be previewed, so the scroll is ignored and
        // isSeekPreviewing stays false.
        if (playerStateGetter!!.getDuration() <= 0) return
        isSeekPreviewing = true
        onPlayerReset()
        //根据偏移比例计算出偏移后的播放位置
        val currPosition = playerStateGetter!!.getCurrentPosition()
        val duration = playerStateGetter!!.getDuration()
        // The full screen width spans at most two minutes. With a 600000 ms video and a factor of
        // 0.25 the offset is 30000 ms, added to the current position (subtracted in RTL).
        val maxOffset = duration.coerceAtMost(120000)
        val offset = (maxOffset * offsetFactor)
        seekTarget = (if (isRtl(getContext())) (currPosition - offset) else (currPosition + offset)).toInt()
        // Keeps the target within [0, duration], so onTouchEnd's check that seekTarget >= 0 always
        // passes once a preview has run.
        if (seekTarget > duration) {
            seekTarget = duration
        } else if (seekTarget <= 0) {
            seekTarget = 0
        }
        notifyReceiverPrivateEvent(
            "seek_preview", PlayerEvents.EVENT_SEEK_PREVIEW_UPDATE, EventBundles.obtain().apply {
                putInt("int_data", seekTarget)
            })
        notifyReceiverEvent(
            PlayerEvents.EVENT_SEEK_PROGRESS_UPDATE, EventBundles.obtain().apply {
                putInt("int_data", seekTarget)
            })
    }

    override fun onScale(detector: ScaleGestureDetector) {
        if (isLocked() || isGestureDisabled()) return
        notifyReceiverPrivateEvent(
            "player_vm",
            PlayerEvents.EVENT_SCALE_VIDEO,
            EventBundles.obtain().apply {
                // The factor is sent as a change relative to no scaling: 1.05 becomes 0.05 and 0.9
                // becomes -0.1.
                putFloat("float_data", detector.getScaleFactor() - 1)
            }
        )
        PLog.verbose("GestureController", "onScale:${detector.getScaleFactor()} ")
    }

    override fun onScaleBegin(detector: ScaleGestureDetector) {
        if (isLocked() || isGestureDisabled()) return
        PLog.verbose("GestureController", "onScaleBegin:${detector}")
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (isLocked() || isGestureDisabled()) return
        trackPlayAction(
            "type" to "video",
            "from" to "video_play",
            "act" to "zoom"
        )
        PLog.verbose("GestureController", "onScaleEnd:${detector}")
    }

    /**
     * Not blocked by the lock, only by gesture_disable, so a single tap still toggles the
     * controller while the player is locked.
     */
    override fun onSingleTapConfirmed(event: MotionEvent) {
        if (isGestureDisabled()) return
        groupValue.putBoolean(
            "controller_visibility",
            !groupValue.getBoolean("controller_visibility")
        )
    }

    override fun onTouchEnd() {
        // Commits the previewed position only when a horizontal scroll really ran in this touch,
        // then ends the preview session.
        if (seekTarget >= 0 && isSeekPreviewing) {
            onPlayerReady(EventBundles.obtain().apply {
                putInt("int_data", seekTarget)
            })
            seekTarget = 0
            isSeekPreviewing = false
            onPlayerPaused()
            notifyReceiverPrivateEvent(
                "seek_preview",
                PlayerEvents.EVENT_SEEK_PREVIEW_END, null
            )
        }
        // The volume and brightness flags are cleared here after their end events, so each
        // vertical drag sends exactly one end event and one tracking event.
        if (isVolumeGesture) {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "GesVol"
            )
            notifyReceiverPrivateEvent(
                "volume_vm", PlayerEvents.EVENT_VOLUME_END, null
            )
            isVolumeGesture = false
        }
        if (isBrightnessGesture) {

            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "GesBri"
            )
            notifyReceiverPrivateEvent(
                "brightness_vm", PlayerEvents.EVENT_BRIGHTNESS_END, null
            )
            isBrightnessGesture = false
        }
        // wait_time is the press duration in milliseconds; afterwards the saved speed is sent back
        // and both saved values return to their -1 markers.
        if (isPressSpeeding) {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "press_doublespeed",
                "wait_time" to (System.currentTimeMillis() - pressStartTime).toString()
            )
            notifyReceiverPrivateEvent(
                "player_vm",
                PlayerEvents.EVENT_SPEED,
                EventBundles.obtain().apply {
                    putFloat("float_data", pressSpeedOriginal)
                    putBoolean("bool_data", true)
                }
            )
            pressSpeedOriginal = -1.0f
            pressStartTime = -1L
            isPressSpeeding = false

            // The safe call matters because the speed-up layout may never have been inflated.
            pressSpeedBinding?.layoutPressPlay?.visibility = View.GONE
        }

    }


    /*长按加速时震动反馈*/
    private fun vibrate() {
        val vibrator = getContext().getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        // VibrationEffect exists from API 26; older devices use the duration-only vibrate call
        // with the same 80 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //参1 ： 震动时间  参2：振幅控制
            val vibrate = VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(vibrate)
        } else {
            vibrator.vibrate(80)
        }
    }

    private var isSeekPreviewing = false
    /**
     * Lets the player signal the end of a gesture, which runs the same cleanup as a finished
     * touch.
     */
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode == PlayerEventListener.EVENT_GESTURE_END) {
            onTouchEnd()
        }
    }

    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        // Volume arrives as a float and brightness as an int; in both cases the bundle must be
        // non-null.
        if (eventCode == PlayerEvents.EVENT_VOLUME_CHANGED) {
            showVolume(
                bundle!!.getFloat("float_data")
            )
        } else if (eventCode == PlayerEvents.EVENT_BRIGHTNESS_CHANGED) {
            showBrightness(
                (bundle!!.getInt("int_data"))
            )
        }
        return super.onPrivateEvent(eventCode, bundle)
    }

    /*显示当前亮度信息*/
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    fun showBrightness(percent: Int) {
        // Brightness is capped at 100 with no enhanced range. The panel is anchored toward the
        // start side by a marginEnd of 40% of the screen width.
        showVolumeBrightnessInflate()
        var localPercent = percent
        if (localPercent > 100) localPercent = 100
        volumeBrightnessBinding!!.clVolumeBrightness.alpha = 1.0f
        volumeBrightnessBinding!!.clVolumeBrightness.visibility = View.VISIBLE
        // 修改锚点位置
        val lp = volumeBrightnessBinding!!.clVolumeBrightness.layoutParams as ViewGroup.MarginLayoutParams
        lp.marginEnd = (DeviceUtils.getScreenWidth(getContext()) * 0.4).toInt()
        lp.marginStart = 0
        volumeBrightnessBinding!!.clVolumeBrightness.layoutParams = lp
        volumeBrightnessBinding!!.pbVolumeBrightness.progressDrawable =
            getContext().resources.getDrawable(R.drawable.volume_brightness_normol)
        volumeBrightnessBinding!!.ivVolumeBrightness.setImageResource(
            R.drawable.player_ic_light
        )
        volumeBrightnessBinding!!.pbVolumeBrightness.progress = localPercent
        delayHide()
    }

    /*显示当前音量信息*/
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    fun showVolume(volume: Float) {
        showVolumeBrightnessInflate()
        volumeBrightnessBinding!!.clVolumeBrightness.visibility = View.VISIBLE
        volumeBrightnessBinding!!.clVolumeBrightness.alpha = 1.0f
        // 修改锚点位置
        val lp = volumeBrightnessBinding!!.clVolumeBrightness.layoutParams as ViewGroup.MarginLayoutParams
        // The volume panel sits toward the end side, mirroring the brightness panel's margins.
        lp.marginStart = (DeviceUtils.getScreenWidth(getContext()) * 0.4).toInt()
        lp.marginEnd = 0
        volumeBrightnessBinding!!.clVolumeBrightness.layoutParams = lp
        // Volume is scaled down by ten. For example, 800 gives 80% on the normal bar, while 1500
        // gives 150, shown as 50 on the enhancer bar.
        val percent = (volume / 10).toInt()
        volumeBrightnessBinding!!.ivVolumeBrightness.setImageResource(
            R.drawable.player_ic_volume
        )
        volumeBrightnessBinding!!.pbVolumeBrightness.progress = if (percent > 100) percent - 100 else percent
        //设置增强音量的
        if (percent > 100) {
            val progressDrawable =
                (getContext().resources.getDrawable(R.drawable.volume_enhancer)) as LayerDrawable
            // Tinting the enhancer's progress layer relies on API 23 features; on older devices
            // the drawable keeps its default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (((progressDrawable.findDrawableByLayerId(android.R.id.progress)) as ClipDrawable).drawable as GradientDrawable).setColor(
                    ColorHelper.getColor(getContext(), R.color.player_ui_colorPrimary)
                )
            }
            volumeBrightnessBinding!!.pbVolumeBrightness.progressDrawable = progressDrawable

        } else volumeBrightnessBinding!!.pbVolumeBrightness.progressDrawable =
            getContext().resources.getDrawable(R.drawable.volume_brightness_normol)
        delayHide()
    }

    private fun isLocked(): Boolean {
        return groupValue.getBoolean("locked")
    }

    /**
     * Only the "type" key matters here; a value of 1 turns on float mode, which changes how double
     * taps are handled.
     */
    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "type") isFloatMode = (value == 1)
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        // Reads the current type at bind time, because the listener registered next reports only
        // later changes.
        isFloatMode = groupValue.getInt("type") == 1
        groupValue.registerValueListener(this)
    }

    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        groupValue.unregisterValueListener(this)
    }

    companion object

}
