/*
 * Draws one circle that grows from a touch point and then fades, driven by a single ValueAnimator.
 * startRipple sets the center and the largest radius, then starts the animator. Each animation
 * frame goes to applyProgress, which either grows the radius and redraws or lowers the view's
 * alpha. Two listeners share the cancelled flag, so a run that finishes normally posts
 * onAnimEndCallback to the UI thread and a cancelled run does not.
 */
package com.dravovio.ff.app.player.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import device.DeviceUtils
import playback2.DiscoveryManager

class FastWardRippleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#1affffff")
    }

    /**
     * Values run linearly from 0 to 0.8 over 800 ms, so the value equals the elapsed seconds. The
     * first 500 ms grow the circle and the last 300 ms fade it.
     */
    var anim: ValueAnimator = ValueAnimator.ofFloat(0f, 0.8f).apply {
        duration = 800
        interpolator = LinearInterpolator()
        addUpdateListener {
            applyProgress(it.animatedValue as Float)
        }
    }
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var maxRadius: Float = 0f
    private var radius: Float = 0f
    /**
     * This is set by the first listener on cancel and cleared by the second listener's end
     * handler, so each cancel suppresses exactly one end callback.
     */
    private var cancelled = false
    var onAnimEndCallback: (() -> Unit)? = null

    /**
     * Android calls onAnimationCancel before onAnimationEnd, so the flag is already set when the
     * end handler checks it.
     */
    init {
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // A cancelled run also ends; only a run that finished on its own fires the callback
                if (cancelled) {
                    cancelled = false
                } else {
                    // Posting runs the callback on a later pass of the view's message loop, not
                    // inside the animator's end dispatch.
                    this@FastWardRippleView.post(AnimEndRunner(this@FastWardRippleView))
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }

    /**
     * Alpha is reset because the previous run's fade phase leaves it at or near 0. The radius is
     * half the screen width on tablets and half the screen height otherwise.
     */
    fun startRipple(x: Float, y: Float) {
        centerX = x
        centerY = y
        alpha = 1f
        maxRadius =
            ((if (DiscoveryManager.isTablet(context)) DeviceUtils.getScreenWidth(context) else DeviceUtils.getScreenHeight(
                context
            )) / 2).toFloat()
        anim.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    /**
     * When t is 0.25, the radius is maxRadius * 0.5. When t is 0.65, alpha is 1 - 0.15/0.3 = 0.5,
     * and at 0.8 it reaches 0. The radius stays at maxRadius while the view fades.
     */
    fun applyProgress(progress: Float) {
        val t = progress
        if (t <= 0.5f) {
            radius = maxRadius * t / 0.5f
            invalidate()
        } else {
            alpha = 1f - (t - 0.5f) / 0.3f
        }
    }

    /**
     * The runner keeps a reference to the view and reads the callback when it runs, not when it is
     * posted.
     */
    private class AnimEndRunner(private val view: FastWardRippleView) : Runnable {
        override fun run() {
            view.onAnimEndCallback?.invoke()
        }
    }
}
