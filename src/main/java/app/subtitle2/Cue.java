/*
 * Serializable subtitle cue holding text or a bitmap plus layout hints: alignment, line and
 * position with their types and anchors, size, text size, bitmap height and window color. The
 * shorter constructors chain to the full one. Each omitted float is filled with -3.4028235E38F and
 * each omitted int with Integer.MIN_VALUE, except windowColor, so those values mark fields the
 * caller did not supply.
 */
package app.subtitle2;

import android.graphics.Bitmap;
import android.text.Layout;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class Cue implements Serializable {
    /**
     * Shared text-only cue built through the one-argument constructor, so every layout field holds
     * its default.
     */
    public static final Cue EMPTY = new Cue("");
    public final float size;
    public final float bitmapHeight;
    public final float textSize;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final int positionAnchor;
    public final boolean windowColorSet;
    public final int windowColor;
    public final int textSizeType;
    public final float position;
    @Nullable
    public final Bitmap bitmap;
    @Nullable
    public final CharSequence text;
    @Nullable
    public final Layout.Alignment alignment;


    public Cue(CharSequence text) {
        // -3.4028235E38F equals -Float.MAX_VALUE; it fills line, position and size, while
        // Integer.MIN_VALUE fills lineType, lineAnchor and positionAnchor.
        this(text, (Layout.Alignment) null, -3.4028235E38F, Integer.MIN_VALUE, Integer.MIN_VALUE, -3.4028235E38F, Integer.MIN_VALUE, -3.4028235E38F);
    }

    public Cue(CharSequence text, @Nullable Layout.Alignment alignment, float line, int lineType, int lineAnchor, float position, int positionAnchor, float size) {
        // Fills windowColor with -16777216 and sets windowColorSet to false.
        this(text, alignment, line, lineType, lineAnchor, position, positionAnchor, size, false, -16777216);
    }

    public Cue(CharSequence text, @Nullable Layout.Alignment alignment, float line, int lineType, int lineAnchor, float position, int positionAnchor, float size, boolean windowColorSet, int windowColor) {
        // No bitmap; textSizeType, textSize and bitmapHeight take the same defaults as the other
        // unsupplied fields.
        this(text, alignment, (Bitmap) null, line, lineType, lineAnchor, position, positionAnchor, Integer.MIN_VALUE, -3.4028235E38F, size, -3.4028235E38F, windowColorSet, windowColor);
    }

    /**
     * Stores each argument unchanged, with no range or null checks.
     */
    public Cue(@Nullable CharSequence text, @Nullable Layout.Alignment alignment, @Nullable Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor) {
        this.text = text;
        this.alignment = alignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
    }
}
