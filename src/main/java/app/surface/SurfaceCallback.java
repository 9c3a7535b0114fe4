/*
 * Defines the events a surface view reports to its owner: surface creation, readiness, resizing
 * and destruction, configuration changes, and a measure hook with a boolean result.
 */
package app.surface;

import android.content.res.Configuration;

public interface SurfaceCallback {
    int getViewType();

    boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onSurfaceCreated();

    void onSurfaceDestroyed();

    void onConfigurationChanged(Configuration newConfig);

    void onSurfaceReady();

    void onSurfaceResized();
}
