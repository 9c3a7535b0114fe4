/*
 * Restyles an existing TextView from resource ids. loadFromAttributes or loadFromStyle fill the
 * drawable and color id fields, and the apply methods turn those ids into drawables and color
 * state lists on the view. Each id is passed through resolveId before use, and the resolved value
 * is written back into its field. An id of 0 means there is nothing to apply for that slot. create
 * returns the API 17 subclass on newer devices, and that subclass's applyDrawables override also
 * handles start and end drawables.
 */
package app.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dravovio.app.android.R;
import colors.ColorHelper;

/**
 * A Helper class that styles the {@code TextView} layout widget after it's creation.
 */
public class TextViewHelper extends TextHelper {
  @NonNull public final TextView textView;//需要修改资源的TextView实例

  public @DrawableRes int drawableLeftId;//TextView的左侧资源ID
  public @DrawableRes int drawableTopId;//TextView的顶部资源ID
  public @DrawableRes int drawableRightId;//TextView的右侧资源ID
  public @DrawableRes int drawableBottomId;//TextView的底部资源ID
  public @ColorRes int textColorId;//TextView的文本颜色ID

  public @ColorRes int hintColorId;//TextView的文本提示颜色ID

  /**
   * Creates a helper for the given TextView; {@link #create(TextView)} picks the right
   * implementation for the running API level.
   *
   * @param textView The TextView instance being styled Helper for
   */
  public TextViewHelper(TextView textView) {
    this.textView = textView;
  }

  /**
   * Helper factory method for creating an instance of this class. For API >= 17 an instance of
   * {@link TextViewHelperApi17} is returned, {@link TextViewHelper} otherwise.
   *
   * @param textView The TextView instance being styled Helper for
   *
   * @return a new instance of this class
   */
  @NonNull public static TextViewHelper create(@NonNull TextView textView) {
    // Start/end drawables are handled from API 17 on
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // From API 17 the subclass is returned so that drawableStart and drawableEnd are also read
      // and applied.
      return new TextViewHelperApi17(textView);
    }
    return new TextViewHelper(textView);
  }

  /**
   * The API 17 subclass overrides this method. applyAll and setDrawableIds reach the drawables
   * through it and so pick up the override, while setDrawableIdsAndRefresh calls
   * applyCompoundDrawables directly.
   */
  public void applyDrawables() {
    applyCompoundDrawables();
  }

  public void applyCompoundDrawables() {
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
    // The view is only touched when at least one id is nonzero, so with all four ids at 0 any
    // drawables already on the view stay. Otherwise all four slots are replaced at once: with only
    // drawableLeftId set the call is (left, null, null, null), which clears any earlier top, right
    // or bottom drawable.
    if (drawableLeftId != 0 || drawableTopId != 0 || drawableRightId != 0
        || drawableBottomId != 0) {
      textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight,
          drawableBottom);
    }
  }

  public void applyAll() {
    applyDrawables();
    applyTextColor();
    applyHintColor();
  }

  public final void applyHintColor() {
    hintColorId = resolveId(hintColorId);
    // When the resolved hint color is this AppCompat default, the view's current hint color is
    // kept and no lookup is made.
    if (hintColorId == R.color.abc_hint_foreground_material_light) {
      return;
    }
    if (hintColorId != 0) {
      // Any exception while loading or setting the color is swallowed, so the view keeps the hint
      // color it already had.
      try {
        ColorStateList colorStateList =
            ColorHelper.getColorStateList(textView.getContext(), hintColorId);
        textView.setHintTextColor(colorStateList);
      } catch (Exception e) {
        // ignore
      }
    }
  }

  public final void applyTextColor() {
    textColorId = resolveId(textColorId);
    // Either of these two AppCompat default text colors leaves the view's current text color in
    // place.
    if (textColorId == R.color.abc_primary_text_disable_only_material_light) {
      return;
    }
    if (textColorId == R.color.abc_secondary_text_material_light) {
      return;
    }

    if (textColorId != 0) {
      // A failure here is swallowed, so the view keeps the text color it already had.
      try {
        ColorStateList colorStateList =
            ColorHelper.getColorStateList(textView.getContext(), textColorId);
        textView.setTextColor(colorStateList);
      } catch (Exception e) {
        // ignore
      }
    }
  }

  public @ColorRes int getTextColorId() {
    return textColorId;
  }

  public void loadFromAttributes(AttributeSet attrs, int defaultStyle) {
    // attribute list
    Context context = textView.getContext();
    // defaultStyle is passed as the default style attribute, and no default style resource is
    // used. Indexes 5 and 6 (start and end) are not read here; the API 17 subclass reads them from
    // an array with the same layout.
    TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {
        android.R.attr.textAppearance, //0
        android.R.attr.drawableTop, //1
        android.R.attr.drawableBottom, //2
        android.R.attr.drawableLeft, //3
        android.R.attr.drawableRight, //4
        android.R.attr.drawableStart, //5
        android.R.attr.drawableEnd, //6
    }, defaultStyle, 0);
    int textAppearanceId = ta.getResourceId(0, 0);
    // The array is ordered top, bottom, left, right, so left is index 3 and right is index 4. The
    // hasValue checks keep a field's earlier value when the attribute is absent.
    if (ta.hasValue(3)) {
      drawableLeftId = ta.getResourceId(3, 0);
    }
    if (ta.hasValue(1)) {
      drawableTopId = ta.getResourceId(1, 0);
    }
    if (ta.hasValue(4)) {
      drawableRightId = ta.getResourceId(4, 0);
    }
    if (ta.hasValue(2)) {
      drawableBottomId = ta.getResourceId(2, 0);
    }
    ta.recycle();

    // Read the text and hint colors from the text appearance, if one is set
    if (textAppearanceId != 0) {
      // In this array index 3 is textColor and index 4 is textColorHint. The other entries are
      // requested but not read.
      ta = context.obtainStyledAttributes(textAppearanceId, new int[] {
          android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
          android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.shadowColor,
          android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
          R.attr.textAllCaps
      });
      if (ta.hasValue(3)) {
        textColorId = ta.getResourceId(3, 0);
      }
      if (ta.hasValue(4)) {
        hintColorId = ta.getResourceId(4, 0);
      }
      ta.recycle();
    }

    // defined attributes takes precedence
    ta = context.obtainStyledAttributes(attrs, new int[] {
        android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
        android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.shadowColor,
        android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
        R.attr.textAllCaps
    }, defaultStyle, 0);
    // This runs after the text appearance read, so a color set directly in the layout or default
    // style overwrites the one from the appearance. For example, a textAppearance giving one color
    // and a textColor giving another ends with the textColor id.
    if (ta.hasValue(3)) {
      textColorId = ta.getResourceId(3, 0);
    }
    if (ta.hasValue(4)) {
      hintColorId = ta.getResourceId(4, 0);
    }
    ta.recycle();

    // Applies everything read above. On the API 17 subclass this reaches its applyDrawables
    // override.
    applyAll();
  }

  /**
   * Stores the ids as given, without resolveId, because applyDrawables resolves them.
   */
  public void setDrawableIds(@DrawableRes int drawableLeftId, @DrawableRes int drawableTopId,
      @DrawableRes int drawableRightId, @DrawableRes int drawableBottomId) {
    this.drawableLeftId = drawableLeftId;
    this.drawableTopId = drawableTopId;
    this.drawableRightId = drawableRightId;
    this.drawableBottomId = drawableBottomId;
    applyDrawables();
  }

  /**
   * Unlike setDrawableIds, this goes straight to applyCompoundDrawables, which the API 17 subclass
   * does not override. Start and end ids are therefore ignored and only the absolute left and
   * right slots are used.
   */
  public void setDrawableIdsAndRefresh(@DrawableRes int drawableLeftId,
      @DrawableRes int drawableTopId, @DrawableRes int drawableRightId,
      @DrawableRes int drawableBottomId) {
    this.drawableLeftId = drawableLeftId;
    this.drawableTopId = drawableTopId;
    this.drawableRightId = drawableRightId;
    this.drawableBottomId = drawableBottomId;
    applyCompoundDrawables();
  }

  /**
   * Reads only the text and hint colors from a style resource and leaves the drawables alone. A
   * color absent from the style keeps its current id and is reapplied as is.
   */
  public void loadFromStyle(Context context, int styleRes) {
    TypedArray ta = context.obtainStyledAttributes(styleRes, new int[] {
        android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
        android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.shadowColor,
        android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
        R.attr.textAllCaps
    });
    if (ta.hasValue(3)) {
      textColorId = ta.getResourceId(3, 0);
    }
    if (ta.hasValue(4)) {
      hintColorId = ta.getResourceId(4, 0);
    }
    ta.recycle();

    applyTextColor();
    applyHintColor();
  }
}
