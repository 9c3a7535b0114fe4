/*
 * Shows a fixed-size dialog that lists subtitle languages with the current one preselected.
 * initView loads the languages through a SubtitleHelper callback, sorts them by first letter,
 * builds the adapter and scrolls to the selection. OK closes the dialog and passes the selected
 * language to onLanguageListener, while Cancel only closes it.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.BindingDelegates
import com.dravovio.app.android.R
import com.dravovio.pl.base.dialog.BaseDialog
import com.dravovio.subt.language.SubLanguage
import com.player.ui.databinding.DialogSubtitleLanguageBinding
import app.subtitle4.SubtitleHelper

class SubtitleLanguageDialog(context: Context, var curIso639: String, private val isCastPlay: Boolean, var onLanguageListener: (subLanguage: SubLanguage) -> Unit) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_subtitle_language

    override fun getBinding(): DialogSubtitleLanguageBinding = _binding

    private val _binding: DialogSubtitleLanguageBinding by BindingDelegates.viewBinding(this, emptyVbCallback(), SubtitleLanguageBindingFactory())
    /**
     * Stays null while no languages have loaded or the list is empty, and then OK only dismisses.
     */
    private var adapter: LanguageAdapter? = null

    override fun getBackgroundColor() = if (isCastPlay) {
        Color.parseColor("#f8292929")
    } else {
        Color.parseColor("#cc292929")
    }

    override fun getHeight() = context.resources.getDimensionPixelOffset(R.dimen.qb_px_320)

    override fun getWidth() = context.resources.getDimensionPixelOffset(R.dimen.qb_px_320)

    override fun initView(savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        SubtitleHelper.loadLanguages(context) {
            // Sorts by first letter only, and sortedWith is stable, so languages that share a
            // letter keep their loaded order.
            val list = it.sortedWith(LanguageNameComparator())
            if (list.isEmpty()) return@loadLanguages
            var selectPosition = 0
            if (curIso639.isNotEmpty()) {
                // Scans the whole list, so if several entries share the code, the last one wins.
                // No match or an empty code leaves position 0.
                list.forEachIndexed { index, language ->
                    if (curIso639 == language.iso639) {
                        selectPosition = index
                    }
                }
            }
            adapter = LanguageAdapter(selectPosition, list)
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager?.scrollToPosition(selectPosition)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvOK.setOnClickListener {
            dismiss()
            // Runs after dismiss with the item at the adapter's current selection.
            adapter?.also { adapter ->
                onLanguageListener(adapter.data[adapter.curSelectPosition])
            }
        }
    }
}
