/*
 * Runs a preview renderer on a dedicated video-priority HandlerThread. open, sendFormat, seek,
 * setView, start, stopRendering and stop only post messages, and handleMessage does the work, so
 * every handler runs on that one thread. open builds the sample reader; sendFormat, setView and
 * seek configure the renderer; start begins a self-rescheduling tick that renders every 10 ms
 * while rendering and idles at 2000 ms otherwise. Any exception thrown while handling a message is
 * forwarded to the callback handler as message -1, and stop tears everything down and quits the
 * thread.
 */
package app.preview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.dravovio.library.encrypt.EncryptIndex;

public class PreviewController implements Handler.Callback {
    /**
     * Target period between ticks while rendering; TICK_DDELAY_IDLE_MS is the period while
     * stopped.
     */
    private static final int TICK_DDELAY_MS = 10;
    private static final int MSG_START = 1;
    private static final int MSG_TICK = 2;
    private static final int MSG_SET_VIEW = 3;
    private static final int MSG_SEEK = 4;
    private static final int MSG_FORMAT = 5;
    private static final int MSG_OPEN = 6;
    private static final int MSG_STOP_RENDERER = 7;
    private static final int MSG_RELEASE = 8;
    private static final int TICK_DDELAY_IDLE_MS = 2000;
    public final String TAG = "QT_FFPreview";
    public HandlerThread thread;
    public Handler handler;
    public Handler callbackHandler;
    public ExtractorSampleReader sampleReader;
    public VideoRenderer renderer;
    /**
     * encryptIndex and proxyUrl are written by open on the caller's thread and read later by
     * handleOpen on the handler thread.
     */
    public EncryptIndex encryptIndex;
    public String proxyUrl;
    public boolean rendering;
    /**
     * Set by destroy on the handler thread and read by stop to avoid posting a second release.
     */
    public boolean released;

    public PreviewController(Handler handlerCallback) {
        this.callbackHandler = handlerCallback;
        thread = new HandlerThread("FFPreview:HandlerThread", Process.THREAD_PRIORITY_VIDEO);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // The renderer shares callbackHandler for its own first-frame message.
        renderer = new CodecVideoRenderer(callbackHandler);
    }

    public void open(String uriPath, String proxyPath, EncryptIndex encryptIndex) {
        this.proxyUrl = proxyPath;
        this.encryptIndex = encryptIndex;
        handler.obtainMessage(MSG_OPEN, uriPath).sendToTarget();
    }

    public void sendFormat(Object obj) {
        handler.obtainMessage(MSG_FORMAT, obj).sendToTarget();
    }

    public void seek(long seekPositionUs) {
        // seekPositionUs is boxed into a Long, and handleSeek unboxes it.
        handler.obtainMessage(MSG_SEEK, seekPositionUs).sendToTarget();
    }

    public void stop() {
        // A quit thread cannot receive the release message, so the request is dropped.
        if (released || !thread.isAlive()) {
            return;
        }
        handler.obtainMessage(MSG_RELEASE).sendToTarget();
    }

    public void stopRendering() {
        handler.obtainMessage(MSG_STOP_RENDERER).sendToTarget();
    }

    public void setView(View textureView) {
        handler.obtainMessage(MSG_SET_VIEW, textureView).sendToTarget();
    }

    public void start() {
        handler.obtainMessage(MSG_START).sendToTarget();
    }

    public final void renderTick() throws Exception {
        long startMs = SystemClock.uptimeMillis();
        try {
            if (rendering) {
                renderFrame();
            }
        } finally {
            scheduleNextTick(startMs, rendering ? TICK_DDELAY_MS : TICK_DDELAY_IDLE_MS);
        }
    }

    public final void startRendering() {
        rendering = true;
        // Removing pending ticks keeps a single tick chain alive when start is called more than
        // once.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);
    }

    public final void handleSetView(Message msg) {
        View view = (View) msg.obj;
        renderer.setView(view);
    }

    public final void handleSeek(Message msg) {
        long seekPositionUs = (long) msg.obj;
        renderer.seekTo(seekPositionUs);
    }

    /**
     * Builds a fresh extractor on every open; the previous sample reader is released before being
     * replaced.
     */
    public final void handleOpen(Message msg) {
        String uriPath = (String) msg.obj;
        // A non-null encryptIndex marks the media as encrypted.
        FrameExtractor frameExtractor = new FrameExtractor(null, uriPath, encryptIndex != null, encryptIndex, proxyUrl);
        if (sampleReader != null)
            sampleReader.release();
        sampleReader = new ExtractorSampleReader();
        sampleReader.attach(frameExtractor);
        renderer.setSampleReader(sampleReader);
    }

    public final void handleFormat(Message msg) {
        Format format = msg.obj != null ? (Format) msg.obj : null;
        renderer.setFormat(format);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START:
                    startRendering();
                    break;
                case MSG_TICK:
                    renderTick();
                    break;
                case MSG_SET_VIEW:
                    handleSetView(msg);
                    break;
                case MSG_SEEK:
                    handleSeek(msg);
                    break;
                case MSG_FORMAT:
                    handleFormat(msg);
                    break;
                case MSG_OPEN:
                    handleOpen(msg);
                    break;
                case MSG_STOP_RENDERER:
                    handleStopRendering();
                    break;
                case MSG_RELEASE:
                    destroy();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(-1, e).sendToTarget();
            }
        }

        return true;
    }

    public final void handleStopRendering() {
        // Ticks continue at the idle interval afterwards. The next render after start rebuilds the
        // renderer's codec.
        rendering = false;
        if (renderer != null) {
            renderer.release();
        }
    }

    public final void destroy() {
        callbackHandler = null;
        if (renderer != null)
            renderer.release();
        if (sampleReader != null)
            sampleReader.release();
        // quit discards messages still queued, including the pending tick.
        thread.quit();
        released = true;
    }

    public final void scheduleNextTick(long startMs, long intervalMs) {
        handler.removeMessages(MSG_TICK);
        long elapsedMs = SystemClock.uptimeMillis() - startMs;
        // Subtracting the render time keeps the period steady: a 4 ms render with a 10 ms interval
        // waits 6 ms, and a 15 ms render waits the 1 ms minimum.
        long delay = Math.max(1, intervalMs - elapsedMs);
        handler.sendEmptyMessageDelayed(MSG_TICK, delay);
    }

    public final void renderFrame() throws Exception {
        if (renderer != null) {
            renderer.render();
        }
    }

}
