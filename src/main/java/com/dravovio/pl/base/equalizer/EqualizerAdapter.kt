/*
 * Shows a list of label and value pairs as rows, each with a text label and a vertical seek bar.
 * Every bar's events go to one shared callback, tagged with the row's adapter position.
 * maxProgress must be set before rows are bound, because each bind copies it into the bar's max.
 */
package com.dravovio.pl.base.equalizer

import android.graphics.Color
import android.util.Pair
import android.view.View
import android.widget.SeekBar
import app.common2.DrawableFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import colors.ColorHelper

class EqualizerAdapter : BaseQuickAdapter<Pair<String, Int>, EqualizerAdapter.Holder>(R.layout.player_item_equalizer) {
    /**
     * This is the upper bound given to every bar on bind. Left at 0, a bar can only show 0.
     */
    var maxProgress: Int = 0

    /**
     * This one listener receives the events of all rows. While it is null, seek bar events are
     * dropped.
     */
    var seekBarAdapterChangeListener: SeekBarChangeCallback? = null

    override fun convert(holder: Holder?, item: Pair<String, Int>?) {
        holder?.apply {
            setText(R.id.tvHz, item!!.first)
            seekBar.max = maxProgress
            val progress = item.second
            // A new listener replaces the one left by the row this holder showed before.
            // adapterPosition is read when the event fires, so a recycled holder reports its
            // current row. The listener is attached before the progress is set below, so that
            // assignment also reaches the callback, with fromUser false.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    seekBarAdapterChangeListener?.onProgressChanged(adapterPosition, seekBar, progress, fromUser)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seekBarAdapterChangeListener?.onStartTrackingTouch(adapterPosition, seekBar)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    seekBarAdapterChangeListener?.onStopTrackingTouch(adapterPosition, seekBar)
                }
            })
            seekBar.progress = progress
        }
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val seekBar: VerticalSeekBar = itemView.findViewById(R.id.seekBar)!!

        init {
            // The track is drawn light grey and the filled part in the player accent color. This
            // is set once per holder, not on each bind.
            seekBar.progressDrawable = DrawableFactory.createProgressDrawable(Color.parseColor("#DDDDDD"), 0, 0, 0,
                    ColorHelper.getColor(itemView.context, R.color.player_base_colorAccent), 0)
        }
    }

    interface SeekBarChangeCallback {
        fun onStartTrackingTouch(position: Int, seekBar: SeekBar?)
        fun onStopTrackingTouch(position: Int, seekBar: SeekBar?)
        fun onProgressChanged(position: Int, seekBar: SeekBar?, progress: Int, fromUser: Boolean)
    }
}
