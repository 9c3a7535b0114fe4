package com.dravovio.ff.app.player.core.controller.dialog;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;

import colors.ColorHelper;
import kotlin.jvm.internal.Intrinsics;
import player.model.PlayerUiEntity;

/**
 * The rows of the playlist panel: the title of each video, the playing one marked.
 */
public final class VideoListAdapter extends BaseQuickAdapter<PlayerUiEntity, BaseViewHolder> {
    private int currentPlayingPosition = -1;

    public VideoListAdapter() {
        super(R.layout.item_video_list);
    }

    public final int getCurrentPlayingPosition() {
        return this.currentPlayingPosition;
    }

    public final void setCurrentPlayingPosition(int currentPlayingPosition) {
        this.currentPlayingPosition = currentPlayingPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlayerUiEntity item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        boolean playing = helper.getAdapterPosition() == this.currentPlayingPosition;
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setTextColor(R.id.tvTitle, playing ? ColorHelper.getColor(this.mContext, R.color.colorPrimary) : Color.WHITE);
        helper.setVisible(R.id.ivPlaying, playing);
    }
}
