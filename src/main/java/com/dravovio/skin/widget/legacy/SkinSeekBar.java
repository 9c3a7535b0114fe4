/*
 * A SeekBar that hands its skinning to a SkinViewHelper. Both constructors create the helper and
 * load skin values from the XML attributes and default style attribute. applySkin forwards to the
 * helper once it exists.
 */
package com.dravovio.skin.widget.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.textview.SkinViewHelper;
import app.textview.Skinnable;

@SuppressLint("AppCompatCustomView")
public class SkinSeekBar extends SeekBar implements Skinnable {
    public SkinViewHelper skinHelper;

    public SkinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkin(attrs, 0);
    }

    public SkinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkin(attrs, defStyleAttr);
    }

    public final void initSkin(AttributeSet attrs, int defStyle) {
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void applySkin() {
        // skinHelper is set only in initSkin, which runs after the superclass constructor returns,
        // so any earlier call skips skinning.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
