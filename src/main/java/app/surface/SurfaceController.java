/*
 * Describes a controller for a rendering surface. It takes a SurfaceCallback for events, is
 * started, stopped and released, can be sized by fixed size, plain size or a typed layout, and
 * exposes its view, holder, type and dimensions.
 */
package app.surface;

import android.view.SurfaceHolder;
import android.view.View;

public interface SurfaceController {
    void release();

    void setCallBack(SurfaceCallback callback);

    void setFixedSize(int width, int height);

    void setSurfaceLayout(int surfaceType, int width, int height);

    void setSurfaceSize(int width, int height);

    void start();

    void stop();

    int getSurfaceHeight();

    SurfaceHolder getSurfaceHolder();

    int getSurfaceType();

    View getSurfaceView();

    int getSurfaceWidth();
}
