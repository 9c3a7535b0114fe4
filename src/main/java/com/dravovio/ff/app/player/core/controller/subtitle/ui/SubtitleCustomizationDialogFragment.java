/*
 * Panel for changing subtitle text size and color. initView loads the current video's
 * customization, builds a color grid with the current color marked, and maps a slider onto sizes
 * from minTextSize to maxTextSize. Each color or size change updates curColor or curTextSize and
 * posts a style-changed event carrying both values to the "track_vm" receiver. In portrait the
 * panel is full width and half the screen height; otherwise it is half the screen width.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog;
import com.dravovio.ff.app.player.entity.SubtitleColor;
import com.dravovio.ff.app.player.entity.SubtitleCustomization;
import com.player.ui.databinding.PlayerUiSubtitleCustomizationBinding;

import app.common2.ContextExtensionsKt;
import app.common2.DrawableFactory;


import viewbinding.BindingDelegates;

import di.PlayerEvents;

import app.subtitle.SubtitleManager;

import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import device.DeviceUtils;

import li.EventBundles;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import colors.ColorHelper;

public final class SubtitleCustomizationDialogFragment extends BaseMenuControllerDialog {

    /**
     * Kotlin property metadata passed to the binding delegate's getValue; index 0 describes the
     * binding property.
     */
    public static final /* synthetic */ KProperty<Object>[] $$delegatedProperties = new KProperty[] {
            Reflection.property1(new PropertyReference1Impl(SubtitleCustomizationDialogFragment.class, "binding",
                    "getBinding()Lcom/player/ui/databinding/PlayerUiSubtitleCustomizationBinding;", 0))
    };
    /**
     * The slider's end points, also shown on the tvMax and tvMin labels.
     */
    private final int maxTextSize = 50;
    private final int minTextSize = 15;
    private final List<Integer> colors;
    private final int layoutId;
    private final ViewBindingProperty bindingDelegate;
    /**
     * The last chosen color and size; every style event sends both.
     */
    private int curColor;
    private int curTextSize;
    private SubtitleColorAdapter subtitleColorAdapter;

    public SubtitleCustomizationDialogFragment(Context context) {
        super(context, null, 2, null);
        curColor = Color.parseColor("#FFFFFF");
        curTextSize = SubtitleManager.DEFAULT_SUBTITLE_TEXT_SIZE;
        // The palette order is the grid order. A color click is tracked with its index plus one.
        colors = CollectionsKt.listOf(new Integer[]{Color.parseColor("#FFFFFF"), Color.parseColor("#8E8E93"),
                Color.parseColor("#FF3B30"), Color.parseColor("#FF9500"), Color.parseColor("#FFCC00"),
                Color.parseColor("#4CD964"), Color.parseColor("#5AC8FA"), Color.parseColor("#007AFF"),
                Color.parseColor("#5856D6")});
        layoutId = R.layout.player_ui_subtitle_customization;
        bindingDelegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(), new BindingFactory());
    }

    @Override
    public PlayerUiSubtitleCustomizationBinding getBinding() {
        return (PlayerUiSubtitleCustomizationBinding) bindingDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public int getHeight() {
        // In portrait, half the screen height; otherwise -1, which is passed unchanged to the base
        // dialog.
        return isPortrait() ? DeviceUtils.getScreenHeight(getContext()) / 2 : -1;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public String getSubTag() {
        return "subtitle_customization_dialog";
    }

    @Override
    public int getWidth() {
        return isPortrait() ? -1 : (DeviceUtils.getScreenWidth(getContext()) / 2);
    }

    private void notifyChangeSubtitleStyle() {
        // Each event carries a new SubtitleCustomization with both current values, so a color
        // change also resends the size, and the other way round.
        SubtitleCustomization customization = new SubtitleCustomization(curTextSize, curColor);
        int eventCode = PlayerEvents.EVENT_SUBTITLE_STYLE_CHANGED;
        Bundle bundle = EventBundles.obtain();
        bundle.putParcelable("parcelable_data", customization);
        notifyReceiverPrivateEvent("track_vm", eventCode, bundle);
    }

    @Override
    public void initView(Bundle savedState) {
        // Starts from the customization stored for the playing video, so the panel opens on the
        // active style.
        SubtitleCustomization customization = SubtitleManager.instance.buildCustomization(
                requirePlayerStateGetter().getVideoInfo());
        curTextSize = customization.getTextSize();
        curColor = customization.getColor();
        List<SubtitleColor> subtitleColors = new ArrayList<>();
        // Colors are compared as exact ARGB ints; a stored color that is not in the palette leaves
        // no swatch marked.
        for (int innerColor : colors) {
            if (innerColor == curColor) {
                subtitleColors.add(new SubtitleColor(innerColor, true));
            } else {
                subtitleColors.add(new SubtitleColor(innerColor, false));
            }
        }
        subtitleColorAdapter = new SubtitleColorAdapter(subtitleColors);
        // Clears every flag before setting the tapped one, so only one swatch stays marked, then
        // redraws the grid.
        subtitleColorAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            for (SubtitleColor color : subtitleColorAdapter.getData()) {
                color.setSelect(false);
            }
            subtitleColorAdapter.getData().get(i).setSelect(true);
            subtitleColorAdapter.notifyDataSetChanged();
            curColor = subtitleColorAdapter.getData().get(i).getColor();
            notifyChangeSubtitleStyle();
            ContextExtensionsKt.trackEvent("subtitle_action",
                    TuplesKt.to("act", "customization"),
                    TuplesKt.to("state", String.valueOf(i + 1)));
        });
        getBinding().tvMax.setText(String.valueOf(maxTextSize));
        getBinding().tvMin.setText(String.valueOf(minTextSize));
        // Six columns, so the nine colors fill one full row and three cells of a second row.
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        getBinding().recyclerView.setAdapter(subtitleColorAdapter);
        // keep the stored size inside the slider range
        if (curTextSize < minTextSize) {
            curTextSize = minTextSize;
        } else if (curTextSize > maxTextSize) {
            curTextSize = maxTextSize;
        }
        getBinding().seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(0x66FFFFFF,
                0, 0x99FFFFFF, 0,
                ColorHelper.getColor(getContext(), R.color.player_ui_colorAccent), 0));
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean had) {
                // Maps progress linearly onto 15–50 and truncates. With a max of 100, progress 50
                // gives 0.5 × 35 + 15 = 32.5, stored as 32.
                curTextSize = (int)((i / (float) seekBar.getMax() * (maxTextSize - minTextSize)) + minTextSize);
                notifyChangeSubtitleStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is tracked once when the drag ends, not on every progress step.
                ContextExtensionsKt.trackEvent("subtitle_action",
                        TuplesKt.to("act", "customization"),
                        TuplesKt.to("state", String.valueOf(curTextSize)));
            }
        });
        // The inverse of the mapping above. The listener is already attached, so when this value
        // differs from the current progress, onProgressChanged recomputes curTextSize and sends a
        // style event.
        getBinding().seekBar.setProgress((int)((curTextSize - minTextSize) /
                (float)(maxTextSize - minTextSize) * getBinding().seekBar.getMax()));
        getBinding().ivBack.setOnClickListener(view -> dismiss());
    }

}
