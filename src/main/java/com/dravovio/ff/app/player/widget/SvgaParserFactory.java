/*
 * Zero-argument Kotlin function that builds an SVGAParser from the stored context.
 * SVGAnimationView hands it to LazyKt.lazy, so the parser is created only when first needed.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the parser lazily for the view's context
public final class SvgaParserFactory
extends Lambda<SVGAParser>
implements Function0<SVGAParser> {
    public final Context context;

    public SvgaParserFactory(Context context) {
        // 0 is the arity passed to Lambda, matching Function0.
        super(0);
        this.context = context;
    }

    @Override
    public final SVGAParser invoke() {
        return new SVGAParser(this.context);
    }
}
