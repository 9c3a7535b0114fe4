/*
 * Provides static helpers that take a SurfaceController to release it, lay it out, or set its
 * surface type and mode.
 */
package app.surface;

import android.view.SurfaceHolder;

// No-op default implementations of SurfaceController operations.
public final class SurfaceHelper {
    public SurfaceHelper() {
        super();
    }

    public static void release(SurfaceController controller) {
    }

    public static void layoutSurface(SurfaceController controller, int surfaceType, int width, int height) {
    }

    public static SurfaceHolder getSurfaceHolder(SurfaceController controller) {
        // Always returns null, so callers must be ready for a missing holder.
        return null;
    }

    public static void setSurfaceType(SurfaceController controller, int type) {
    }

    public static void setSurfaceMode(SurfaceController controller, int mode) {
    }
}
