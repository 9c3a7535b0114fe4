package app.textview;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import colors.ColorHelper;

/**
 * Keeps the thumb drawable id of a SeekBar, read from its attributes, so a skin change can load it
 * again.
 */
public class SkinViewHelper extends TextHelper {
    public final SeekBar view;
    public int thumbResId = INVALID_ID;

    public SkinViewHelper(SeekBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.thumb}, defStyleAttr, 0);
        if (ta.hasValue(0)) {
            thumbResId = ta.getResourceId(0, INVALID_ID);
        }
        ta.recycle();
        applySkin();
    }

    public void applySkin() {
        thumbResId = resolveId(thumbResId);
        if (thumbResId == INVALID_ID) {
            return;
        }
        Drawable drawable = ColorHelper.getDrawable(view.getContext(), thumbResId);
        if (drawable != null) {
            view.setThumb(drawable);
        }
    }
}
