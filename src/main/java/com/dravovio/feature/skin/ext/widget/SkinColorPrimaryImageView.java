package com.dravovio.feature.skin.ext.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravovio.app.android.R;

import colors.ColorHelper;

/**
 * An icon drawn in the skin's primary colour. With auto filter off it shows its own colours.
 */
public class SkinColorPrimaryImageView extends AppCompatImageView {
    private boolean autoFilterLightColor = true;

    public SkinColorPrimaryImageView(Context context) {
        this(context, null);
    }

    public SkinColorPrimaryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorPrimaryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPrimaryColor();
    }

    public final void setAutoFilterLightColor(boolean autoFilterLightColor) {
        this.autoFilterLightColor = autoFilterLightColor;
        applyPrimaryColor();
    }

    private void applyPrimaryColor() {
        if (autoFilterLightColor) {
            setColorFilter(ColorHelper.getColor(getContext(), R.color.colorPrimary));
        } else {
            clearColorFilter();
        }
    }
}
