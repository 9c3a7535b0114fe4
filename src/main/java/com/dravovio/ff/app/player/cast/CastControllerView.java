/*
 * Builds a circular five-button controller as a ViewGroup. The start, top, end, bottom and center
 * ImageViews sit on a cross over a background drawable, and a center bitmap is drawn beneath them.
 * Taps are hit-tested by a GestureDetector against four ring-segment Regions and one center-circle
 * Region, all rebuilt in onSizeChanged. A hit calls performClick on the matching button, whose
 * listener forwards to the optional ClickListener. The constructor requires all five drawable
 * attributes, and the hit regions and bitmap sizing are valid only after the first size change.
 */
package com.dravovio.ff.app.player.cast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovio.app.android.R;

import app.common2.ContextExtensionsKt;

import android.media.ThumbnailUtils;

public final class CastControllerView extends ViewGroup {
   /**
    * Quarter-ring hit areas between the outer bounds and centerRect, in view coordinates.
    */
   private Region arcRegionBottom;
   private Region arcRegionEnd;
   private Region arcRegionStart;
   private Region arcRegionTop;
   private Path arcPath;
   /**
    * Scratch rectangle for path bounds, shared by buildArcRegion calls.
    */
   private RectF rectF;
   private float[] floatFloatArr;
   private PathMeasure pathMeasure;
   private Path path;
   /**
    * Set to 22% of the width; the center hit circle uses this radius minus 2 px.
    */
   private float centerRadius;
   private Paint bitmapPaint;
   private PointF center;
   private Region circleRegion;
   /**
    * Decoded at full resource size in the constructor, then replaced by a thumbnail sized to
    * centerRect on each size change.
    */
   private Bitmap centerBitmap;
   private RectF centerRect;
   private Shader centerShader;
   private boolean drawablesSet;
   private ClickListener clickListener;
   private ImageView bottomButton;
   private ImageView centerButton;
   private ImageView endButton;
   private ImageView startButton;
   private ImageView topButton;
   private GestureDetector gestureDetector;
   private GestureDetector.SimpleOnGestureListener gestureListener;
   private RectF bounds;
   private Shader outerShader;

   public final ClickListener getClickListener() {
      return this.clickListener;
   }

   public final void setClickListener(ClickListener listener) {
      this.clickListener = listener;
   }

   /**
    * 0 and 8 are View.VISIBLE and View.GONE.
    */
   public final void setCenterVisible(boolean visible) {
      ImageView button = this.centerButton;
      byte visibility;
      if (visible) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      button.setVisibility(visibility);
   }

   public final void setDrawableStart(int resId) {
      this.startButton.setImageResource(resId);
      this.drawablesSet = true;
      this.invalidate();
   }

   public final void setDrawableTop(int resId) {
      this.topButton.setImageResource(resId);
      this.drawablesSet = true;
      this.invalidate();
   }

   public final void setDrawableEnd(int resId) {
      this.endButton.setImageResource(resId);
      this.invalidate();
   }

   public final void setDrawableBottom(int resId) {
      this.bottomButton.setImageResource(resId);
      this.drawablesSet = true;
      this.invalidate();
   }

   public final void setDrawableCenter(int resId) {
      this.centerButton.setImageResource(resId);
      this.drawablesSet = true;
      this.invalidate();
   }

   @Override
   public void dispatchDraw(Canvas canvas) {
      Bitmap bitmap = this.centerBitmap;
      RectF rect = this.centerRect;
      // Drawn before super.dispatchDraw so the child buttons paint on top of the bitmap.
      canvas.drawBitmap(bitmap, rect.left, rect.top, this.bitmapPaint);
      super.dispatchDraw(canvas);
   }

   public CastControllerView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CastControllerView(final Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.startButton = this.createButton(context);
      this.topButton = this.createButton(context);
      this.endButton = this.createButton(context);
      this.bottomButton = this.createButton(context);
      this.centerButton = this.createButton(context);
      this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
         @Override
         public boolean onSingleTapUp(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            // The circle is tested first, so a tap is checked against the center before the four
            // segments. Coordinates from the event are view-relative, like the Regions.
            if (circleRegion.contains(x, y)) {
               centerButton.performClick();
            } else if (arcRegionStart.contains(x, y)) {
               startButton.performClick();
            } else if (arcRegionTop.contains(x, y)) {
               topButton.performClick();
            } else if (arcRegionEnd.contains(x, y)) {
               endButton.performClick();
            } else if (arcRegionBottom.contains(x, y)) {
               bottomButton.performClick();
            }

            // Returns the superclass result; whether the touch is consumed is decided in
            // onTouchEvent.
            return super.onSingleTapUp(e);
         }
      };
      this.gestureDetector = new GestureDetector(context, this.gestureListener);
      this.bounds = new RectF();
      this.centerRect = new RectF();
      this.path = new Path();
      this.pathMeasure = new PathMeasure();
      this.bitmapPaint = new Paint();
      this.setFocusableInTouchMode(true);
      this.setClickable(true);
      // getResourceId indices follow this array order: 0 bottom, 1 center, 2 end, 3 start, 4 top.
      TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.drawableBottom, R.attr.drawableCenter, R.attr.drawableEnd, R.attr.drawableStart, R.attr.drawableTop});
      int startRes = array.getResourceId(3, 0);
      int topRes = array.getResourceId(4, 0);
      int endRes = array.getResourceId(2, 0);
      int bottomRes = array.getResourceId(0, 0);
      int centerRes = array.getResourceId(1, 0);
      // 0 means the attribute was not given, so every drawable is mandatory.
      if (startRes == 0 || topRes == 0 || endRes == 0 || bottomRes == 0 || centerRes == 0) {
         throw new IllegalStateException("All drawable must be set");
      } else {
         this.startButton.setImageResource(startRes);
         ImageView button = this.startButton;
         button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
               // The field is read when the click happens, so a listener set after construction
               // still receives clicks; a null listener ignores them.
               ClickListener listener = clickListener;
               if (listener != null) {
                  listener.onStartClick();
               }

            }
         });
         this.topButton.setImageResource(topRes);
         button = this.topButton;
         button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
               ClickListener listener = clickListener;
               if (listener != null) {
                  listener.onTopClick();
               }

            }
         });
         this.endButton.setImageResource(endRes);
         button = this.endButton;
         button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
               ClickListener listener = clickListener;
               if (listener != null) {
                  listener.onEndClick();
               }

            }
         });
         this.bottomButton.setImageResource(bottomRes);
         button = this.bottomButton;
         button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
               ClickListener listener = clickListener;
               if (listener != null) {
                  listener.onBottomClick();
               }

            }
         });
         this.centerButton.setImageResource(centerRes);
         button = this.centerButton;
         button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
               ClickListener listener = clickListener;
               if (listener != null) {
                  listener.onCenterClick();
               }

            }
         });
         array.recycle();
         this.setBackground(this.getResources().getDrawable(R.drawable.bg_cast_center1));
         // Adding order sets drawing order, so the center button is drawn first and the cross
         // buttons over it.
         this.addView(this.centerButton);
         this.addView(this.startButton);
         this.addView(this.topButton);
         this.addView(this.endButton);
         this.addView(this.bottomButton);
         Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_cast_center2);
         this.centerBitmap = bitmap;
         this.center = new PointF();
         this.arcRegionStart = new Region();
         this.arcRegionTop = new Region();
         this.arcRegionEnd = new Region();
         this.arcRegionBottom = new Region();
         this.circleRegion = new Region();
         this.rectF = new RectF();
         // Two-slot buffer that receives the x, y position from PathMeasure.getPosTan.
         this.floatFloatArr = new float[]{0.0F, 0.0F};
         this.arcPath = new Path();
      }
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      // Uses bounds from onSizeChanged and ignores the l, t, r, b arguments. Side buttons sit at
      // 15% and 85% of the width or height; in a 400 px square, start lands at x = 60 and end at x
      // = 340.
      this.layoutCentered(this.centerButton, (int) this.bounds.centerX(), (int) this.bounds.centerY());
      this.layoutCentered(this.startButton, (int) ((double) this.bounds.width() * 0.15D), (int) this.bounds.centerY());
      this.layoutCentered(this.topButton, (int) this.bounds.centerX(), (int) ((double) this.bounds.height() * 0.15D));
      this.layoutCentered(this.endButton, (int) ((double) this.bounds.width() * 0.85D), (int) this.bounds.centerY());
      this.layoutCentered(this.bottomButton, (int) this.bounds.centerX(), (int) ((double) this.bounds.height() * 0.85D));
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Children are measured before super.onMeasure, which sizes this view from the parent's
      // specs.
      this.measureChild(this.centerButton);
      this.measureChild(this.startButton);
      this.measureChild(this.topButton);
      this.measureChild(this.endButton);
      this.measureChild(this.bottomButton);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      this.bounds.set(0.0F, 0.0F, (float) w, (float) h);
      // Covers the middle 44% of each side; for 400 × 400 this is 112..288.
      this.centerRect.set((float) w * 0.28F, (float) this.getHeight() * 0.28F, (float) w * 0.72F, (float) h * 0.72F);
      // For a 400 px width the radius is 88, half the 176 px centerRect width, so on a square view
      // the circle fits inside centerRect.
      this.centerRadius = (float) w * 0.22F;
      // Scales and crops the bitmap to centerRect's size; because the field is overwritten, a
      // later size change rescales this thumbnail, not the decoded original.
      Bitmap thumbnail = ThumbnailUtils.extractThumbnail(this.centerBitmap, (int) this.centerRect.width(), (int) this.centerRect.height());
      this.centerBitmap = thumbnail;
      this.centerShader = new RadialGradient(this.bounds.centerX(), this.bounds.centerY(), this.centerRadius, 721420287, Color.parseColor("#3AFFFFFF"), Shader.TileMode.CLAMP);
      this.center.set((float) w / 2.0F, (float) h / 2.0F);
      this.outerShader = new RadialGradient(this.bounds.centerX(), this.bounds.centerY(), (float) w * 0.5F, 721420287, Color.parseColor("#AAFFFFFF"), Shader.TileMode.CLAMP);
      // Android arcs start at 3 o'clock and sweep clockwise: start covers 135..225 (left), top
      // 225..315, end 315..45 (right) and bottom 45..135.
      this.buildArcRegion(this.arcRegionStart, 135.0F, 90.0F);
      this.buildArcRegion(this.arcRegionTop, 225.0F, 90.0F);
      this.buildArcRegion(this.arcRegionEnd, 315.0F, 90.0F);
      this.buildArcRegion(this.arcRegionBottom, 45.0F, 90.0F);
      Path circle = new Path();
      RectF rectF = new RectF();
      circle.addCircle(this.bounds.centerX(), this.bounds.centerY(), this.centerRadius - 2.0F, Path.Direction.CW);
      circle.computeBounds(rectF, true);
      // Region.setPath needs a clip region, so the circle's own bounds are used.
      this.circleRegion.setPath(circle, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
      this.path.reset();
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent event) {
      // The detector sees every event without consuming it, so a tap on the ring still goes
      // through the normal click handling of super.
      this.gestureDetector.onTouchEvent(event);
      return super.onTouchEvent(event);
   }

   private final ImageView createButton(Context ctx) {
      ImageView button = new ImageView(ctx);
      // Every button has a fixed 45 dp square size, which measureChild enforces.
      LayoutParams params = new LayoutParams(ContextExtensionsKt.dpToPx(45), ContextExtensionsKt.dpToPx(45));
      button.setLayoutParams(params);
      button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      button.setBackground(ctx.getResources().getDrawable(R.drawable.selectable_item_background_oval));
      button.setClickable(true);
      return button;
   }

   private final void measureChild(View child) {
      LayoutParams params = child.getLayoutParams();
      if (params != null) {
         // 1073741824 is MeasureSpec.EXACTLY, so each child is measured at exactly its
         // layout-params size. A child without params is left unmeasured.
         child.measure(MeasureSpec.makeMeasureSpec(params.width, 1073741824), MeasureSpec.makeMeasureSpec(params.height, 1073741824));
      }

   }

   private final void layoutCentered(View child, int centerX, int centerY) {
      // The child is centered on the given point using half its measured size, computed with
      // integer division.
      child.layout(centerX - child.getMeasuredWidth() / 2, centerY - child.getMeasuredHeight() / 2, centerX + child.getMeasuredWidth() / 2, centerY + child.getMeasuredHeight() / 2);
   }

   // Builds the ring segment between the outer bounds and the center circle for the given angle range
   private final void buildArcRegion(Region region, float startAngle, float sweepAngle) {
      this.arcPath.addArc(this.centerRect, startAngle, sweepAngle);
      this.pathMeasure.setPath(this.arcPath, false);
      // Measuring the inner arc to its full length gives its end point, at startAngle + sweepAngle
      // on centerRect.
      this.pathMeasure.getPosTan(this.pathMeasure.getLength(), this.floatFloatArr, null);
      this.arcPath.reset();
      this.path.addArc(this.bounds, startAngle, sweepAngle);
      // From the end of the outer arc, a line runs inward to the inner arc's end so the outline
      // stays connected.
      this.path.lineTo(this.floatFloatArr[0], this.floatFloatArr[1]);
      // A negative sweep traces the inner arc back to startAngle; close then joins it to the outer
      // arc's start, forming the closed segment.
      this.path.arcTo(this.centerRect, startAngle + sweepAngle, -sweepAngle);
      this.path.close();
      this.path.computeBounds(this.rectF, true);
      region.setPath(this.path, new Region((int) this.rectF.left, (int) this.rectF.top, (int) this.rectF.right, (int) this.rectF.bottom));
      // path and arcPath are shared scratch objects, and both are reset so the next call starts
      // from an empty path.
      this.path.reset();
   }

   /**
    * Receives taps on the five buttons, whether the button itself is hit or its ring segment.
    */
   public interface ClickListener {
      void onStartClick();

      void onTopClick();

      void onEndClick();

      void onBottomClick();

      void onCenterClick();
   }
}
