/*
 * A TextView whose background and compound drawables follow the current skin. Construction creates
 * a background helper and a drawable helper, and loads their resource ids from the XML attributes.
 * Later calls that set a background, compound drawables or a text appearance pass the new ids to
 * the matching helper, so applySkin can resolve them again.
 */
package com.dravovio.skin.widget.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.textview.BackgroundSkinHelper;
import app.textview.Skinnable;
import app.textview.TextViewHelper;

@SuppressLint("AppCompatCustomView")
public class SkinTextView extends TextView implements Skinnable {

    public TextViewHelper drawableHelper;
    public BackgroundSkinHelper backgroundHelper;

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkin(attrs, 0);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkin(attrs, defStyleAttr);
    }

    /**
     * The background helper loads before the drawable helper, and both read the same attributes
     * and default style attribute.
     */
    public final void initSkin(AttributeSet attrs, int defStyle) {
        backgroundHelper = new BackgroundSkinHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyle);

        drawableHelper = TextViewHelper.create(this);
        drawableHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void applySkin() {
        // Both helpers stay null until initSkin runs after the superclass constructor, so a call
        // made before then does nothing; the setters below are guarded for the same reason.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }

        if (drawableHelper != null) {
            drawableHelper.applyAll();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // This start/top/end/bottom form only records the ids through setDrawableIds, while the
        // left/right form below uses setDrawableIdsAndRefresh.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (drawableHelper != null) {
            drawableHelper.setDrawableIds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (drawableHelper != null) {
            drawableHelper.setDrawableIdsAndRefresh(left, top, right, bottom);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Routes through the two-argument overload so the helper update happens in one place.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (drawableHelper != null) {
            // After the superclass applies the appearance, drawable ids are reloaded from that
            // style so the next skin change uses them.
            drawableHelper.loadFromStyle(context, resId);
        }
    }
}
