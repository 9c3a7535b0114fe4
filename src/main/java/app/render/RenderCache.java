/*
 * Holds per-render caches keyed by string, one HashMap per kind of value such as bitmaps, text
 * paints, layouts and draw callbacks, plus a dirty flag. The getters hand out the live maps
 * themselves, so callers fill and clear them directly and every holder of the same instance sees
 * the changes.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.BoringLayout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * @Description: 渲染缓存.
 */
public final class RenderCache {

    /**
     * Starts false and changes only through setDirty; this class never sets it when a map changes.
     */
    public boolean dirty;

    /**
     * Plain HashMaps with no locking, so access has to stay on one thread or be guarded by the
     * caller.
     */
    public HashMap<String, Boolean> booleanCache = new HashMap();

    public HashMap<String, Bitmap> bitmapCache = new HashMap();

    public HashMap<String, String> stringCache = new HashMap();

    public HashMap<String, TextPaint> paintCache = new HashMap();

    public HashMap<String, StaticLayout> staticLayoutCache = new HashMap();

    public HashMap<String, BoringLayout> boringLayoutCache = new HashMap();

    /**
     * Draw callbacks that take a canvas and an int and return a Boolean.
     */
    public HashMap<String, Function2<Canvas, Integer, Boolean>> drawCache = new HashMap();

    public HashMap<String, int[]> intArrayCache = new HashMap();

    public HashMap<String, FrameDrawListener> frameCache = new HashMap();

    /**
     * Like drawCache, but each callback takes a canvas and three ints.
     */
    public HashMap<String, Function4<Canvas, Integer, Integer, Integer, Boolean>> drawWithFrameCache = new HashMap();

    public final HashMap<String, BoringLayout> getBoringLayoutCache() {
        return this.boringLayoutCache;
    }

    public final HashMap<String, Function2<Canvas, Integer, Boolean>> getDrawCache() {
        return this.drawCache;
    }

    public final HashMap<String, Function4<Canvas, Integer, Integer, Integer, Boolean>> getDrawWithFrameCache() {
        return this.drawWithFrameCache;
    }

    public final HashMap<String, Boolean> getBooleanCache() {
        return this.booleanCache;
    }

    public final HashMap<String, FrameDrawListener> getFrameCache() {
        return this.frameCache;
    }

    public final HashMap<String, Bitmap> getBitmapCache() {
        return this.bitmapCache;
    }

    public final HashMap<String, StaticLayout> getStaticLayoutCache() {
        return this.staticLayoutCache;
    }

    public final HashMap<String, String> getStringCache() {
        return this.stringCache;
    }

    public final HashMap<String, TextPaint> getPaintCache() {
        return this.paintCache;
    }

    public final HashMap<String, int[]> getIntArrayCache() {
        return this.intArrayCache;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
