/*
 * Turns system window insets into the layout's own padding on the sides chosen by a bit flag. The
 * flag comes from the fitWindowFlag XML attribute, defaults to 0, and can be changed later.
 * onApplyWindowInsets stores the latest insets in systemInsets and reapplies the padding when the
 * flag is non-zero. Changing the flag reapplies the padding only when the stored rect is not
 * empty.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.dravovio.app.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SystemUILayout
extends FrameLayout {
    public static final Companion Companion = new Companion(null);
    public int fitWindowFlag;
    public final Rect systemInsets;

    public SystemUILayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SystemUILayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.systemInsets = new Rect();
        // Reads the single attribute at index 0, falling back to the current field value of 0. The
        // TypedArray must be recycled after use.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.fitWindowFlag});
        this.setFitWindowFlag(typedArray.getInteger(0, this.fitWindowFlag));
        typedArray.recycle();
    }

    public SystemUILayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final int getFitWindowFlag() {
        return this.fitWindowFlag;
    }

    public final void setFitWindowFlag(int flag) {
        if (this.fitWindowFlag != flag) {
            this.fitWindowFlag = flag;
            // Before any insets arrive the rect is all zero, so a flag set from XML in the
            // constructor changes no padding.
            if (!this.systemInsets.isEmpty()) {
                this.applyPadding();
            }
        }
    }

    // Flag bits 1, 2, 4 and 8 apply the left, top, right and bottom insets as padding
    public final void applyPadding() {
        int flag = this.fitWindowFlag;
        // Example: flag 10 (2 | 8) with insets top 48 and bottom 96 gives padding (0, 48, 0, 96).
        int left = (flag & 1) == 1 ? this.systemInsets.left : 0;
        int top = (flag & 2) == 2 ? this.systemInsets.top : 0;
        int right = (flag & 4) == 4 ? this.systemInsets.right : 0;
        int bottom = (flag & 8) == 8 ? this.systemInsets.bottom : 0;
        // setPadding replaces all four sides, so padding from XML on any side is overwritten.
        this.setPadding(left, top, right, bottom);
    }

    /**
     * Returns the stored rect itself, so changes made by a caller alter the insets used by
     * applyPadding.
     */
    public final Rect getRect() {
        return this.systemInsets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Below API 20 the insets are ignored and the padding is never changed here.
        if (Build.VERSION.SDK_INT >= 20) {
            this.systemInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            // With flag 0 the padding is left as it is, while the insets are still recorded for a
            // later setFitWindowFlag.
            if (this.fitWindowFlag != 0) {
                this.applyPadding();
            }
        }
        // The insets go to FrameLayout's own handling unchanged, and its result is returned.
        insets = super.onApplyWindowInsets(insets);
        return insets;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
