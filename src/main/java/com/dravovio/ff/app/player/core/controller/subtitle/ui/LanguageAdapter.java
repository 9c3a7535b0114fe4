/*
 * Lists subtitle languages as single-choice rows, keeping the chosen row as an adapter position in
 * curSelectPosition. Each bind compares the row's position with that value to pick the filled or
 * empty circle. Tapping a row moves the selection there and rebinds every row, so only one row
 * shows as selected.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.subt.language.SubLanguage;

import java.util.List;

public final class LanguageAdapter extends BaseQuickAdapter<SubLanguage, BaseViewHolder> {

    /**
     * Adapter position of the selected row, seeded by the constructor. A value that matches no
     * row, such as -1, leaves every row unselected.
     */
    private int curSelectPosition;

    public LanguageAdapter(int curSelectPosition, List<SubLanguage> data) {
        super(R.layout.adapter_subtitle_language, data);
        this.curSelectPosition = curSelectPosition;
    }

    public final int getCurSelectPosition() {
        return curSelectPosition;
    }

    /**
     * Only stores the value; the rows are not redrawn until the adapter is notified.
     */
    public final void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
    }

    @Override
    public void convert(BaseViewHolder holder, SubLanguage language) {
        if (holder == null) {
            return;
        }
        holder.setText(R.id.tvLanguageName, language == null ? null : language.getLanguageName());
        SkinColorPrimaryImageView ivSelect = (SkinColorPrimaryImageView)holder.getView(R.id.ivSelect);
        ivSelect.setAutoFilterLightColor(false);
        boolean isSelect = holder.getAdapterPosition() == getCurSelectPosition();
        if (isSelect) {
            ivSelect.setImageResource(R.drawable.ic_circle_selected);
        } else {
            ivSelect.setImageResource(R.drawable.ic_circle_unselected);
        }
        ivSelect.setSelected(isSelect);
        // The position is read when the click happens, not when the row was bound, so it reflects
        // where the row sits at that moment.
        holder.setOnClickListener(R.id.llLanguageParent, it -> {
            curSelectPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

}
