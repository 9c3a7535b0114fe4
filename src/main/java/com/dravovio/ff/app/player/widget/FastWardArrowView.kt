/*
 * Fast-forward indicator whose public arrowAnimator runs a value from 0 to 0.8 over 800 ms. It
 * shows one of three arrow images for each 0.2 band and passes every value to
 * onAnimTimeUpdateCallback. When the animator ends, onAnimEndCallback is posted to run later on
 * the view's queue. Nothing in this class starts the animator; callers must start it.
 */
package com.dravovio.ff.app.player.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import by.kirich1409.viewbindingdelegate.viewBinding

import com.dravovio.app.android.R
import com.player.ui.databinding.PlayerUiLayoutFastWardArrowBinding

class FastWardArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.player_ui_layout_fast_ward_arrow, this)
    }

    private val binding by viewBinding(PlayerUiLayoutFastWardArrowBinding::bind)

    var onAnimTimeUpdateCallback: ((Float) -> Unit)? = null
    var onAnimEndCallback: (() -> Unit)? = null

    /**
     * The interpolator is linear, so the value is elapsed time over 800 ms scaled to 0.8; at 400
     * ms the value is 0.4, which shows iv3.
     */
    val arrowAnimator = ValueAnimator.ofFloat(0f, 0.8f).apply {
        duration = 800L
        interpolator = LinearInterpolator()
        addUpdateListener {
            val time = (it.animatedValue as Float)
            onAnimTimeUpdateCallback?.invoke(time)
            if (time < 0.2f) {
                binding.iv1.visibility = View.VISIBLE
                binding.iv2.visibility = View.GONE
                binding.iv3.visibility = View.GONE
            } else if (time < 0.4f) {
                binding.iv1.visibility = View.GONE
                binding.iv2.visibility = View.VISIBLE
                binding.iv3.visibility = View.GONE
            } else if (time < 0.6f) {
                binding.iv1.visibility = View.GONE
                binding.iv2.visibility = View.GONE
                binding.iv3.visibility = View.VISIBLE
            } else if (time < 0.8f) {
                binding.iv1.visibility = View.VISIBLE
                binding.iv2.visibility = View.GONE
                binding.iv3.visibility = View.GONE
            }
        }

        val animEndR = Runnable {
            onAnimEndCallback?.invoke()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the end callback runs
                // on cancel as well; posting defers it until after this listener returns.
                post(animEndR)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

}
