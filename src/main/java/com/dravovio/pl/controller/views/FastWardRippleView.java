/*
 * Draws one filled, anti-aliased circle at the centre and radius held in the public fields
 * centerX, centerY and radius. Callers set those fields and redraw the view to move or resize it.
 * Both constructors load the paint colour from a color resource through initPaint.
 */
package com.dravovio.pl.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravovio.app.android.R;

public class FastWardRippleView extends View {

    public float centerX;

    public float centerY;

    public float radius;

    public Paint paint = new Paint();

    public FastWardRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(R.color.white_10_p));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The coordinates are in this view's local pixels. A radius of zero or less draws nothing,
        // so the view stays blank until radius is set.
        canvas.drawCircle(
            centerX,
            centerY,
            radius,//绘制圆半径
            paint
        );
    }
}
