/*
 * Binds a list of SettingItem rows into item_video_setting views, each showing its title, an icon
 * and an optional lock badge. convert first resets the lock and tip, then chooses how to treat the
 * row by comparing the item's display name with localized strings. The loop row gets an icon
 * chosen by loopMode, the night-mode row a highlighted or plain icon background through
 * setSelectItem, and the subtitle, audio-track and equalizer rows show the lock while
 * isLimitAdvFeature is set. These flags are plain fields, set through setters and read at bind
 * time.
 */
package com.dravovio.app.ui.video_controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.common2.DrawableFactory;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.pl.base.widget.TipImageView;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import colors.ColorHelper;

@SuppressWarnings({"unchecked", "unused", "RedundantSuppression"})
public final class VideoSettingAdapter extends BaseQuickAdapter<VideoSettingAdapter.SettingItem, VideoSettingAdapter.Holder> {

    // When true, the subtitle, audio-track and equalizer rows show ivLock.
    private boolean isLimitAdvFeature;
    private boolean isFavorite;
    // Read by convert for the loop row: 1 none, 2 order list, 3 shuffle, anything else single;
    // starts at 1.
    private int loopMode = 1;
    private boolean isNightMode;
    private int currentPlayerType = 1004;

    // Selected rows get a primary-colour icon background and others the same translucent white
    // that Holder applies, both with corner radius 0; in either case the item's icon and full
    // opacity are then set.
    private final void setSelectItem(Holder holder, boolean isSelect, SettingItem item) {
        if (isSelect) {
            View iconView = holder.itemView.findViewById(R.id.iv);
            DrawableFactory drawableFactory = DrawableFactory.INSTANCE;
            Context appContext = AppContextHolder.getAppContext();
            int colorRes = R.color.player_ui_colorPrimary;
            iconView.setBackground(drawableFactory.createCornerDrawable(ColorHelper.getColor(appContext, colorRes), 0));
        } else {
            View iconView = holder.itemView.findViewById(R.id.iv);
            DrawableFactory drawableFactory = DrawableFactory.INSTANCE;
            String colorString = "#22FFFFFF";
            int color = Color.parseColor(colorString);
            iconView.setBackground(drawableFactory.createCornerDrawable(color, 0));
        }
        holder.setImageResource(R.id.iv, item.getImageRes());
        holder.itemView.setAlpha(1.0F);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void convert(Holder helper, SettingItem item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        helper.setText(R.id.tv, item.getTitle());
        // Every bind hides the lock and turns the tip off first, so a reused holder keeps neither
        // unless the branch below turns the lock back on.
        helper.setVisible(R.id.ivLock, false);
        ((TipImageView)helper.getView(R.id.iv)).setNeedTip(false);
        String displayName = item.getDisplayName();
        int iconRes;
        // Rows are recognised by display name, so an item whose customTitle differs from these
        // strings falls through to the plain icon branch.
        if (Intrinsics.areEqual(displayName, this.mContext.getString(R.string.video_setting_loop))) {
            // For example, loopMode 3 picks video_ic_loop_shuffle, while 0 or 4 reach the default
            // single-loop icon.
            switch(this.getLoopMode()) {
                case 1:
                    iconRes = R.drawable.video_ic_loop_none;
                    break;
                case 2:
                    iconRes = R.drawable.video_ic_loop_order_list;
                    break;
                case 3:
                    iconRes = R.drawable.video_ic_loop_shuffle;
                    break;
                default:
                    iconRes = R.drawable.video_ic_loop_single;
            }
            helper.setImageResource(R.id.iv, iconRes);
            helper.itemView.setAlpha(1.0F);
        } else {
            String name = item.getDisplayName();
            if (Intrinsics.areEqual(name, this.mContext.getString(R.string.video_night_mode))) {
                this.setSelectItem(helper, this.isNightMode(), item);
            } else {
                name = item.getDisplayName();
                // Any row other than subtitle, audio track and equalizer just shows its own icon.
                if (!Intrinsics.areEqual(name, this.mContext.getString(R.string.video_setting_subtitle)) && !Intrinsics.areEqual(item.getDisplayName(), this.mContext.getString(R.string.video_setting_audio_track)) && !Intrinsics.areEqual(item.getDisplayName(), this.mContext.getString(R.string.video_setting_equalizer))) {
                    helper.setImageResource(R.id.iv, item.getImageRes());
                    helper.itemView.setAlpha(1.0F);
                } else {
                    // Lock visibility for these three rows follows isLimitAdvFeature at the moment
                    // of binding.
                    boolean visible = this.isLimitAdvFeature();
                    helper.setVisible(R.id.ivLock, visible);
                    helper.setImageResource(R.id.iv, item.getImageRes());
                    helper.itemView.setAlpha(1.0F);
                }
            }
        }
    }

    public final int getLoopMode() {
        return this.loopMode;
    }

    public final void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public final boolean isNightMode() {
        return this.isNightMode;
    }

    public final void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

    public final int getCurrentPlayerType() {
        return this.currentPlayerType;
    }

    public final void setCurrentPlayerType(int currentPlayerType) {
        this.currentPlayerType = currentPlayerType;
    }

    public final boolean isLimitAdvFeature() {
        return this.isLimitAdvFeature;
    }

    public final void setLimitAdvFeature(boolean isLimitAdvFeature) {
        this.isLimitAdvFeature = isLimitAdvFeature;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    // A null list throws, but only after super has already received it.
    public VideoSettingAdapter(List<SettingItem> datas) {
        super(R.layout.item_video_setting, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");
    }

    // One row: an icon resource, a title shown as the row text, and an optional customTitle that
    // replaces the title only for display-name matching in convert.
    public static final class SettingItem {
        public int imageRes;
        public String title;
        public String customTitle;

        public final int getImageRes() {
            return this.imageRes;
        }

        public final String getDisplayName() {
            // isEmpty treats null and an empty string alike, so both fall back to title.
            return TextUtils.isEmpty(this.customTitle) ? this.title : this.customTitle;
        }

        public final String getTitle() {
            return this.title;
        }

        public SettingItem(int imageRes, String title) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.imageRes = imageRes;
            this.title = title;
            this.customTitle = "";
        }

        public SettingItem() {
            // Mask 3 sets both bits, so this yields imageRes 0 and an empty title; the null passed
            // as title is discarded.
            this(0, (String)null, 3, (DefaultConstructorMarker)null);
        }

        // Bits of mask select which arguments fall back to their defaults (0 and "").
        public SettingItem(int imageRes, String title, int mask, DefaultConstructorMarker marker) {
            // For example, mask 2 with imageRes 5 keeps 5 and swaps the title for an empty string,
            // so a null title never reaches the checked constructor.
            this((mask & 1) != 0 ? 0 : imageRes, (mask & 2) != 0 ? "" : title);
        }
    }

    // A new holder starts with the translucent white icon background, which matches the unselected
    // case of setSelectItem.
    public static final class Holder extends BaseViewHolder {
        @SuppressWarnings("deprecation")
        public Holder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View iconView = itemView.findViewById(R.id.iv);
            DrawableFactory drawableFactory = DrawableFactory.INSTANCE;
            String colorString = "#22FFFFFF";
            int color = Color.parseColor(colorString);
            iconView.setBackground(drawableFactory.createCornerDrawable(color, 0));
        }
    }
}
