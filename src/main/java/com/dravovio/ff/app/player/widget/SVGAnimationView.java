/*
 * Loads an SVGA animation from the app's assets by name and shows it as this view's drawable. The
 * parser is created lazily through SvgaParserFactory the first time setAssets needs it. Parsing
 * reports back through a completion callback, which wraps the result in an SVGADrawable with an
 * empty dynamic entity and installs it. Parse errors are ignored. On detach, the callback is
 * cleared and the animation is stopped with true as its argument.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SVGAnimationView
extends SVGAImageView {
    /**
     * Holds the SvgaParserFactory-backed lazy value; getSvgaParser reads it and casts it to
     * SVGAParser.
     */
    public final Lazy svgaParserLazy;
    public SVGADrawable svgaDrawable;

    public SVGAnimationView(Context context, AttributeSet attributeSet) throws MalformedURLException, NoSuchAlgorithmException {
        this(context, attributeSet, 0, 4, null);
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyleAttr) throws MalformedURLException, NoSuchAlgorithmException {
        super(context, attributeSet, defStyleAttr);
        this.svgaParserLazy = LazyKt.lazy(new SvgaParserFactory(context));
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) throws MalformedURLException, NoSuchAlgorithmException {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final SVGAParser getSvgaParser() {
        Object value = this.svgaParserLazy.getValue();
        return (SVGAParser) value;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is cleared before the animation is stopped on detach.
        this.setCallback(null);
        this.stopAnimation(true);
    }

    public final void setAssets(String name) {
        try {
            SVGAParser svgaParser = this.getSvgaParser();
            // The result arrives through ParseCompletion rather than as a return value. onError
            // does nothing, so a failed load leaves whatever drawable was shown before.
            svgaParser.decodeFromAssets(name, new SVGAParser.ParseCompletion(){

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The drawable is kept in a field as well as being set on the view.
                    SVGAnimationView.this.svgaDrawable = new SVGADrawable(videoItem, new SVGADynamicEntity());
                    SVGAnimationView.this.setImageDrawable(SVGAnimationView.this.svgaDrawable);
                }

                @Override
                public void onError() {
                }
            });
        }
        catch (Exception exception) {
            // Only exceptions thrown while starting the decode reach this catch. They are printed
            // and not rethrown.
            exception.printStackTrace();
        }
    }
}
