/*
 * Clips this RelativeLayout and everything drawn in it to a rectangle whose corners are rounded
 * according to roundMode. The modes are all corners, or the two corners of one side; mode 0 draws
 * without clipping. draw saves the canvas, lets updateClipPath rebuild the cached path only when
 * the size or radius has changed, clips, draws the children and restores. A software layer is
 * forced whenever the view is hardware accelerated, both at construction and on attach.
 * cornerRadius is in pixels; the 2 dp default is converted in initView.
 */
package com.dravovio.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class RoundRectLayout extends RelativeLayout {

    public Path clipPath;

    /**
     * Starts as 2 in dp units; initView replaces it with the pixel value.
     */
    public int cornerRadius = 2;

    /**
     * Expects one of the constants below. A value of 0 makes draw skip clipping entirely.
     */
    public int roundMode = RoundAll;

    private static final int RoundAll = 1;

    private static final int RoundLeft = 2;

    private static final int RoundTop = 3;

    private static final int RoundRight = 4;

    private static final int RoundBottom = 5;

    /**
     * lastWidth, lastHeight and lastCornerRadius are the values the current clipPath was built
     * from.
     */
    public int lastWidth;

    public int lastHeight;

    public int lastCornerRadius = 2;

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Converts dp to whole pixels by rounding to nearest. For example, 2 dp at density 3.0 gives
     * 2*3+0.5 = 6.5, which truncates to 6.
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics displayMetrics = null;
        try {
            displayMetrics = context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the display metrics could not be read, density 2 is assumed and no 0.5 rounding is
        // added.
        return (int)(null == displayMetrics ? dpValue * 2 : dpValue * displayMetrics.density + 0.5f);
    }

    /**
     * 设置裁剪路径
     */
    public final void updateClipPath(){
        // Returns early on an unchanged size and radius, so a normal redraw reuses the path
        // instead of rebuilding it.
        if (getWidth() == lastWidth && getHeight() == lastHeight && cornerRadius == lastCornerRadius) {
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastCornerRadius = cornerRadius;
        clipPath.reset();
        // The radii arrays hold x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, in that order.
        switch (roundMode) {
            case RoundAll:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        cornerRadius,
                        cornerRadius,
                        Path.Direction.CW);
                break;
            // Rounds the top-left and bottom-left corners.
            case RoundLeft:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                cornerRadius,
                                cornerRadius,
                                0,
                                0,
                                0,
                                0,
                                cornerRadius,
                                cornerRadius
                        },
                        Path.Direction.CW);
                break;
            // Rounds the top-left and top-right corners.
            case RoundTop:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                0,
                                0,
                                0,
                                0
                        },
                        Path.Direction.CW);
                break;
            // Rounds the top-right and bottom-right corners.
            case RoundRight:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                0,
                                0,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                0,
                                0
                        },
                        Path.Direction.CW);
                break;
            // Rounds the bottom-right and bottom-left corners.
            case RoundBottom:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                0,
                                0,
                                0,
                                0,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                        },
                        Path.Direction.CW);
                break;
        }
    }

    public final void initView() {
        //加速开启后,clipPath裁剪会无效
        if(isHardwareAccelerated()) {
            // isHardwareAccelerated reports on the attached window, so in the constructor it is
            // usually false. onAttachedToWindow therefore repeats this check.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // Turns the default of 2 dp into pixels for this screen's density.
        setCornerRadius(dpToPx(getContext(), cornerRadius));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (roundMode == 0) {
                super.draw(canvas);
            } else {
                // Saving first and restoring to this count afterwards keeps the clip from
                // affecting anything drawn after this view.
                int stateId = canvas.save();
                updateClipPath();
                canvas.clipPath(clipPath);
                super.draw(canvas);
                canvas.restoreToCount(stateId);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is in pixels. The path is rebuilt on the next draw, because the radius then
     * differs from lastCornerRadius.
     */
    public void setCornerRadius(int radius){
        cornerRadius = radius;
    }

    /**
     * A mode of 0 turns clipping off for the next draw.
     */
    public void setRoundMode(int mode){
        roundMode = mode;
    }
}
