package com.dravovio.pl.base.equalizer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import com.dravovio.pl.base.databinding.PlayerPopupReverbBinding

/**
 * The reverb picker: a list popped up under its row; a tap picks a reverb preset and closes it.
 */
class ReverbDialog(
    context: Context,
    private val anchor: View,
    items: Array<String>,
    fullScreen: Boolean,
) {
    private val popup: PopupWindow
    private var onItemClick: ((Int) -> Unit)? = null

    init {
        val binding = PlayerPopupReverbBinding.inflate(LayoutInflater.from(context))
        val adapter = ReverbAdapter()
        adapter.setNewData(items.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            onItemClick?.invoke(position)
            dismiss()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        popup = PopupWindow(binding.root, anchor.width.coerceAtLeast(ViewGroup.LayoutParams.WRAP_CONTENT), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // From the full-screen player the popup must not bring back the system bars.
        popup.isClippingEnabled = !fullScreen
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun show() {
        popup.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup.dismiss()
    }

    private class ReverbAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.player_item_popup_reverb) {
        override fun convert(helper: BaseViewHolder, item: String) {
            (helper.itemView as android.widget.TextView).text = item
        }
    }
}
