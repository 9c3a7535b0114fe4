package com.dravovio.pl.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that can carry a small red dot at its top end corner, telling of something new.
 */
public class TipImageView extends AppCompatImageView {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needTip;

    public TipImageView(Context context) {
        this(context, null);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
    }

    public final void setNeedTip(boolean needTip) {
        this.needTip = needTip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needTip) {
            float radius = getResources().getDisplayMetrics().density * 3;
            canvas.drawCircle(getWidth() - radius, radius, radius, tipPaint);
        }
    }
}
