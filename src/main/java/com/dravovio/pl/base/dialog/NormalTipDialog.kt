package com.dravovio.pl.base.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import com.dravovio.app.android.R
import com.player.ui.databinding.PlayerUiDialogCommonBinding
import viewbinding.BindingDelegates

/**
 * A plain tip: title, text, an OK button and, when given a text, a cancel button. The listener
 * hears which button closed it.
 */
class NormalTipDialog @JvmOverloads constructor(
    context: Context,
    private val title: String,
    private val content: String,
    private val listener: NormalTipClickListener?,
    private val positiveText: String = "",
    private val negativeText: String = "",
    private val showTitle: Boolean = title.isNotEmpty(),
    private val canceledOnTouchOutside: Boolean = false,
    private val cancelable: Boolean = false,
) : BaseDialog(context) {

    interface NormalTipClickListener {
        fun onPositiveClick()

        fun onCancel() {
        }
    }

    override fun getLayoutId(): Int = R.layout.player_ui_dialog_common
    override fun getBinding(): PlayerUiDialogCommonBinding = bindingDelegate
    private val bindingDelegate: PlayerUiDialogCommonBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog ->
        PlayerUiDialogCommonBinding.bind(BindingDelegates.rootView(dialog))
    }

    override fun initView(savedInstanceState: Bundle?) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
        binding.tvTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
        binding.tvTitle.text = title
        binding.tvContent.text = content
        if (positiveText.isNotEmpty()) binding.tvOK.text = positiveText
        binding.tvCancel.visibility = if (negativeText.isEmpty()) View.GONE else View.VISIBLE
        binding.tvCancel.text = negativeText
        binding.tvOK.setOnClickListener {
            dismiss()
            listener?.onPositiveClick()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }
}
