package com.dravovio.pl.base.equalizer

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import colors.ColorHelper

/**
 * The equalizer styles in a row: the user's own levels, then the device's presets; the chosen one
 * drawn in the accent colour.
 */
class EqualizerStyleAdapter : BaseQuickAdapter<EqualizerStyleAdapter.StyleItem, BaseViewHolder>(R.layout.player_item_equalizer_style) {

    data class StyleItem(val styleName: String, var isSelected: Boolean)

    override fun convert(helper: BaseViewHolder, item: StyleItem) {
        helper.setText(R.id.tvStyleName, item.styleName)
        helper.setTextColor(
            R.id.tvStyleName,
            if (item.isSelected) ColorHelper.getColor(mContext, R.color.player_base_colorAccent) else Color.WHITE
        )
    }
}
