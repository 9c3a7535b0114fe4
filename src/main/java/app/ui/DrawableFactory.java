/*
 * Builds GradientDrawable backgrounds from a fill color, corner radius, stroke and optional square
 * size, through one shared instance.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

public final class DrawableFactory {
    public static final DrawableFactory instance = new DrawableFactory();

    /**
     * Shape 0 is GradientDrawable.RECTANGLE, and intrinsic size 0 means no size is set; for
     * example (color, 8, strokeColor, 2) gives a rectangle with radius 8 and a 2-pixel stroke.
     */
    public final GradientDrawable createDrawable(int fillColor, int cornerRadius, @ColorInt int strokeColor, int strokeWidth) {
        return createStyledDrawable(0, fillColor, cornerRadius, strokeColor, strokeWidth, 0);
    }

    public final GradientDrawable createStyledDrawable(int shapeType, @ColorInt int fillColor, int cornerRadius, @ColorInt int strokeColor, int strokeWidth, int intrinsicSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setShape(shapeType);
        // A zero radius, size or stroke width skips its setter, leaving the drawable's default for
        // that property.
        if (cornerRadius != 0) {
            gradientDrawable.setCornerRadius(cornerRadius);
        }
        if (intrinsicSize != 0) {
            gradientDrawable.setSize(intrinsicSize, intrinsicSize);
        }
        if (strokeWidth != 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return gradientDrawable;
    }
}
