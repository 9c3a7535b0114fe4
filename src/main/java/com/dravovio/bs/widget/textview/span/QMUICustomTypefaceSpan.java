/*
 * Applies a held Typeface object to spanned text instead of a family name, routing both the
 * measure pass and the draw pass through applyTypeface so text is measured and drawn with the same
 * font. When the paint's current typeface is bold or italic and the new one is not, those styles
 * are imitated on the paint with fake bold and a skew before the typeface is swapped in.
 */
package com.dravovio.bs.widget.textview.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

public class QMUICustomTypefaceSpan extends TypefaceSpan {


    /**
     * When null, applyTypeface returns at once and leaves the paint exactly as it was.
     */
    @Nullable
    public Typeface typeface;

    protected QMUICustomTypefaceSpan() {
        super((String) null);
    }

    public static void applyTypeface(Paint paint, @Nullable Typeface tf) {
        if (tf == null) {
            return;
        }

        int oldStyle;

        // The old style has to be read before setTypeface replaces the typeface at the end; a
        // paint with no typeface counts as style 0, so nothing is faked.
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // styles the old typeface had but the new one lacks are faked on the paint
        int fake = oldStyle & ~tf.getStyle();
        // For example, an old style of BOLD_ITALIC (3) and a new style of BOLD (1) give fake = 3 &
        // ~1 = 2, so only the italic skew is applied.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A horizontal skew of -0.25 slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

       paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static final Parcelable.Creator<QMUICustomTypefaceSpan> CREATOR = new Parcelable.Creator<QMUICustomTypefaceSpan>() {
        @Override
        public QMUICustomTypefaceSpan createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public QMUICustomTypefaceSpan[] newArray(int size) {
            return new QMUICustomTypefaceSpan[size];
        }
    };
}
