/*
 * Shows a wrap-content loading dialog that steps through search, download and success states, each
 * with its own text. Callers set texts with setContentText and move between states with
 * updateState. initView fills blank texts from string resources and applies the last requested
 * state. The success state switches the state view's mode. When that view's start animation
 * finishes, the text fades out and back in while the dialog height animates to a fixed size, and
 * the dialog dismisses once the end animation finishes.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import viewbinding.BindingDelegates
import com.dravovio.app.android.R
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.PlayerUiSubtitleLoadingBinding

class SubtitleLoadingDialog(context: Context) : BaseDialog(context) {

    companion object {

        /**
         * Writes the animator's current Int as the parent layout height and requests a relayout.
         * It does nothing while the binding is unset.
         */
        private fun updateDialogHeight(dialog: SubtitleLoadingDialog, animator: ValueAnimator) {
            dialog._binding?.llDialogParent?.also {
                it.layoutParams?.height = animator.animatedValue as Int
                it.requestLayout()
            }
        }
    }

    override fun getLayoutId() = R.layout.player_ui_subtitle_loading
    override fun getBinding(): PlayerUiSubtitleLoadingBinding = bindingDelegate
    private val bindingDelegate: PlayerUiSubtitleLoadingBinding by BindingDelegates.viewBinding(this, emptyVbCallback(), SubtitleLoadingBindingFactory())

    private var searchText: String = ""
    private var downloadingText: String = ""
    internal var successText: String = ""
    /**
     * Last requested state: 0 is search, 1 is downloading, 2 is success.
     */
    private var curState = 0

    /**
     * Set from binding in initView and null before that, so the state methods do nothing until
     * then. SuccessTextAnimatorListener also reads it.
     */
    internal var _binding: PlayerUiSubtitleLoadingBinding? = null

    override fun getBackgroundColor() = Color.parseColor("#E6404040")

    override fun getWidth() = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getHeight() = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getBackgroundRoundRadius() = context.resources.getDimensionPixelOffset(R.dimen.qb_px_6)

    override fun initView(savedInstanceState: Bundle?) {
        _binding = binding
        initData()
        updateState(curState)
        setCanceledOnTouchOutside(false)
    }

    /**
     * initView sets this flag to false as well, so whichever call runs later decides whether an
     * outside touch cancels. Returns this so calls can be chained.
     */
    fun addSubtitleLoadingCancelListener(cancelListener: DialogInterface.OnCancelListener?): SubtitleLoadingDialog {
        setCanceledOnTouchOutside(true)
        setOnCancelListener {
            cancelListener?.onCancel(it)
        }
        return this
    }

    /**
     * Texts are read only when a state is shown, and blank ones get defaults only in initView.
     */
    fun setContentText(searchText: String = "", downloadingText: String = "", successText: String = "") {
        this.searchText = searchText
        this.downloadingText = downloadingText
        this.successText = successText
    }

    /**
     * The state is stored even when the views are missing, so a call made before initView takes
     * effect there. Values other than 0, 1 and 2 change nothing on screen.
     */
    fun updateState(position: Int) {
        curState = position
        if (_binding?.tvState == null || _binding?.stateView == null) {
            return
        }
        when (curState) {
            0 -> searchState()
            1 -> downloadingState()
            2 -> successful()
        }
    }

    private fun initData() {
        if (searchText.isBlank()) searchText = context.resources.getString(R.string.player_ui_searching_loading)

        if (downloadingText.isBlank()) downloadingText = context.resources.getString(R.string.player_ui_downloading_loading)

        if (successText.isBlank()) successText = context.resources.getString(R.string.player_ui_subtitle_suc)
    }

    private fun searchState() {
        _binding?.let {
            it.tvState.text = searchText
            it.stateView.setMode(1)
        }
    }

    private fun downloadingState() {
        _binding?.let {
            it.tvState.text = downloadingText
            it.stateView.setMode(1)
        }
    }

    private fun successful() {
        _binding?.let {
            it.tvState.text = successText
            it.stateView.setMode(0)

            it.stateView.onFinishEndAnimatorListener = { dismiss() }

            // Fades out over 400 ms, then fades back in after a 400 ms delay. The listener resets
            // the success text as the fade-in starts.
            it.stateView.onFinishStartAnimatorListener = {
                _binding?.tvState?.animate()?.alpha(0f)?.setDuration(400)?.start()
                _binding?.tvState?.animate()?.alpha(1f)?.setStartDelay(400)?.setListener(SuccessTextAnimatorListener(this))?.setDuration(400)?.start()
                _binding?.also {
                    // Animates from the current parent height to qb_px_152 over 500 ms.
                    val valueAnimator = ValueAnimator.ofInt(it.llDialogParent.height, context.resources.getDimensionPixelSize(R.dimen.qb_px_152))
                    valueAnimator.duration = 500
                    valueAnimator.addUpdateListener { valueAnimator ->
                        updateDialogHeight(this, valueAnimator)
                    }
                    valueAnimator.start()
                }
            }
        }
    }
}
