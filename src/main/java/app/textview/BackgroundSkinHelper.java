package app.textview;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import colors.ColorHelper;

/**
 * Keeps the background drawable id of a view, read from its attributes or set later, so a skin
 * change can load it again.
 */
public class BackgroundSkinHelper extends TextHelper {
    public final View view;
    public int backgroundResId = INVALID_ID;

    public BackgroundSkinHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.background}, defStyleAttr, 0);
        if (ta.hasValue(0)) {
            backgroundResId = ta.getResourceId(0, INVALID_ID);
        }
        ta.recycle();
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        backgroundResId = resolveId(backgroundResId);
        if (backgroundResId == INVALID_ID) {
            return;
        }
        Drawable drawable = ColorHelper.getDrawable(view.getContext(), backgroundResId);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }
}
