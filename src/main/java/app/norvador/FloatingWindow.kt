/*
 * Shows one view as a system overlay window, adds it to and removes it from the window manager,
 * and moves it as the user drags it. The constructor copies the supplied float parameters into one
 * WindowManager.LayoutParams, which every add, update and remove call reuses. show and hide can
 * play a 200 ms scale-and-alpha animation, and each cancels both stored AnimatorSets before
 * starting its own. hide removes the view only when its animation ends. Touch events go to
 * isDragging to detect a drag past 20 pixels, and to handleDrag, which moves the window until
 * ACTION_UP.
 */
package app.norvador

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.common2.StatusBarUtils
import kotlin.math.abs

class FloatingWindow constructor(
    context: Context,
    val windowView: View,
    params: FloatLayoutParams
) {
    /**
     * This object is changed in place by updatePosition and passed to addView, so the last dragged
     * position is kept when the view is removed and added again.
     */
    val layoutParams = WindowManager.LayoutParams()
    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    @JvmField
    var touchEnabled = true
    /**
     * Animation on show and hide follows params.isDraggable; when it is false, both paths add or
     * remove the view at once.
     */
    val animate = params.isDraggable
    /**
     * Set to true after addView succeeds and back to false after removal; read through isAdded.
     */
    var added = false
    /**
     * Stays true until the first ACTION_MOVE of a gesture captures the grab offset, and is set
     * true again on ACTION_UP.
     */
    var firstMove = true

    var showAnimator: AnimatorSet? = null
    var hideAnimator: AnimatorSet? = null

    @JvmField
    var listener: FloatCallback? = null

    /**
     * Raw screen position of the last ACTION_DOWN seen by isDragging, used as the origin for the
     * drag threshold.
     */
    var touchDownX: Float = 0.toFloat()
    var touchDownY: Float = 0.toFloat()
    /**
     * Finger position inside the view at the first move, with the status bar height added to Y. It
     * is subtracted from raw coordinates so the same point of the view stays under the finger.
     */
    var touchOffsetX = 0
    var touchOffsetY = 0
    var deltaX = 0
    var deltaY = 0

    init {
        // TYPE_APPLICATION_OVERLAY from Android O onward, TYPE_PHONE below it.
        layoutParams.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                WindowManager.LayoutParams.TYPE_PHONE
        layoutParams.gravity = params.gravity
        // The format comes from params.type and the flags from params.anchor, as they stand.
        layoutParams.format = params.type
        layoutParams.flags = params.anchor
        layoutParams.width = params.width
        layoutParams.height = params.height
        layoutParams.x = params.x
        layoutParams.y = params.y
    }

    /**
     * From API 19, returns false if the view is already attached. Below 19, it adds only when the
     * view has no parent, still returns true when it does, and returns false only if addView
     * throws.
     */
    fun addToWindow(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (windowView.isAttachedToWindow) {
                return false
            }
            windowManager.addView(windowView, layoutParams)
            added = true
        } else {
            try {
                if (windowView.parent == null) {
                    windowManager.addView(windowView, layoutParams)
                    added = true
                }
            } catch (e: Exception) {
                return false
            }

        }
        return true
    }

    fun cancelHideAnimator() {
        hideAnimator?.cancel()
        hideAnimator?.removeAllListeners()
    }

    fun cancelShowAnimator() {
        showAnimator?.cancel()
        showAnimator?.removeAllListeners()
    }

    /**
     * scaleX, scaleY and alpha run from 0 to 1 when showing and from 1 to 0 when hiding.
     */
    fun createScaleAlphaAnimators(show: Boolean): Array<Animator> {
        val start = if (show) 0f else 1f
        val end = if (show) 1f else 0f
        val animatorX = ObjectAnimator.ofFloat(windowView, "scaleX", start, end).setDuration(200)
        val animatorY = ObjectAnimator.ofFloat(windowView, "scaleY", start, end).setDuration(200)
        val animatorAlpha = ObjectAnimator.ofFloat(windowView, "alpha", start, end).setDuration(200)
        return arrayOf(animatorX, animatorY, animatorAlpha)
    }

    fun getX(): Int {
        return layoutParams.x
    }

    fun getY(): Int {
        return layoutParams.y
    }

    val isAdded: Boolean
        get() = added

    fun hide() {
        // When animation is off, the empty array makes playHideAnimation remove the view
        // immediately.
        val animators = if (animate) createScaleAlphaAnimators(false) else arrayOf()
        playHideAnimation(*animators)
    }

    fun playHideAnimation(vararg animators: Animator) {
        if (animators.isNotEmpty()) {
            cancelShowAnimator()
            cancelHideAnimator()

            hideAnimator = AnimatorSet().apply {
                playTogether(*animators)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hideAnimator?.removeAllListeners()
                        removeView()
                    }
                })
            }
            hideAnimator!!.start()
        } else {
            removeView()
        }
    }

    /**
     * Returns true only for an ACTION_MOVE more than 20 px from the last ACTION_DOWN on either
     * axis. For example, down at (100,100) and move to (115,125) gives true, since dy is 25.
     */
    fun isDragging(ev: MotionEvent): Boolean {
        if (!touchEnabled) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.rawX
                touchDownY = ev.rawY
                return false
            }
            MotionEvent.ACTION_MOVE -> return (abs(ev.rawX - touchDownX) > 20f ||
                    (abs(ev.rawY - touchDownY) > 20f))
            else -> return false
        }
    }

    /**
     * Handle the touch event.
     *
     * @param event The motion event to handle.
     * @return always `false`.
     */
    fun handleDrag(event: MotionEvent): Boolean {
        if (!touchEnabled) {
            return false
        }
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action) {
            // Ends the gesture, so the next move captures a new grab offset.
            MotionEvent.ACTION_UP -> firstMove = true

            MotionEvent.ACTION_MOVE -> {
                // Example: a first move at view-local (30,10) with a 24 px status bar gives offset
                // (30,34), and a later raw (200,300) puts the window at (170,266).
                if (firstMove) {
                    touchOffsetX = event.x.toInt()
                    touchOffsetY = (event.y + StatusBarUtils.getStatusBarHeight(windowView.context)).toInt()
                    firstMove = false
                }
                deltaX = rawX - touchOffsetX
                deltaY = rawY - touchOffsetY
                updatePosition(deltaX, deltaY)
            }
        }
        return false
    }

    /**
     * Removes synchronously only when the view is attached (API 19+) or has a parent (older).
     * onClose fires only on an actual removal.
     */
    fun removeView(): Boolean {
        var removed: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (windowView.isAttachedToWindow) {
                windowManager.removeViewImmediate(windowView)
                added = false
                removed = true
            } else {
                removed = false
            }
        } else {
            try {
                if (windowView.parent != null) {
                    windowManager.removeViewImmediate(windowView)
                    removed = true
                    added = false
                } else {
                    removed = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                removed = false
            }

        }
        if (removed) {
            listener?.onClose()
        }
        return removed
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setListener(callback: FloatCallback?) {
        listener = callback
    }

    /**
     * Returns false when addToWindow fails; no animation or onShow callback happens then.
     */
    fun show(): Boolean {
        val animators = if (animate) createScaleAlphaAnimators(true) else arrayOf()
        return playShowAnimation(*animators)
    }

    fun playShowAnimation(vararg animators: Animator): Boolean {
        val added = addToWindow()
        if (!added) {
            return false
        }
        windowView.parent?.requestLayout()
        if (animators.isNotEmpty()) {
            cancelHideAnimator()
            cancelShowAnimator()
            showAnimator = AnimatorSet()
            showAnimator!!.playTogether(*animators)
            showAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    showAnimator?.removeAllListeners()
                }
            })
            showAnimator!!.start()
        }
        // onShow fires once the view is added, without waiting for the show animation.
        listener?.onShow()
        return true
    }

    /**
     * Coordinates are relative to the gravity set in the constructor. updateViewLayout is called
     * without any check, so the view needs to be attached.
     */
    fun updatePosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        windowManager.updateViewLayout(windowView, layoutParams)
    }
}
