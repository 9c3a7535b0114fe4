/*
 * Extends the TextView helper with start and end drawables for API 17 and later.
 * loadFromAttributes records drawableStart and drawableEnd before handing off to the parent. The
 * parent's loading finishes with applyAll, which calls the applyDrawables override here. That
 * override lets a start drawable take the left slot and an end drawable the right slot, and it
 * switches to relative placement when either one is present.
 */
package app.textview;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import colors.ColorHelper;

/**
 * A Helper class for {@link TextViewHelper} that styles the {@code TextView} layout widget after it's
 * creation. On API 17 and above it also applies the start and end drawables, which take the place
 * of the left and right ones.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TextViewHelperApi17 extends TextViewHelper {

  /**
   * Ids for drawableStart and drawableEnd; 0 means none.
   */
  public @DrawableRes int drawableStartId;
  public @DrawableRes int drawableEndId;

  public TextViewHelperApi17(@NonNull TextView textView) {
    super(textView);
  }

  @Override public void applyDrawables() {
    drawableLeftId = resolveId(drawableLeftId);
    Drawable drawableLeft = null;
    if (drawableLeftId != 0) {
      drawableLeft = ColorHelper.getDrawable(textView.getContext(), drawableLeftId);
    }
    drawableTopId = resolveId(drawableTopId);
    Drawable drawableTop = null;
    if (drawableTopId != 0) {
      drawableTop = ColorHelper.getDrawable(textView.getContext(), drawableTopId);
    }
    drawableRightId = resolveId(drawableRightId);
    Drawable drawableRight = null;
    if (drawableRightId != 0) {
      drawableRight = ColorHelper.getDrawable(textView.getContext(), drawableRightId);
    }
    drawableBottomId = resolveId(drawableBottomId);
    Drawable drawableBottom = null;
    if (drawableBottomId != 0) {
      drawableBottom = ColorHelper.getDrawable(textView.getContext(), drawableBottomId);
    }
    Drawable drawableStart = null;
    if (drawableStartId != 0) {
      drawableStart = ColorHelper.getDrawable(textView.getContext(), drawableStartId);
    }
    // A start drawable replaces the left one, and an end drawable replaces the right one, so with
    // left and start both set only start is shown.
    if (drawableStart != null) {
      drawableLeft = drawableStart;
    }
    Drawable drawableEnd = null;
    if (drawableEndId != 0) {
      drawableEnd = ColorHelper.getDrawable(textView.getContext(), drawableEndId);
    }
    if (drawableEnd != null) {
      drawableRight = drawableEnd;
    }
    if (drawableLeftId != 0 || drawableTopId != 0 || drawableRightId != 0
        || drawableBottomId != 0 || drawableStartId != 0 || drawableEndId != 0) {
      // When a start or end drawable is present, the relative slots are used, so they swap in
      // right-to-left layouts.
      if (drawableStart != null || drawableEnd != null) {
        // Relative placement puts drawableLeft at the start even when it came from drawableLeftId.
        // A left-only drawable therefore moves to the right in RTL layouts whenever an end
        // drawable is also set.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop,
            drawableRight, drawableBottom);
      } else {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight,
            drawableBottom);
      }
    }
  }

  @Override public void loadFromAttributes(AttributeSet attrs, int defaultStyle) {
    // attribute list
    TypedArray ta = textView.getContext().obtainStyledAttributes(attrs, new int[] {
        android.R.attr.textAppearance, //0
        android.R.attr.drawableTop, //1
        android.R.attr.drawableBottom, //2
        android.R.attr.drawableLeft, //3
        android.R.attr.drawableRight, //4
        android.R.attr.drawableStart, //5
        android.R.attr.drawableEnd, //6
    }, defaultStyle, 0);
    // Start and end ids are stored before super runs because the parent's loading ends in
    // applyAll, which needs them already set.
    if (ta.hasValue(5)) {
      drawableStartId = resolveId(ta.getResourceId(5, 0));
    }
    if (ta.hasValue(6)) {
      drawableEndId = resolveId(ta.getResourceId(6, 0));
    }
    ta.recycle();
    super.loadFromAttributes(attrs, defaultStyle);
  }

  /**
   * Here the first and third parameters are start and end, while the second and fourth still mean
   * top and bottom. drawableLeftId and drawableRightId keep their previous values and still show
   * when the matching start or end id is 0.
   */
  @Override public void setDrawableIds(@DrawableRes int drawableStartId,
      @DrawableRes int drawableTopId, @DrawableRes int drawableEndId,
      @DrawableRes int drawableBottomId) {
    this.drawableStartId = drawableStartId;
    this.drawableTopId = drawableTopId;
    this.drawableEndId = drawableEndId;
    this.drawableBottomId = drawableBottomId;
    applyDrawables();
  }
}
