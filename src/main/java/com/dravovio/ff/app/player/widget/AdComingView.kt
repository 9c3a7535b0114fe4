/*
 * Rounded badge that slides in from the end edge of a FrameLayout, counts seconds down, then hides
 * itself and calls onCountDownFinish. show measures the view, attaches it, sets the starting text
 * and runs an overshoot slide, and the timer starts only when that slide ends. counting and
 * secondsLeft outlive a detach: onDetachedFromWindow cancels both the slide and the timer, and
 * onAttachedToWindow starts a new timer from the seconds left.
 */
package com.dravovio.ff.app.player.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.DimenRes

import by.kirich1409.viewbindingdelegate.viewBinding

import com.dravovio.app.android.R
import com.player.ui.databinding.PlayerUiAdComingBinding

import app.common2.DrawableFactory
import device.DeviceUtils

class AdComingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding by viewBinding(PlayerUiAdComingBinding::bind)
    private var countDownTimer: CountDownTimer? = null
    /**
     * Seconds shown in the label; kept across a detach so a restarted timer goes on from here.
     */
    private var secondsLeft: Int = 0
    /**
     * True from show until the timer finishes; onAttachedToWindow checks it to decide whether to
     * resume.
     */
    private var counting = false

    init {
        LayoutInflater.from(context).inflate(R.layout.player_ui_ad_coming, this)
        // Translucent dark gray background with 6dp rounded corners.
        background = DrawableFactory.INSTANCE.createCornerDrawable(Color.parseColor("#99404040"), DeviceUtils.dpToPx(context, 6f))
        setPadding(getDimenPixelSize(R.dimen.qb_px_8), getDimenPixelSize(R.dimen.qb_px_4), getDimenPixelSize(R.dimen.qb_px_8), getDimenPixelSize(R.dimen.qb_px_4))
    }

    /**
     * Caller's extra end margin, added to the qb_px_16 margin in createLayoutParams.
     */
    private var endMargin = 0
    var onCountDownFinish: (() -> Unit)? = null

    fun show(parentView: FrameLayout, adComingEndMargin: Int, countDownSeconds: Int) {
        // Must be set before attachTo, because createLayoutParams reads it when the view is added.
        this.endMargin = adComingEndMargin
        // largest size a measure spec can carry, unconstrained
        measure(
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.UNSPECIFIED)
        )
        // If the view is already a child, its old layout params stay, so a new endMargin takes
        // effect only on the first attach.
        attachTo(parentView)
        counting = true
        secondsLeft = countDownSeconds
        refreshSecondsText()
        // measuredWidth comes from the measure call above, since layout has not run yet; shifting
        // by width plus the qb_px_16 gap starts the badge past the end edge.
        translationX = measuredWidth.toFloat() + getDimenPixelSize(R.dimen.qb_px_16)
        animate().translationX(0f).setDuration(600L)
            .setInterpolator(OvershootInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The countdown begins only once the slide has settled, using the full
                    // countDownSeconds.
                    startCountDown(countDownSeconds)
                }
            })
            .start()
    }

    /**
     * Widened to public; returns the LinearLayout default unchanged.
     */
    public override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams {
        return super.generateDefaultLayoutParams()
    }

    private fun attachTo(container: FrameLayout) {
        if (container.indexOfChild(this) < 0) {
            container.addView(this, createLayoutParams())
        }
    }

    private fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.marginEnd = getDimenPixelSize(R.dimen.qb_px_16) + endMargin
            // Portrait centers the badge vertically and lifts it by a bottom margin; landscape
            // pins it to the top with a top margin.
            if (isPortrait()) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                bottomMargin = getDimenPixelSize(R.dimen.qb_px_56)
            } else {
                gravity = Gravity.END or Gravity.TOP
                topMargin = getDimenPixelSize(R.dimen.qb_px_56)
            }
        }
    }

    private fun isPortrait(): Boolean {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Rotation 0 or 180 counts as portrait; 90 and 270 count as landscape.
        return display.rotation == Surface.ROTATION_0 || display.rotation == Surface.ROTATION_180
    }

    private fun getDimenPixelSize(@DimenRes res: Int) = resources.getDimensionPixelSize(res)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A countdown stopped by a detach, e.g. while the player moves to the floating window,
        // goes on from the seconds left.
        if (counting && countDownTimer == null) {
            translationX = 0f
            startCountDown(secondsLeft)
        }
    }

    override fun onDetachedFromWindow() {
        // The listener is cleared before cancel, because cancelling fires onAnimationEnd, which
        // would otherwise start a timer on a detached view.
        animate().setListener(null).cancel()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDetachedFromWindow()
    }

    private fun startCountDown(countDownSeconds: Int) {
        visibility = View.VISIBLE
        // A new timer is created on every call; any earlier timer is cancelled first.
        countDownTimer?.cancel()
        // Multiplying by 1000L keeps the product a Long; the timer ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(countDownSeconds * 1000L, 1000L) {
            override fun onFinish() {
                // Clearing counting stops a later reattach from restarting a finished countdown.
                counting = false
                visibility = View.GONE
                onCountDownFinish?.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // With 5 s, the first tick reports just under 5000 ms, so 4 + 1 = 5; 999 ms gives
                // 1, so the label never shows 0s.
                secondsLeft = (millisUntilFinished / 1000L).toInt() + 1
                refreshSecondsText()
            }
        }.also {
            it.start()
        }
    }

    private fun refreshSecondsText() {
        binding.tvSecond.text = "${secondsLeft}s"
    }
}
