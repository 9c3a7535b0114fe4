// Stands in for SVGAPlayer's SVGAImageView (com.github.yyued:SVGAPlayer-Android, not served here): an
// ImageView that shows an SVGA animation drawable. Only what the project calls: its constructor, the
// fill modes, the callback and stopping.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.render.AnimationListener;

public class SVGAImageView extends ImageView {
    public AnimationListener callback;

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(AnimationListener callback) {
        this.callback = callback;
    }

    /** Stops the animation; with clear the drawable is taken off the view. */
    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
    }

    public enum FillMode {
        Backward,
        Forward,
        Clear
    }
}
