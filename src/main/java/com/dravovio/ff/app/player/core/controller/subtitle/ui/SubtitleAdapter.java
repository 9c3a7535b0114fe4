/*
 * Lists subtitle files as single-choice rows, each showing the file name and a description made of
 * the language name and a readable size. Selection is an adapter position in curSelectPosition,
 * compared during each bind. This adapter sets no click handler, so the selection changes only
 * through setCurSelectPosition. Sizes use decimal steps of 1000 and are rounded to whole numbers.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.subt.model.OSubtitle;

import java.text.DecimalFormat;
import java.util.List;

public final class SubtitleAdapter extends BaseQuickAdapter<OSubtitle, BaseViewHolder> {

    private final String UNIT_B = "b";
    private final String UNIT_KB = "kb";
    private final String UNIT_MB = "mb";
    private final String UNIT_GB = "gb";
    /**
     * Decimal units: 1 kb is 1,000 bytes, 1 mb is 1,000,000 and 1 gb is 1,000,000,000.
     */
    private final long SIZE_KB = 1000;
    private final long SIZE_MB = SIZE_KB * SIZE_KB;
    private final long SIZE_GB = SIZE_MB * SIZE_KB;
    /**
     * The pattern has no fraction digits, so DecimalFormat rounds each quotient to a whole number
     * using its default half-even rounding.
     */
    private final String FORMAT_PATTERN = "#";
    private int curSelectPosition;

    public SubtitleAdapter(int curSelectPosition, List<? extends OSubtitle> data) {
        super(R.layout.adapter_subtitle_select, (List<OSubtitle>) data);
        this.curSelectPosition = curSelectPosition;
    }

    private String executeDivide(long firstParam, long secondParam) {
        DecimalFormat decimalFormat = new DecimalFormat(FORMAT_PATTERN);
        double firstDouble = firstParam;
        double secondDouble = secondParam;
        double res = firstDouble / secondDouble;
        return decimalFormat.format(res);
    }

    /**
     * Picks the largest unit the size reaches. For example, 2,500,000 gives 2.5, shown as 2mb
     * under half-even rounding; 1,500 gives 1.5, shown as 2kb; 999 stays 999b. Negative sizes fall
     * through to the byte branch.
     */
    public final String getFileSize(long size) {
        if (size >= SIZE_GB) {
            return executeDivide(size, SIZE_GB) + UNIT_GB;
        } else if (size >= SIZE_MB) {
            return executeDivide(size, SIZE_MB) + UNIT_MB;
        } else if (size >= SIZE_KB) {
            return executeDivide(size, SIZE_KB) + UNIT_KB;
        } else {
            return size + UNIT_B;
        }
    }

    @Override
    public void convert(BaseViewHolder holder, OSubtitle subtitle) {
        if (holder == null) {
            return;
        }
        SkinColorPrimaryImageView ivSelect = (SkinColorPrimaryImageView)holder.getView(R.id.ivSelect);
        ivSelect.setAutoFilterLightColor(false);
        boolean isSelect = holder.getAdapterPosition() == getCurSelectPosition();
        if (isSelect) {
            ivSelect.setImageResource(R.drawable.ic_circle_selected);
        } else {
            ivSelect.setImageResource(R.drawable.ic_circle_unselected);
        }
        ivSelect.setSelected(isSelect);
        // A null subtitle or a null file name shows an empty name.
        String fileName = "";
        if (subtitle != null) {
            String tempFileName = subtitle.getSubFileName();
            if (tempFileName != null) {
                fileName = tempFileName;
            }
        }
        String languageName = subtitle == null ? null : subtitle.getLanguageName();
        // If Long.parseLong throws on a non-numeric size, the catch leaves this default.
        String fileSizeStr = "/0kb";
        try {
            long fileSizeNum = 0;
            if (subtitle != null) {
                // A null size counts as zero and shows as /0b, which differs from the /0kb shown
                // when parsing fails.
                fileSizeNum = subtitle.getSubSize() == null ? 0 : Long.parseLong(subtitle.getSubSize());
            }
            fileSizeStr = "/" + getFileSize(fileSizeNum);
        } catch (Exception ex) {
        }
        ((TextView) holder.getView(R.id.tvSubtitle)).setText(fileName);
        ((TextView) holder.getView(R.id.tvDes)).setText(languageName + fileSizeStr);
    }

    public final int getCurSelectPosition() {
        return curSelectPosition;
    }

    /**
     * Only stores the value; the caller must notify the adapter to redraw the rows.
     */
    public final void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
    }

}
