/*
 * Draws a thin bar whose filled width follows an animated progress value from 0 to 100, so coarse
 * updates look smooth. setSmoothProgress is the entry point: 0 stops, 1 to 10 starts a linear
 * crawl toward 95, and 95 or more runs a finishing set that fills to 100 while fading out, then
 * hides the view. The state goes to loading when an animation starts and to finishing once a
 * finishing value arrives; the end listener returns it to idle. Crawl durations scale with the
 * bar's width relative to the screen.
 */
package com.dravovio.pl.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.textview.Skinnable
import com.dravovio.app.android.R
import colors.ColorHelper

class SmoothProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Skinnable {

    private var color: Int = 0
    private lateinit var paint: Paint
    private var animator: Animator? = null
    private var screenWidth: Int = 0
    private var barHeight: Int = 0
    private var state = STATE_IDLE
    /**
     * This is a percentage, read by dispatchDraw to size the filled rectangle.
     */
    private var progress = 0f

    /**
     * Each animation frame stores the animated value and redraws.
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        this@SmoothProgressBar.progress = animation.animatedValue as Float
        invalidate()
    }

    /**
     * This also runs when the set is cancelled. Then progress is usually below 100, so
     * resetProgress only returns the state to idle.
     */
    private val animatorEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            this@SmoothProgressBar.resetProgress()
        }
    }

    init {
        // initPaint must run first, because applySkin writes to paint.
        initPaint(context)
        applySkin()
    }

    private fun setProgress(progress: Int) {
        setProgress(progress.toFloat())
    }

    private fun setProgress(progress: Float) {
        // While idle, exactly 100 hides the bar at once without any animation.
        if (state == STATE_IDLE && progress == 100f) {
            visibility = View.GONE
            return
        }

        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }

        // Values below 95 only make the view visible; the running crawl keeps its own pace.
        if (progress < 95f) {
            return
        }

        // Once finishing, a repeated finishing value doesn't restart the sequence.
        if (state != STATE_FINISHING) {
            animateProgress(true)
        }
    }

    override fun applySkin() {
        color = ColorHelper.getColor(context, R.color.player_base_colorAccent)
        paint?.color = color
        postInvalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }

    fun setColor(color: String) {
        setColor(Color.parseColor(color))
    }

    /**
     * This converts dp to pixels, rounding to nearest. For example, 3 at density 2.75 gives 8.25 +
     * 0.5, which truncates to 8.
     */
    fun dpToPx(px: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (px * scale + 0.5f).toInt()
    }

    /**
     * Only a finishing run that reached 100 hides the bar and restores progress and alpha.
     * Otherwise only the state changes.
     */
    private fun resetProgress() {
        if (state == STATE_FINISHING && progress == 100f) {
            visibility = View.GONE
            progress = 0f
            alpha = 1f
        }
        state = STATE_IDLE
    }

    private fun stopProgress() {
        progress = 0f
        animator?.let {
            if (it.isStarted) {
                // Cancelling a finishing set also runs animatorEndListener, which sets the state
                // to idle.
                it.cancel()
            }
        }
    }

    private fun markFinishing() {
        state = STATE_FINISHING
    }

    private fun startProgress() {
        visibility = View.VISIBLE
        progress = 0f

        animateProgress(false)
        // Alpha is restored in case an earlier fade was cancelled partway through.
        alpha = 1f
    }

    private fun animateProgress(finish: Boolean) {
        val targetProgress = if (finish) 100f else 95f
        animator?.let {
            if (it.isStarted) {
                it.cancel()
            }
        }

        progress = if (progress == 0f) 1E-8f else progress
        if (!finish) {
            val progressAnimator = ValueAnimator.ofFloat(progress, targetProgress)
            // The duration scales with the remaining distance to 95. From 0 the factor is 0.95, so
            // at full width the crawl takes 8000 × 0.95 = 7600 ms. From 50 the factor is 0.45,
            // giving 3600 ms.
            val average = (1 - progress / 100) - 0.05f
            progressAnimator.interpolator = LinearInterpolator()
            progressAnimator.duration = (maxDuration * average).toLong()
            progressAnimator.addUpdateListener(updateListener)
            progressAnimator.start()
            animator = progressAnimator
        } else {
            var progressAnimator: ValueAnimator? = null
            // Below 95, a decelerating catch-up to 95 runs first, using minDuration scaled the
            // same way. For example, from 50 it takes 450 × 0.45 ≈ 202 ms.
            if (progress < 95f) {
                progressAnimator = ValueAnimator.ofFloat(progress, 95f)
                val average = 1 - progress / 100 - 0.05f
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.duration = (minDuration * average).toLong()

                progressAnimator!!.interpolator = DecelerateInterpolator()
                progressAnimator!!.addUpdateListener(updateListener)
            }

            val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            alphaAnimator.duration = FADE_DURATION.toLong()

            val progress95To100Animator = ValueAnimator.ofFloat(95f, 100f)
            progress95To100Animator.duration = FINISH_DURATION.toLong()
            progress95To100Animator.addUpdateListener(updateListener)

            var animators: AnimatorSet? = AnimatorSet()

            // The fill from 95 to 100 (500 ms) and the fade to alpha 0 (630 ms) start together.
            // The set ends only when the fade has finished.
            animators!!.playTogether(alphaAnimator, progress95To100Animator)
            progressAnimator?.let {
                val set = AnimatorSet()
                // The outer set plays the catch-up first and the fill and fade after it.
                set.play(animators).after(progressAnimator)
                animators = set
            }

            animators!!.addListener(animatorEndListener)
            animators!!.start()
            animator = animators
        }
        // This runs for the finishing path too. setSmoothProgress marks finishing right after,
        // where the value calls for it.
        state = STATE_LOADING
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.let {
            if (it.isStarted) {
                it.cancel()
                animator = null
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // the bar is drawn in dispatchDraw
    }

    override fun dispatchDraw(canvas: Canvas) {
        // For example, a 1080 px wide view at progress 50 fills 540 px. super.dispatchDraw isn't
        // called, so child views aren't drawn.
        val width = width * (progress / 100)
        val height = height

        canvas.drawRect(0f, 0f, width, height.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        var measuredW = widthSize
        var measuredH = heightSize

        // An AT_MOST width is capped at the screen width, and an AT_MOST height becomes barHeight.
        // Other modes keep the spec size.
        if (widthMode == View.MeasureSpec.AT_MOST && widthSize > context.resources.displayMetrics.widthPixels) {
            measuredW = context.resources.displayMetrics.widthPixels
        }

        if (heightMode == View.MeasureSpec.AT_MOST) {
            measuredH = barHeight
        }

        setMeasuredDimension(measuredW, measuredH)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        screenWidth = measuredWidth
        val pixels = context.resources.displayMetrics.widthPixels
        // These are companion fields, so the last bar to change size sets the durations for every
        // instance. For example, 540 px of a 1080 px screen gives a ratio of 0.5: 4000 ms maximum
        // and 225 ms minimum.
        if (screenWidth >= pixels) {
            minDuration = MIN_DURATION
            maxDuration = MAX_DURATION
        } else {
            val remainder = screenWidth.toFloat() / pixels.toFloat()
            maxDuration = (MAX_DURATION * remainder).toInt()
            minDuration = (MIN_DURATION * remainder).toInt()
        }
    }

    /**
     * 0 stops and 1 to 10 restart from 0. 11 to 94 only show the view, and 95 and above finish and
     * mark the state finishing. Values above 100 also fall into that last case.
     */
    fun setSmoothProgress(progress: Int) {
        if (progress == 0) {
            stopProgress()
        } else if (progress in 1..10) {
            startProgress()
        } else {
            val inMiddle = progress in 11..94
            setProgress(progress)
            if (!inMiddle) {
                markFinishing()
            }
        }
    }

    private fun initPaint(context: Context) {
        paint = Paint()
        // The color field gets DEFAULT_COLOR, but the paint takes the accent color.
        color = Color.parseColor(DEFAULT_COLOR)
        paint.isAntiAlias = true
        paint.color = ColorHelper.getColor(context, R.color.player_base_colorAccent)
        paint.isDither = true
        paint.strokeCap = Paint.Cap.SQUARE

        screenWidth = context.resources.displayMetrics.widthPixels
        // The height is read from heightDp once per construction, so a change to heightDp affects
        // only bars created afterwards.
        barHeight = dpToPx(heightDp.toFloat())
    }

    companion object {
        val STATE_IDLE = 0
        private val STATE_LOADING = 1
        private val STATE_FINISHING = 2

        val MAX_DURATION = 8000
        val MIN_DURATION = 450
        private val FADE_DURATION = 630
        private val FINISH_DURATION = 500

        /**
         * These start at the full-width values until onSizeChanged rescales them.
         */
        var maxDuration = MAX_DURATION
        var minDuration = MIN_DURATION
        var heightDp = 3
        var DEFAULT_COLOR = "#2483D9"
    }
}
