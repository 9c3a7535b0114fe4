/*
 * Draws a circular loading indicator that can turn into a finished check mark. In loading mode an
 * arc grows around the circle and then shrinks, and each end of that cycle either repeats it or
 * switches to progress mode, depending on nextMode. In progress mode an animator drives progress
 * from 0 to 1. This first traces the circle, then the check, and fires the start and end
 * callbacks. setMode cancels the current animator before starting a new one. onDraw reads mode and
 * the angles the animators write, and onMeasure sets the square size and the bounds that both
 * modes draw in.
 */
package com.dravovio.feature.loadingstate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.dravovio.app.android.R
import colors.ColorHelper

class SubtitleLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One stroke paint is shared by the arc, the circle and the check; init makes it round-capped
     * and anti-aliased.
     */
    private val paint = Paint()
    /**
     * Built on the first progress draw and then reused; the two paths below receive the partial
     * segment drawn each frame.
     */
    private val circlePath = Path()
    private val checkPath = Path()

    private val circleProgressPath = Path()
    private val checkProgressPath = Path()

    /**
     * Chooses what onDraw paints, and is set when each animation starts.
     */
    private var mode = MODE_LOADING

    /**
     * Read when a loading cycle ends: MODE_LOADING repeats it, MODE_PROGRESS switches to progress,
     * and -1 matches neither, so the loop stops.
     */
    private var nextMode = MODE_LOADING

    /**
     * Canvas angles run clockwise from the 3 o'clock position, so -90 is the top of the circle.
     */
    private val initialAngle = -90f

    /**
     * The arc listeners write this and sweepAngle on every frame, and onDraw reads them.
     */
    private var startAngle = initialAngle

    private var initialSweep = 0f

    private var sweepAngle = initialSweep

    private val bounds = RectF(0f, 0f, 0f, 0f)

    /**
     * Holds the animator started most recently, so that setMode and onDetachedFromWindow can
     * cancel it.
     */
    private var animator: Animator? = null

    private val defaultSize: Int = context.resources.getDimensionPixelSize(R.dimen.qb_px_48)

    var onFinishStartAnimatorListener: (() -> Unit)? = null

    var onFinishEndAnimatorListener: (() -> Unit)? = null

    var onFailedStartAnimatorListener: (() -> Unit)? = null

    /**
     * AT_MOST is treated like UNSPECIFIED, so a wrap_content side takes defSize even when the
     * parent offers less; only EXACTLY uses the given size.
     */
    private fun resolveMeasureSize(measureSpec: Int, defSize: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        var result = 0
        when (mode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> result = defSize
            MeasureSpec.EXACTLY -> result = size
        }
        return result
    }

    init {
        paint.apply {
            color = ColorHelper.getColor(context, R.color.colorPrimary)
            strokeWidth = context.resources.getDimension(R.dimen.qb_px_3)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
        }
    }

    /**
     * The ObjectAnimator in startProgressAnimation sets this by name, and the invalidate makes
     * every step redraw.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private fun drawProgress(canvas: Canvas) {
        // The paths depend on bounds and the measured size, so they are built at draw time after
        // measuring rather than in init.
        if (circlePath.isEmpty || checkPath.isEmpty) {
            circlePath.reset()
            checkPath.reset()
            circlePath.addArc(bounds, -90f, 360f)
            checkPath.apply {
                moveTo(width * 0.27f, height * 0.5f)
                lineTo(width * 0.44f, height * 0.7f)
                lineTo(width * 0.7f, height * 0.3f)
            }
        }
        lateinit var tmpPath: Path
        // The first half of progress traces the circle and the second half traces the check. At
        // 0.25 the segment is half the circle; at 0.75 the whole circle is drawn plus half of the
        // check.
        if (progress < 0.5f) {
            circleProgressPath.reset()
            val measure = PathMeasure(circlePath, false)
            measure.getSegment(0f, measure.length * (progress * 2), circleProgressPath, true)
            tmpPath = circleProgressPath
        } else {
            canvas.drawPath(circlePath, paint)
            val measure = PathMeasure(checkPath, false)
            checkProgressPath.reset()
            measure.getSegment(0f, measure.length * (progress - 0.5f) * 2, checkProgressPath, true)
            tmpPath = checkProgressPath
        }
        canvas.drawPath(tmpPath, paint)
    }


    fun startProgressAnimation() {
        mode = MODE_PROGRESS
        // Animates from 0 to 1 over 1200 ms through the progress setter.
        val alphaAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f)
        alphaAnimator.duration = 1200
        alphaAnimator.interpolator = FastOutSlowInInterpolator()
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            // Cancelling this animator, through setMode or on detach, also reaches onAnimationEnd,
            // so the end callback runs then too.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onFinishEndAnimatorListener?.invoke()

            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                onFinishStartAnimatorListener?.invoke()
            }
        })
        alphaAnimator.start()
        animator = alphaAnimator
    }

    fun startLoadingAnimation() {
        mode = MODE_LOADING
        val animatorSet = AnimatorSet()
        // Growing takes 1600 ms and shrinking 800 ms, so one cycle lasts 2400 ms before the end
        // listener decides what runs next.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1600
            addUpdateListener(ArcGrowListener(this, this@SubtitleLoadingView))
        }
        val animator1 = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 800
            addUpdateListener(ArcShrinkListener(this, this@SubtitleLoadingView))
        }
        animatorSet.playSequentially(animator, animator1)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSet.removeAllListeners()
                when (nextMode) {
                    MODE_LOADING -> {
                        startLoadingAnimation()
                    }
                    MODE_PROGRESS -> {
                        startProgressAnimation()
                    }
                }
            }
        })
        animatorSet.start()
        this.animator = animatorSet
    }

    /**
     * Any running animation is cancelled first, with no next mode, so the onAnimationEnd that
     * cancel delivers starts nothing alongside the one started here.
     */
    fun setMode(mode: Int) {
        // apply returns the animator itself, so value is null only when no animation has been
        // started yet.
        val value = animator?.apply {
            nextMode = -1
            cancel()
        }
        if (value == null) {
            nextMode = mode
            this.mode = mode
            when (mode) {
                MODE_LOADING -> {
                    startLoadingAnimation()
                }
                MODE_PROGRESS -> {
                    startProgressAnimation()
                }
            }
        } else {
            nextMode = mode
            this.mode = mode
            when (mode) {
                MODE_LOADING -> {
                    startLoadingAnimation()
                }
                MODE_PROGRESS -> {
                    startProgressAnimation()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The loading loop restarts itself at each end and animators outlive the view: once the
        // dialog is gone, end the loop (no next mode) so it stops redrawing a detached view.
        nextMode = -1
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any mode other than these two draws nothing.
        if (mode == MODE_LOADING) {
            canvas.drawArc(bounds, startAngle, sweepAngle, false, paint)
        } else if (mode == MODE_PROGRESS) {
            drawProgress(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = resolveMeasureSize(widthMeasureSpec, defaultSize)
        val heightSize = resolveMeasureSize(heightMeasureSpec, defaultSize)
        // The larger side wins, so the view is always square: width EXACTLY 200 with height
        // wrap_content gives 200 by 200 whenever 200 exceeds defaultSize.
        val maxSize = Math.max(widthSize, heightSize)
        setMeasuredDimension(maxSize, maxSize)
        // The stroke is centred on the path, so insetting by the stroke width keeps it inside the
        // view.
        bounds.set(
                paint.strokeWidth,
                paint.strokeWidth,
                measuredWidth - paint.strokeWidth,
                measuredHeight - paint.strokeWidth
        )
    }

    companion object {
        /**
         * setMode and the loading loop use -1 to mean "no next mode", and it matches neither
         * constant.
         */
        const val MODE_PROGRESS = 0
        const val MODE_LOADING = 1
    }

    class ArcGrowListener(
            private val interpolatedAnimator: ValueAnimator,
            private val view: SubtitleLoadingView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Start and sweep both advance by 360 times the value. At 0.5 the arc starts at 90
            // (the bottom) and spans 180 degrees back to the top; at 1 it is a full circle from
            // the top.
            view.startAngle = view.initialAngle + 360f * animation.animatedValue as Float
            view.sweepAngle = view.initialSweep + 360f * animation.animatedValue as Float
            interpolatedAnimator.interpolator = FastOutSlowInInterpolator()
            view.invalidate()
        }
    }

    class ArcShrinkListener(
            private val interpolatedAnimator: ValueAnimator,
            private val view: SubtitleLoadingView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.startAngle = view.initialAngle
            // The value runs from 1 down to 0, so sweep goes from -360 to 0. A negative sweep
            // draws counterclockwise from the top, so the full circle retracts until nothing is
            // left.
            view.sweepAngle = view.initialSweep - 360f * animation.animatedValue as Float
            interpolatedAnimator.interpolator = FastOutSlowInInterpolator()
            view.invalidate()
        }
    }
}
