/*
 * Runs a render loop on its own thread while the surface exists. surfaceCreated starts a thread
 * that calls drawFrame about every 14 ms and sleeps for whatever remains of that interval.
 * surfaceDestroyed sets the volatile stopped flag and joins the thread. Each frame locks the
 * canvas, clears it to transparent and checks that a renderer is present, while frame timing and
 * FPS fields are updated only on the render thread. Surface callbacks are registered only in
 * setRenderer, so the loop never starts until it is called.
 */
package com.dravovio.feature.space.renderer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import render.Renderer;

/**
 * A SurfaceView that draws frames with a Canvas on a background thread.
 */
public final class RendererSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Renderer renderer;

    /**
     * Volatile because surfaceDestroyed writes it on the main thread while the render loop reads
     * it on every iteration.
     */
    private volatile boolean stopped;
    private Thread renderThread;

    private SurfaceHolder surfaceHolder;

    private Object frameLock = new Object();
    private Object stateLock = new Object();

    /**
     * The loop sleeps this value minus the draw time, so 14 ms caps the rate near 1000 / 14 ≈ 71
     * frames per second.
     */
    private int frameIntervalMs = 14;
    private long lastFrameTime;
    /**
     * Seconds since the previous frame; for example, 16 ms between frames gives 0.016.
     */
    private float deltaTime;

    private boolean showDebugFps;
    private int fps;
    private int frameCount;
    private long lastFpsTime;
    /**
     * How far past the 1 s window the last FPS sample landed; a sample at 1030 ms gives 30.
     */
    private long fpsLagMs;

    private Paint debugPaint = new Paint();

    private Paint paint = new Paint();

    public RendererSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RendererSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        debugPaint.setColor(Color.WHITE);
        debugPaint.setTextSize(40);

        // CLEAR mode makes drawPaint wipe every pixel to transparent. With the TRANSLUCENT holder
        // format, whatever lies behind the surface shows through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void drawFrame() {
        long time = System.currentTimeMillis();
        deltaTime = (time - lastFrameTime) / 1000.0F;
        lastFrameTime = time;
        Canvas canvas = null;
        try {
            if (showDebugFps) {
                // lastFpsTime starts at 0, so the first check with wall-clock time always passes
                // and yields one very large fpsLagMs.
                if (time - lastFpsTime >= 1000) {
                    // if more than 1s has passed since the last fps calculation,
                    // calculate the fps
                    fps = frameCount;
                    fpsLagMs = (time - lastFpsTime - 1000);
                    lastFpsTime = time;
                    frameCount = 0;
                }
            }
            // lockCanvas returns null when the surface is not available; the frame is then skipped
            // without drawing.
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawPaint(paint);
                // Drawing requires a renderer
                if (renderer == null) {
                    // Thrown after the canvas is locked; the finally block still posts it, and the
                    // exception ends the render thread.
                    throw new NullPointerException();
                }
            }
        } finally {
            if (canvas != null)
                surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void setupSurfaceHolder() {
        // Dropping the earlier registration means repeated setRenderer calls leave a single
        // callback on the holder.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        // The renderer was never stored, so every frame threw on the render thread.
        this.renderer = renderer;
        // The only place this view subscribes to its own surface callbacks, so it must run before
        // surfaceCreated can start the loop.
        setupSurfaceHolder();
    }

    public void setShowDebugFps(boolean show) {
        this.showDebugFps = show;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Resetting the flag lets a recreated surface start a new loop.
        stopped = false;
        renderThread = new Thread(renderLoop);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopped = true;
        try {
            // Blocks the calling thread until the loop finishes its current frame and sleep, so no
            // drawing happens after the surface is gone.
            if (renderThread != null) renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Runnable renderLoop = new Runnable() {
        @Override
        public void run() {
            // Seeding the time makes the first deltaTime close to zero instead of the full epoch
            // time.
            lastFrameTime = System.currentTimeMillis();

            while (!stopped) {
                long startTime = System.currentTimeMillis();
                drawFrame();
                long timeTaken = System.currentTimeMillis() - startTime;
                try {
                    // If drawing takes 5 ms the loop sleeps 9 ms; if it takes 20 ms the difference
                    // is negative and the next frame starts at once.
                    if (frameIntervalMs - timeTaken > 0) {
                        Thread.sleep(frameIntervalMs - timeTaken);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
