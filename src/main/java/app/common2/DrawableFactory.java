/*
 * Builds rounded and oval GradientDrawables, pressed-state button backgrounds and a three-layer
 * progress drawable. Every shape goes through createGradientDrawable, which applies the corner
 * radius, square size and stroke only when each value is non-zero. The static builders call the
 * shape helpers on the shared INSTANCE. The progress builder also reads the app context to pick a
 * start or end gravity for its fill layers.
 */
package app.common2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.context.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;

public final class DrawableFactory {
    public static final DrawableFactory INSTANCE = new DrawableFactory();

    /**
     * Below Lollipop, pressing swaps between a plain rounded fill and a stroked one. On newer
     * releases, a ripple in pressedColor is drawn over the stroked drawable, so pressedDrawable is
     * built but not used on that path.
     */
    public static final Drawable createButtonBackground(int cornerRadius, int normalColor, @ColorInt int pressedColor,  @ColorInt int strokeColor, int strokeWidth) {
        GradientDrawable normalDrawable = INSTANCE.createGradientDrawableWithStroke(normalColor, cornerRadius, strokeColor,strokeWidth);
        GradientDrawable pressedDrawable = INSTANCE.createCornerDrawable(pressedColor, cornerRadius);
        Drawable background;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            background = drawable;
        } else {
            // The third argument is the ripple mask. Drawing a rounded rect with the same
            // cornerRadius keeps the ripple inside the button's rounded outline.
            background = new RippleDrawable(ColorStateList.valueOf(pressedColor), normalDrawable, new ShapeDrawable(new RectShape() {
                @Override
                public void draw(@NonNull Canvas canvas, @NonNull Paint paint) {
                    Intrinsics.checkNotNullParameter(canvas, "canvas");
                    Intrinsics.checkNotNullParameter(paint, "paint");
                    // RectShape is sized to the drawable's bounds before drawing, so getWidth and
                    // getHeight give the current button size.
                    RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                    canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, paint);
                }
            }));
        }

        return background;
    }

    // Default-argument form: mask bits 4, 8 and 16 replace pressedColor, strokeColor and strokeWidth with their defaults.
    public static Drawable createButtonBackground(int cornerRadius, int normalColor, int pressedColor, int strokeColor, int strokeWidth, int mask, Object marker) {
        return createButtonBackground(cornerRadius, normalColor, (mask & 4) != 0 ? 855638016 : pressedColor, (mask & 8) != 0 ? 0 : strokeColor, (mask & 0x10) != 0 ? 0 : strokeWidth);
    }

    /**
     * ProgressBar finds its layers by the ids set below. The background is always drawn whole. The
     * two fill layers grow with the level the bar assigns them.
     */
    public static final Drawable createProgressDrawable(int backgroundColor, int backgroundRadius, int secondaryProgressColor, int secondaryProgressRadius, int progressColor, int progressRadius) {
        GradientDrawable backgroundDrawable = INSTANCE.createCornerDrawable(backgroundColor, backgroundRadius);
        GradientDrawable secondaryProgressDrawable = INSTANCE.createCornerDrawable(secondaryProgressColor, secondaryProgressRadius);
        GradientDrawable progressDrawable = INSTANCE.createCornerDrawable(progressColor, progressRadius);
        Context context = AppContextHolder.getAppContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        int orientation;
        // The fill is anchored to END when isRtl reports right-to-left and to START otherwise.
        if (ContextExtensionsKt.isRtl(context)) {
            orientation = Gravity.END;
        } else {
            orientation = Gravity.START;
        }

        // ClipDrawable cuts the secondary layer off at the level, which trims its rounded end.
        // ScaleDrawable instead shrinks the progress shape's width in proportion to the level
        // (scaleWidth 1.0), so its rounded corners stay intact. The negative height value leaves
        // the height unscaled.
        Drawable[] drawables = new Drawable[]{
                backgroundDrawable,
                new ClipDrawable(secondaryProgressDrawable, orientation, ClipDrawable.HORIZONTAL),
                new ScaleDrawable(progressDrawable, orientation, 1.0f, -1.0f)
        };

        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        // Ids go by layer index, so they must match the array order above: 0 background, 1
        // secondary, 2 progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public final GradientDrawable createOvalDrawable(@ColorInt int color) {
        return createGradientDrawable(GradientDrawable.OVAL, color, 0, 0, 0, 0);
    }

    public final GradientDrawable createStrokedOvalDrawable(@ColorInt int color, @ColorInt int strokeColor, int strokeWidth, int size) {
        return createGradientDrawable(GradientDrawable.OVAL, color, 0, strokeColor, strokeWidth, size);
    }

    public final GradientDrawable createCornerDrawable(@ColorInt int color, int cornerRadius) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, color, cornerRadius, 0, 0, 0);
    }

    public final GradientDrawable createStrokeDrawable(int cornerRadius, @ColorInt int strokeColor, int strokeWidth) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, 0, cornerRadius, strokeColor, strokeWidth, 0);
    }

    public final GradientDrawable createGradientDrawableWithStroke(int color, int cornerRadius, @ColorInt int strokeColor, int strokeWidth) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, color, cornerRadius, strokeColor, strokeWidth, 0);
    }

    /**
     * Selected views get colorId and all other states get colorId2. The empty state set matches
     * everything, so it must stay last, because the first matching entry wins. Both ints are used
     * directly as color values. The context is only null-checked.
     */
    public final ColorStateList createColorStateList(Context context, int colorId, int colorId2) {
        Intrinsics.checkNotNullParameter(context, "context");
        int[][] states = {new int[]{android.R.attr.state_selected}, new int[0]};
        int[] colors = {colorId, colorId2};
        return new ColorStateList(states, colors);
    }

    /**
     * Example: createStrokedOvalDrawable(c, s, 2, 24) yields an oval with a fixed 24x24 intrinsic
     * size and a 2px stroke in s. createCornerDrawable(c, 8) yields a rectangle with radius 8, no
     * stroke and no fixed size.
     */
    public final GradientDrawable createGradientDrawable(int shape, @ColorInt int color, int cornerRadius, @ColorInt int strokeColor, int strokeWidth, int intrinsicWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(shape);
        // A radius of zero is skipped and leaves the default square corners.
        if (cornerRadius != 0) {
            drawable.setCornerRadius(cornerRadius);
        }

        boolean bool;

        if (intrinsicWidth != 0) {
            bool = true;
        } else {
            bool = false;
        }

        // intrinsicWidth sets both width and height, so sized shapes are always square. Zero
        // leaves the size to the view's bounds.
        if (bool) {
            drawable.setSize(intrinsicWidth, intrinsicWidth);
        }

        boolean isValidStroke;
        if (strokeWidth != 0) {
            isValidStroke = true;
        } else {
            isValidStroke = false;
        }

        // When strokeWidth is zero, strokeColor is ignored.
        if (isValidStroke) {
            drawable.setStroke(strokeWidth, strokeColor);
        }

        return drawable;
    }
}
