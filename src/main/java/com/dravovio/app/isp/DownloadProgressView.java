/*
 * Draws a circular download button whose look depends on status: a disc with a start icon, a ring
 * that fills clockwise with progress and shows a percentage, or a disc with a finished icon. init
 * runs from every constructor and creates the paints, rects and drawables. onMeasure sizes the
 * rects, the radius and the icon bounds from the measured size, and onDraw reads these together
 * with status, curProgress and sweepAngle. setStatus and setCurProgress keep status and progress
 * consistent and request a redraw. setIsSpeedUp swaps the fill colors and an optional background
 * drawable.
 */
package com.dravovio.app.isp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dravovio.app.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressView extends View {

    public static final Companion Companion = new Companion(null);

    /**
     * Fill of the inner disc in the progress state. It is set from black_transparent by init and
     * setIsSpeedUp(false), and from bg_speed_progress by setIsSpeedUp(true).
     */
    public int backgroundColor;
    /**
     * Number shown as the percentage label. setCurProgress caps it at 100 and forces it to 0 while
     * status is 0.
     */
    public int curProgress;
    public int dimColor;
    public Drawable finishDrawable;
    public int finishColor;
    /**
     * Optional background, drawn first in every state. It is non-null only after
     * setIsSpeedUp(true), and onMeasure centers it using its intrinsic size.
     */
    public Drawable speedUpBackground;
    /**
     * Transfer mode for paint2, so the progress wedge colors only pixels the ring has already
     * painted in the same layer.
     */
    public PorterDuffXfermode xfermode;
    /**
     * Top-left corner of speedUpBackground, computed in onMeasure together with iconTop.
     */
    public int iconLeft;
    public int iconTop;
    public Drawable notStartDrawable;
    /**
     * Shared paint for the discs and the ring. Each onDraw branch resets its style and color,
     * because each state needs different settings on the same object.
     */
    public Paint paint1;
    /**
     * Paint for the progress wedge. Its color is primaryColor or speedUpColor, depending on the
     * last setIsSpeedUp call.
     */
    public Paint paint2;
    public int primaryColor;
    /**
     * Content area inset by the padding plus half the stroke width, so a stroke centered on its
     * edge stays inside the view.
     */
    public RectF rectF;
    public RectF rectF2;
    /**
     * Half the measured width. It is the corner radius that turns the ring's round rect into a
     * circle, and minus strokeWidth it is the inner disc radius.
     */
    public int radius;
    /**
     * 1 draws the progress ring and 2 the finished icon; onDraw treats every other value, 0
     * included, as the start state.
     */
    public int status;
    /**
     * Degrees covered by the progress wedge, derived from curProgress in setCurProgress.
     */
    public int sweepAngle;
    public int textColor;
    public Paint textPaint;
    public int textSize;
    public int strokeWidth;
    public int padding;
    public int speedUpColor;
    public int whiteColor;

    /**
     * Each of the three constructors calls init, so every field used by onMeasure and onDraw is
     * assigned before the first layout.
     */
    public DownloadProgressView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        init(context, null, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attribute) {
        super(context, attribute);
        Intrinsics.checkNotNullParameter(context, "context");
        init(context, attribute, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attribute, int defStyle) {
        super(context, attribute, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        init(context, attribute, defStyle);
    }

    public final int getCurProgress() {
        return this.curProgress;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * Branches on status. The start and finished branches return early, and only the progress
     * branch uses an offscreen layer and draws text. On API 23 and above, where View.setForeground
     * exists, the start state gets selectable_item_background_oval as its foreground and the other
     * states an empty ColorDrawable.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Drawn before anything else, so every state paints over the speed-up background.
        Drawable drawable = this.speedUpBackground;
        if (drawable != null) {
            drawable.draw(canvas);
        }
        int i = this.status;
        Paint paint = null;
        // Start branch: reached for status 0 and for any value other than 1 or 2.
        if (i != 1) {
            Drawable drawable2 = null;
            if (i != 2) {
                Paint paint2 = this.paint1;
                if (paint2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint1");
                    paint2 = null;
                }
                paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                Paint paint3 = this.paint1;
                if (paint3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint1");
                    paint3 = null;
                }
                paint3.setColor(this.dimColor);
                RectF rectF = this.rectF;
                if (rectF == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rectF");
                    rectF = null;
                }
                float centerX = rectF.centerX();
                RectF rectF2 = this.rectF;
                if (rectF2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rectF");
                    rectF2 = null;
                }
                float centerY = rectF2.centerY();
                RectF rectF3 = this.rectF;
                if (rectF3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rectF");
                    rectF3 = null;
                }
                float width = rectF3.width() / 2;
                Paint paint4 = this.paint1;
                if (paint4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint1");
                    paint4 = null;
                }
                // The radius is half of rectF's width. For a 76 px view with stroke 4 and no
                // padding, rectF spans 2..74, so the disc radius is 36.
                canvas.drawCircle(centerX, centerY, width, paint4);
                Drawable drawable3 = this.notStartDrawable;
                if (drawable3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notStartDrawable");
                } else {
                    drawable2 = drawable3;
                }
                drawable2.draw(canvas);
                if (Build.VERSION.SDK_INT >= 23) {
                    setForeground(getContext().getResources().getDrawable(R.drawable.selectable_item_background_oval));
                    return;
                }
                return;
            }
            // Finished branch: the same disc as the start state but in finishColor, followed by
            // the finished icon.
            Paint paint5 = this.paint1;
            if (paint5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint1");
                paint5 = null;
            }
            paint5.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint paint6 = this.paint1;
            if (paint6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint1");
                paint6 = null;
            }
            paint6.setColor(this.finishColor);
            RectF rectF4 = this.rectF;
            if (rectF4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rectF");
                rectF4 = null;
            }
            float centerX2 = rectF4.centerX();
            RectF rectF5 = this.rectF;
            if (rectF5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rectF");
                rectF5 = null;
            }
            float centerY2 = rectF5.centerY();
            RectF rectF6 = this.rectF;
            if (rectF6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rectF");
                rectF6 = null;
            }
            float width2 = rectF6.width() / 2;
            Paint paint7 = this.paint1;
            if (paint7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint1");
                paint7 = null;
            }
            canvas.drawCircle(centerX2, centerY2, width2, paint7);
            Drawable drawable4 = this.finishDrawable;
            if (drawable4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("finishDrawable");
            } else {
                drawable2 = drawable4;
            }
            drawable2.draw(canvas);
            if (Build.VERSION.SDK_INT >= 23) {
                setForeground(new ColorDrawable(0));
                return;
            }
            return;
        }
        // Progress branch (status 1): an inner disc, then the ring and wedge composited in a
        // layer, then the percentage text.
        Paint paint8 = this.paint1;
        if (paint8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint8 = null;
        }
        paint8.setStyle(Paint.Style.FILL);
        Paint paint9 = this.paint1;
        if (paint9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint9 = null;
        }
        paint9.setColor(this.backgroundColor);
        RectF rectF7 = this.rectF;
        if (rectF7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF7 = null;
        }
        float centerX3 = rectF7.centerX();
        RectF rectF8 = this.rectF;
        if (rectF8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF8 = null;
        }
        float centerY3 = rectF8.centerY();
        // The disc stops strokeWidth short of radius so it doesn't hide the ring. With radius 38
        // and stroke 4, the disc radius is 34.
        float f = this.radius - this.strokeWidth;
        Paint paint10 = this.paint1;
        if (paint10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint10 = null;
        }
        canvas.drawCircle(centerX3, centerY3, f, paint10);
        RectF rectF9 = this.rectF2;
        if (rectF9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF9 = null;
        }
        float f2 = rectF9.left;
        RectF rectF10 = this.rectF2;
        if (rectF10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF10 = null;
        }
        float f3 = rectF10.top;
        RectF rectF11 = this.rectF2;
        if (rectF11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF11 = null;
        }
        float f4 = rectF11.right;
        RectF rectF12 = this.rectF2;
        if (rectF12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF12 = null;
        }
        // The offscreen layer is needed for the SRC_ATOP arc to composite only against the ring
        // drawn into this layer. The layer uses rectF2, which is padded 200 px past the view so
        // nothing is clipped.
        int saveLayer = canvas.saveLayer(f2, f3, f4, rectF12.bottom, null, Canvas.ALL_SAVE_FLAG);
        Paint paint11 = this.paint1;
        if (paint11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint11 = null;
        }
        // Clears the transfer mode so the ring draws normally and lays down the destination pixels
        // that SRC_ATOP needs.
        paint11.setXfermode(null);
        Paint paint12 = this.paint1;
        if (paint12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint12 = null;
        }
        paint12.setStyle(Paint.Style.STROKE);
        Paint paint13 = this.paint1;
        if (paint13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint13 = null;
        }
        paint13.setColor(this.whiteColor);
        RectF rectF13 = this.rectF;
        if (rectF13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF13 = null;
        }
        float f5 = this.radius;
        Paint paint14 = this.paint1;
        if (paint14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint14 = null;
        }
        // Both corner radii equal half the width, so on a square view this round rect is a full
        // circle.
        canvas.drawRoundRect(rectF13, f5, f5, paint14);
        Paint paint15 = this.paint2;
        if (paint15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint2");
            paint15 = null;
        }
        // With SRC_ATOP, the wedge takes color only where the ring already covers the layer.
        paint15.setXfermode(this.xfermode);
        RectF rectF14 = this.rectF2;
        if (rectF14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF14 = null;
        }
        float f6 = this.sweepAngle;
        Paint paint16 = this.paint2;
        if (paint16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint2");
            paint16 = null;
        }
        // The wedge starts at -90 degrees, the top of the circle, and sweeps clockwise.
        // useCenter=true makes it a pie slice, and the transfer mode trims it to the ring. At 45
        // percent the sweep is 162 degrees.
        canvas.drawArc(rectF14, -90.0f, f6, true, paint16);
        // The layer is merged back before the label is drawn, so the text takes no part in the
        // compositing.
        canvas.restoreToCount(saveLayer);
        Paint paint17 = this.textPaint;
        if (paint17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint17 = null;
        }
        Paint.FontMetricsInt fontMetricsInt = paint17.getFontMetricsInt();
        RectF rectF15 = this.rectF;
        if (rectF15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF15 = null;
        }
        float f7 = rectF15.bottom;
        RectF rectF16 = this.rectF;
        if (rectF16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF16 = null;
        }
        // Baseline that centers the text vertically: (bottom + top - fm.bottom - fm.top) / 2. With
        // top 2, bottom 74, fm.top -10 and fm.bottom 3 this is 83 / 2 = 41.5, truncated to 41.
        int i2 = (int) ((((f7 + rectF16.top) - fontMetricsInt.bottom) - fontMetricsInt.top) / 2);
        // The label is the stored number with a percent sign, for example 45%.
        String str = this.curProgress + "%";
        RectF rectF17 = this.rectF;
        if (rectF17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF17 = null;
        }
        float centerX4 = rectF17.centerX();
        float f8 = i2;
        Paint paint18 = this.textPaint;
        if (paint18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
        } else {
            paint = paint18;
        }
        canvas.drawText(str, centerX4, f8, paint);
        if (Build.VERSION.SDK_INT >= 23) {
            setForeground(new ColorDrawable(0));
        }
    }

    /**
     * Recomputes all geometry from the measured size on each measure pass. onDraw only reads these
     * values and never derives them.
     */
    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int i3 = this.strokeWidth / 2;
        RectF rectF = this.rectF;
        Drawable drawable = null;
        if (rectF == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF");
            rectF = null;
        }
        // Example: measured 76 x 76, no padding, stroke 4 gives an inset of 2, so rectF is (2, 2,
        // 74, 74).
        rectF.set(getPaddingLeft() + i3, getPaddingTop() + i3, (getMeasuredWidth() - getPaddingRight()) - i3, (getMeasuredHeight() - getPaddingBottom()) - i3);
        RectF rectF2 = this.rectF2;
        if (rectF2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectF2");
            rectF2 = null;
        }
        rectF2.set(-200.0f, -200.0f, getMeasuredWidth() + 200.0f, getMeasuredHeight() + 200.0f);
        Drawable drawable2 = this.notStartDrawable;
        if (drawable2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notStartDrawable");
            drawable2 = null;
        }
        // Icon bounds use the padded content area without the half-stroke inset.
        drawable2.setBounds(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        Drawable drawable3 = this.finishDrawable;
        if (drawable3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("finishDrawable");
            drawable3 = null;
        }
        Drawable drawable4 = this.notStartDrawable;
        if (drawable4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notStartDrawable");
        } else {
            drawable = drawable4;
        }
        // finishDrawable copies the start icon's bounds, so both icons occupy the same rectangle.
        drawable3.setBounds(drawable.getBounds());
        // Taken from the full measured width, ignoring padding and height: a 76 px wide view gets
        // radius 38.
        this.radius = getMeasuredWidth() / 2;
        Drawable drawable5 = this.speedUpBackground;
        if (drawable5 != null) {
            // Uses the measured width, since getWidth() is still 0 on the first measure pass; the
            // top offset is also computed from the width, which assumes a square view.
            this.iconLeft = (getMeasuredWidth() - drawable5.getIntrinsicWidth()) / 2;
            this.iconTop = (getMeasuredWidth() - drawable5.getIntrinsicHeight()) / 2;
            drawable5.setBounds(this.iconLeft, this.iconTop, drawable5.getIntrinsicWidth() + this.iconLeft, drawable5.getIntrinsicHeight() + this.iconTop);
        }
    }

    /**
     * Applies a progress value and keeps status in step. While status is 0, the value is ignored
     * and progress stays 0. Otherwise values of 100 or more are capped at 100 and set status 2,
     * and lower values set status 1. To show progress, a caller must first move status off 0, as
     * onChanged in DownloadWhilePlay does with setStatus(1).
     */
    public final void setCurProgress(int i) {
        if (this.status == 0) {
            this.curProgress = 0;
        } else {
            this.curProgress = i;
            if (i >= 100) {
                this.curProgress = 100;
                this.status = 2;
            } else {
                this.status = 1;
            }
        }
        // Example: curProgress 45 gives 360 * 0.45 = 162 degrees, and 100 gives a full 360.
        this.sweepAngle = (int) (360 * (this.curProgress / 100.0f));
        invalidate();
    }

    /**
     * Switches between speed-up and normal colors. Enabling returns at once if the background is
     * already loaded, so repeated true calls change nothing, while disabling always resets both
     * colors. A newly loaded background gets its bounds in onMeasure.
     */
    public final void setIsSpeedUp(boolean z) {
        Paint paint = null;
        if (z) {
            if (this.speedUpBackground != null) {
                return;
            }
            this.speedUpBackground = getContext().getResources().getDrawable(R.drawable.ic_speed_up_bg);
            Paint paint2 = this.paint2;
            if (paint2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint2");
            } else {
                paint = paint2;
            }
            paint.setColor(this.speedUpColor);
            this.backgroundColor = getContext().getResources().getColor(R.color.bg_speed_progress);
            return;
        }
        this.speedUpBackground = null;
        Paint paint3 = this.paint2;
        if (paint3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint2");
        } else {
            paint = paint3;
        }
        paint.setColor(this.primaryColor);
        this.backgroundColor = getContext().getResources().getColor(R.color.black_transparent);
    }

    // Status 0 shows the start icon, 1 the progress ring, 2 the finished icon.
    public final void setStatus(int i) {
        // Status is stored before setCurProgress runs, because setCurProgress reads it. Status 0
        // resets progress to 0. Status 2 sets progress to 100, which keeps status 2 and the sweep
        // at 360. Status 1 and other values leave progress as it was.
        this.status = i;
        int i2 = 0;
        if (i != 0) {
            if (i == 2) {
                i2 = 100;
                setCurProgress(i2);
            }
        } else {
            setCurProgress(i2);
        }
        // The redraw is needed for status 1 and other values, where setCurProgress, which would
        // also invalidate, is not called.
        invalidate();
    }

    /**
     * Creates every paint, rect and drawable the view uses and reads its colors and sizes from
     * resources. It runs once from each constructor, before any measure or draw.
     */
    public final void init(Context context, AttributeSet attributeSet, int i) {
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        this.rectF = new RectF();
        this.rectF2 = new RectF();
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_play_download);
        Intrinsics.checkNotNullExpressionValue(drawable, "context.resources.getDra…wable.icon_play_download)");
        this.notStartDrawable = drawable;
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_play_download_finish);
        Intrinsics.checkNotNullExpressionValue(drawable2, "context.resources.getDra…con_play_download_finish)");
        this.finishDrawable = drawable2;
        // dimColor and finishColor are parsed from the same color string, so the start and
        // finished discs share one fill.
        this.dimColor = Color.parseColor("#77000000");
        this.primaryColor = context.getResources().getColor(R.color.colorPrimary);
        this.speedUpColor = context.getResources().getColor(R.color.speed_up);
        this.whiteColor = context.getResources().getColor(R.color.white);
        this.backgroundColor = context.getResources().getColor(R.color.black_transparent);
        this.finishColor = Color.parseColor("#77000000");
        // strokeWidth sets paint1's stroke width and also the insets computed in onMeasure.
        this.strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_2);
        this.padding = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_6);
        // ANTI_ALIAS_FLAG smooths the circle and arc edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint1 = paint;
        paint.setColor(this.whiteColor);
        Paint paint2 = this.paint1;
        Paint paint3 = null;
        if (paint2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint2 = null;
        }
        paint2.setStrokeWidth(this.strokeWidth);
        Paint paint4 = this.paint1;
        if (paint4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint1");
            paint4 = null;
        }
        paint4.setStyle(Paint.Style.STROKE);
        // paint2 fills, so the wedge is solid before SRC_ATOP trims it to the ring.
        Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint2 = paint5;
        paint5.setColor(this.primaryColor);
        Paint paint6 = this.paint2;
        if (paint6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint2");
            paint6 = null;
        }
        paint6.setStyle(Paint.Style.FILL);
        // getDimensionPixelSize rounds, and a non-zero dimension yields at least 1 px, unlike the
        // offsets used for stroke and padding.
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
        this.textColor = context.getResources().getColor(R.color.white);
        Paint paint7 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = paint7;
        paint7.setColor(this.textColor);
        Paint paint8 = this.textPaint;
        if (paint8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint8 = null;
        }
        paint8.setTextSize(this.textSize);
        Paint paint9 = this.textPaint;
        if (paint9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
        } else {
            paint3 = paint9;
        }
        // Center alignment makes drawText treat the x argument in onDraw as the label's midpoint.
        paint3.setTextAlign(Paint.Align.CENTER);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
