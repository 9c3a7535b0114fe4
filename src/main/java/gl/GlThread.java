package gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;

import device.Logger2;
import image.ImageOutput;

/**
 * The render thread of app.render2: an EGL (GLES 2) context on its own HandlerThread drawing the
 * renderer into a window surface (a Surface, SurfaceHolder or SurfaceTexture). Frames are drawn
 * on requestRender; while paused, requests are dropped. The renderer learns of a new context
 * (onSurfaceCreated) and of a size change (onSurfaceChanged) on this thread before it draws.
 */
public class GlThread {
    public final ImageOutput renderer;
    public HandlerThread thread;
    public Handler handler;
    public Object window;
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLConfig config;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public boolean rendererCreated;
    public volatile boolean paused;
    public int width;
    public int height;
    public boolean sizeChanged;

    public final Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    public GlThread(ImageOutput renderer) {
        this.renderer = renderer;
    }

    public void start() {
        if (thread == null) {
            thread = new HandlerThread("GlThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * The view's surface exists; the EGL surface itself is made when setSurface hands it over.
     */
    public void onSurfaceCreated() {
    }

    public void setSurface(final Object window) {
        post(new Runnable() {
            @Override
            public void run() {
                destroySurface();
                GlThread.this.window = window;
                createSurface();
            }
        });
    }

    public void onSurfaceDestroyed() {
        post(new Runnable() {
            @Override
            public void run() {
                destroySurface();
                window = null;
            }
        });
    }

    public void setSize(final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                GlThread.this.width = width;
                GlThread.this.height = height;
                sizeChanged = true;
            }
        });
    }

    /**
     * A paused thread draws nothing, so it must be let through once to show the surface at a new
     * size.
     */
    public boolean needsRecreate() {
        return paused;
    }

    /**
     * Whether the frame is drawn is decided now: a pause right after this call does not drop it.
     */
    public void requestRender() {
        if (!paused) {
            post(drawTask);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Drops the frames requested and not drawn yet.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(drawTask);
        }
    }

    public void release() {
        if (thread == null) {
            return;
        }
        handler.removeCallbacks(drawTask);
        post(new Runnable() {
            @Override
            public void run() {
                destroySurface();
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                    EGL14.eglTerminate(display);
                }
                context = EGL14.EGL_NO_CONTEXT;
                display = EGL14.EGL_NO_DISPLAY;
            }
        });
        thread.quitSafely();
        thread = null;
    }

    public void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    public final void createSurface() {
        if (window == null) {
            return;
        }
        if (display == EGL14.EGL_NO_DISPLAY) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
            config = configs[0];
            context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            rendererCreated = false;
        }
        eglSurface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            Logger2.logError("GlThread", "eglCreateWindowSurface failed: " + EGL14.eglGetError());
            eglSurface = EGL14.EGL_NO_SURFACE;
            return;
        }
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        if (!rendererCreated && renderer != null) {
            renderer.onSurfaceCreated();
            rendererCreated = true;
        }
        sizeChanged = true;
    }

    public final void destroySurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public final void drawFrame() {
        if (eglSurface == EGL14.EGL_NO_SURFACE || renderer == null) {
            return;
        }
        if (sizeChanged) {
            sizeChanged = false;
            renderer.onSurfaceChanged(width, height);
        }
        renderer.draw();
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    public static class Builder {
        public ImageOutput renderer;

        public Builder setRenderer(ImageOutput renderer) {
            this.renderer = renderer;
            return this;
        }

        public GlThread build() {
            return new GlThread(renderer);
        }
    }
}
