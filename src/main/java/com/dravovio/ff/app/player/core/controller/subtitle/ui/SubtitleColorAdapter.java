/*
 * Shows color swatches. Each row paints viewColor with the item's color and shows the viewSelect
 * marker only when the item is flagged as selected. The flags live in the SubtitleColor items, so
 * the owner changes them and then notifies the adapter.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.entity.SubtitleColor;

import java.util.List;

public final class SubtitleColorAdapter extends BaseQuickAdapter<SubtitleColor, BaseViewHolder> {

    public SubtitleColorAdapter(List<SubtitleColor> datas) {
        super(R.layout.player_ui_adapter_subtitle_color, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, SubtitleColor color) {
        // A null item is skipped and the row is left unchanged.
        if (color == null) {
            return;
        }
        if (holder != null) {
            holder.setVisible(R.id.viewSelect, color.isSelect());
        }
        if (holder != null) {
            holder.setBackgroundColor(R.id.viewColor, color.getColor());
        }
    }

}
