/*
 * Binds FileInfo items into rows of the file selector layout, filling the icon, the name and the
 * name's text color, and putting the icon into its selected state when the item reports it is
 * selected.
 */
package com.dravovio.ff.app.player.core.controller.subtitle;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.entity.FileInfo;

import java.util.List;

public final class FileSelectorAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    public FileSelectorAdapter(List<FileInfo> datas) {
        super(R.layout.player_ui_file_selector, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, FileInfo info) {
        // A null item is skipped, so the row's views are left unchanged.
        if (info == null) {
            return;
        }
        if (holder != null) {
            holder.setImageResource(R.id.ivIcon, info.getIcon());
        }
        if (holder != null) {
            holder.setText(R.id.tvName, info.getName());
        }
        if (holder != null) {
            holder.setTextColor(R.id.tvName, info.getTextColor());
        }
        ImageView ivIcon = holder == null ? null : (ImageView) holder.getView(R.id.ivIcon);
        if (ivIcon != null) {
            // Sets the view's selected state, which drives any selected-state styling the icon
            // has.
            ivIcon.setSelected(info.isSelect());
        }
    }

}
