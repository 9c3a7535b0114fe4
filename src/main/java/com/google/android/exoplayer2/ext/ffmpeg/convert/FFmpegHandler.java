/*
 * Runs FFmpeg command lines through native libraries from a single process-wide instance. A static
 * block loads the libraries once. Each executeFFmpeg call checks that loading worked, then claims
 * a shared running flag so only one command runs at a time, prepares the native tag or info
 * settings, and runs the arguments through a file I/O proxy. Progress and text messages reach the
 * listener set with setOnProgressListener, and stopFFmpeg asks the native side to stop and drops
 * the proxy.
 */
package com.google.android.exoplayer2.ext.ffmpeg.convert;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dravovio.bpl.common.ioproxy.IoProxyHandler;

import player.listener.PlayerEventListener;

public class FFmpegHandler {
    public static final int STATE_ERROR = 3;
    public static final int STATE_FINISH = 2;
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    private static FFmpegHandler ffmpegHandler = null;
    private static volatile boolean isRunning = false;
    private static final String[] JNI_LIBRARIES = {"avutil", "swscale", "swresample", "shine", "avcodec", "avformat", "avfilter", "exo-ffmpeg"};
    private static boolean jniAvailable = false;
    private IoProxyHandler mIoProxyHandler;
    private PlayerEventListener mProgressListener;

    private native static int execute(String[] args, IoProxyHandler ioProxyHandler);

    private native static void setInfo(long info, int sdkInt);

    private native static void setTag(String tag);

    private native static void stop();

    static {
        // Libraries load in the listed order; if any one fails, the error is caught and logged and
        // jniAvailable stays false, so every executeFFmpeg call returns -1.
        try {
            for (String library : JNI_LIBRARIES) {
                System.loadLibrary(library);
            }
            jniAvailable = true;
        } catch (UnsatisfiedLinkError e) {
            jniAvailable = false;
            Log.e("FFmpegHandler", e.toString());
        }
    }

    private void sendInfo(long info) {
        setInfo(info, Build.VERSION.SDK_INT);
    }

    private void setEncryptTag(String tag) {
        setTag(tag);
    }

    private FFmpegHandler() {
        this.mProgressListener = null;
        this.mIoProxyHandler = null;
    }

    /**
     * Creates the one instance lazily, checking again inside the class lock so that two threads
     * racing past the first check still get the same object.
     */
    public static FFmpegHandler getInstance() {
        if (ffmpegHandler == null) {
            synchronized (FFmpegHandler.class) {
                if (ffmpegHandler == null) {
                    ffmpegHandler = new FFmpegHandler();
                }
            }
        }
        return ffmpegHandler;
    }

    /**
     * Reuses an existing proxy, so the context passed to a later run is ignored until stopFFmpeg
     * closes it.
     */
    private void createFFmpegIOProxy(Context context) {
        if (this.mIoProxyHandler == null) {
            this.mIoProxyHandler = new IoProxyHandler(context != null ? context.getApplicationContext() : null);
        }
    }

    private void closeFFmpegIOProxy() {
        IoProxyHandler ioProxyHandler = this.mIoProxyHandler;
        if (ioProxyHandler != null) {
            ioProxyHandler.closeAll();
            this.mIoProxyHandler = null;
        }
    }

    public int executeFFmpeg(Context context, String[] args, long info) {
        if (!jniAvailable) {
            return -1;
        }
        // The flag is checked and set under the class lock, so a second concurrent call returns -7
        // instead of starting another native run.
        synchronized (FFmpegHandler.class) {
            if (isRunning) {
                return -7;
            }
            isRunning = true;
        }
        // This variant clears the tag and passes info together with the device SDK level; the tag
        // variant sets the tag and sends no info.
        setEncryptTag(null);
        sendInfo(info);
        createFFmpegIOProxy(context);
        int execute = execute(args, this.mIoProxyHandler);
        isRunning = false;
        return execute;
    }

    public int executeFFmpeg(Context context, String[] args, String tag) {
        if (!jniAvailable) {
            return -1;
        }
        synchronized (FFmpegHandler.class) {
            if (isRunning) {
                return -7;
            }
            isRunning = true;
        }
        setEncryptTag(tag);
        createFFmpegIOProxy(context);
        int execute = execute(args, this.mIoProxyHandler);
        isRunning = false;
        return execute;
    }

    public boolean isJniAvailable() {
        return jniAvailable;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Forwards the three progress values to the listener unchanged, and does nothing when no
     * listener is set.
     */
    public void jniProgressCallback(int i, int i2, int i3) {
        PlayerEventListener playerEventListener = this.mProgressListener;
        if (playerEventListener != null) {
            playerEventListener.onProgress(i, i2, i3);
        }
    }

    public void msgCallback(String message) {
        PlayerEventListener playerEventListener;
        // Drops the message when it is null or when no listener is set.
        if (message == null || (playerEventListener = this.mProgressListener) == null) {
            return;
        }
        playerEventListener.onTextEvent(message);
    }

    public void setOnProgressListener(PlayerEventListener playerEventListener) {
        this.mProgressListener = playerEventListener;
    }

    public void stopFFmpeg() {
        // Requests the native stop; the running flag is cleared by the executing call when it
        // returns. Then closes the proxy so the next call creates a new one.
        stop();
        closeFFmpegIOProxy();
    }
}
