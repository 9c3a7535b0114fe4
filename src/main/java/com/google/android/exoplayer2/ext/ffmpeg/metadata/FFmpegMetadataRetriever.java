/*
 * Wraps native FFmpeg libraries as a retriever that reads tags, chapter metadata, embedded
 * pictures and video frames from a media source. A static initializer loads the libraries and sets
 * isAvailable, and while that flag is false every public method quietly does nothing or returns
 * null. The expected order is: construct (creates the IoProxyHandler and runs native_setup), call
 * one setDataSource overload, query metadata or frames, then destroy. Frames and pictures come
 * back from native code as encoded byte arrays that BitmapFactory decodes. The shared
 * mIoProxyHandler is handed to nearly every native call, and destroy or finalize closes it.
 */
package com.google.android.exoplayer2.ext.ffmpeg.metadata;

import retriever.FFmpegFrameRetriever;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.dravovio.bpl.common.ioproxy.IoProxyHandler;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances depend on the native state built by native_setup, so a retriever made while the
 * libraries failed to load stays inert.
 */
public class FFmpegMetadataRetriever implements FFmpegFrameRetriever {
    /**
     * Loaded one by one in this array order by the static initializer.
     */
    private static final String[] JNI_LIBRARIES = {"avutil", "swscale", "swresample", "shine", "avcodec", "avformat",
            "avfilter", "exo-ffmpeg"};
    private final String TAG;
    private String mFileName;
    private IoProxyHandler mIoProxyHandler;
    // Used by the native code.
    private long mNativeContext;
    /**
     * Set only after every library has loaded and native_init has returned, and never reset
     * afterwards.
     */
    private static boolean isAvailable = false;

    static {
        // The first library that fails to load throws UnsatisfiedLinkError, which skips the
        // remaining libraries and native_init and leaves isAvailable false.
        try {
            int i = 0;
            while (true) {
                String[] libraries = JNI_LIBRARIES;
                if (i < libraries.length) {
                    System.loadLibrary(libraries[i]);
                    i++;
                } else {
                    native_init();
                    isAvailable = true;
                    break;
                }
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e("FFmpegMetadataRetriever", "loadLibrary error=" + e.toString());
        }
    }

    /**
     * Packs three values into the low 24 bits: byte2 in bits 16 to 23, byte1 in bits 8 to 15 and
     * key in bits 0 to 7. The masks stop sign extension, so -1 counts as 255. For example,
     * byte1=1, byte2=2, key=3 gives 0x020103 = 131331. The int result is never negative and widens
     * to long unchanged.
     */
    public static long concatKey(byte byte1, byte byte2, int key) {
        return ((255 & byte1) << 8) | ((255 & byte2) << 16) | (key & 255);
    }

    public FFmpegMetadataRetriever(Context context) {
        // TAG is assigned before the availability check so the final field is set on both paths.
        this.TAG = "FFmpegMetadataRetriever";
        if (!isAvailable) {
            return;
        }
        // Gives the handler the application context rather than the caller's context, so the
        // handler does not keep a shorter-lived context alive; a null context is passed on as
        // null.
        createFFmpegIOProxy(context != null ? context.getApplicationContext() : null);
        Log.i(TAG, "native_setup threadid=" + Thread.currentThread().getId());
        native_setup();
    }

    /**
     * Makes the handler only once and keeps any existing one.
     */
    private void createFFmpegIOProxy(Context context) {
        if (this.mIoProxyHandler == null) {
            this.mIoProxyHandler = new IoProxyHandler(context);
        }
    }

    /**
     * Nulls the field after closing, so later calls and finalize see that the proxy is already
     * gone.
     */
    private void closeFFmpegIOProxy() {
        if (this.mIoProxyHandler != null) {
            this.mIoProxyHandler.closeAll();
            this.mIoProxyHandler = null;
        }
    }

    /**
     * Returns null when the libraries are unavailable or when native code returns no map;
     * otherwise wraps the native map in a new holder.
     */
    public MetadataHolder getMetadata() {
        if (!isAvailable) {
            return null;
        }
        MetadataHolder result = new MetadataHolder();
        Log.i(TAG, "native_getMetadata threadid=" + Thread.currentThread().getId());
        // Both flags are false and no seed map is passed, so native code builds the map itself.
        HashMap<String, String> metadata = native_getMetadata(false, false, null, this.mIoProxyHandler);
        if (metadata == null) {
            return null;
        }
        if (!result.setMetadata(metadata)) {
            return null;
        }
        return result;
    }

    @Override
    public void setDataSource(String path) {
        // Passes descriptor 0 and zero offset, length and format, so only the path describes the
        // source.
        setDataSource(path, 0, 0L, 0, 0L);
    }

    /**
     * Flattens the headers into parallel arrays, where keys[i] pairs with values[i] in the map's
     * iteration order. An empty map gives zero-length arrays, and a null map fails at
     * headers.size().
     */
    public void setDataSource(String path, Map<String, String> headers) throws IllegalArgumentException {
        if (!isAvailable) {
            return;
        }
        int headerCount = headers.size();
        String[] keys = new String[headerCount];
        String[] values = new String[headerCount];
        int i = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            keys[i] = entry.getKey();
            values[i] = entry.getValue();
            i++;
        }
        _setDataSource(path, keys, values, this.mIoProxyHandler);
    }

    /**
     * Public, so callers may pass any handler object here rather than this instance's
     * mIoProxyHandler.
     */
    public void _setDataSource(String path, String[] keys, String[] values, Object ioProxyHandler) throws IllegalArgumentException {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_setDataSourceAndHeaders threadid=" + Thread.currentThread().getId());
        native_setDataSourceAndHeaders(path, keys, values, ioProxyHandler);
    }

    @Override
    public void setDataSource(String path, int fd, long offset, int langth, long av_format) {
        // Adds st = 0 and the running device's SDK level before calling the full native form.
        setDataSource(path, 0L, Build.VERSION.SDK_INT, fd, offset, langth, av_format);
    }

    public void setDataSource(String path, long st, int buildSdkInt, int fd, long offset, int langth, long av_format) throws IllegalArgumentException {
        // Stored before the availability check; getCoverPicture reads it only for its log
        // messages.
        this.mFileName = path;
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_setDataSourceUrl threadid=" + Thread.currentThread().getId());
        native_setDataSourceUrl(path, st, buildSdkInt, fd, offset, langth, av_format, this.mIoProxyHandler);
    }

    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException {
        if (!isAvailable) {
            return;
        }
        // Reads from offset 0 with a fixed large length, the form setDataSource(Context, Uri) uses
        // when the declared length is unknown.
        setDataSource(fd, 0L, 576460752303423487L);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalArgumentException {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_setDataSourceFD threadid=" + Thread.currentThread().getId());
        native_setDataSourceFD(fd, offset, length, this.mIoProxyHandler);
    }

    /**
     * A null scheme or "file" uses the URI path directly. Any other scheme opens the content
     * through the ContentResolver and hands the descriptor to native code.
     */
    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        if (!isAvailable) {
            return;
        }
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        String scheme = uri.getScheme();
        if (scheme != null && !scheme.equals("file")) {
            AssetFileDescriptor fd = null;
            try {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    try {
                        fd = resolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        // A missing file, a null descriptor and an invalid descriptor all end as
                        // IllegalArgumentException, and the outer catch closes any opened
                        // descriptor first.
                        throw new IllegalArgumentException();
                    }
                    if (fd == null) {
                        throw new IllegalArgumentException();
                    }
                    FileDescriptor fileDescriptor = fd.getFileDescriptor();
                    if (!fileDescriptor.valid()) {
                        throw new IllegalArgumentException();
                    }
                    // A negative declared length means unknown length, so the offset-free overload
                    // reads the whole descriptor.
                    if (fd.getDeclaredLength() < 0) {
                        setDataSource(fileDescriptor);
                    } else {
                        setDataSource(fileDescriptor, fd.getStartOffset(), fd.getDeclaredLength());
                    }
                    try {
                        // Closes the descriptor once the native setDataSourceFD call has returned;
                        // a close failure is only printed.
                        fd.close();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (SecurityException e) {
                    // On SecurityException the descriptor is closed and the URI string goes to
                    // setDataSource(String) instead.
                    e.printStackTrace();
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    // Fall back to letting the native side open the URI itself.
                    setDataSource(uri.toString());
                    return;
                }
            } catch (Throwable throwable) {
                // Catches everything else, including the IllegalArgumentExceptions thrown above,
                // closes the descriptor if one was opened and rethrows the same throwable.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw throwable;
            }
        }
        setDataSource(uri.getPath());
    }

    public void setSurface(Surface surface) {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_setSurface threadid=" + Thread.currentThread().getId());
        native_setSurface(surface, this.mIoProxyHandler);
    }

    /**
     * Always uses option 2 and does no range check, unlike the two-argument overload.
     */
    public Bitmap getFrameAtTime(long timeUs) {
        if (!isAvailable) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Dithering is off so the decoded pixels match the bytes native code returned.
        options.inDither = false;
        Log.i(TAG, "native_getFrameAtTime2 threadid=" + Thread.currentThread().getId());
        byte[] picArray = native_getFrameAtTime(timeUs, 2, this.mIoProxyHandler);
        if (picArray != null) {
            // Returns null if the bytes cannot be decoded as an image.
            return BitmapFactory.decodeByteArray(picArray, 0, picArray.length, options);
        }
        return null;
    }

    public Bitmap getFrameAtTime() {
        if (!isAvailable) {
            return null;
        }
        // Uses timeUs -1 with option 2 through the checked overload.
        return getFrameAtTime(-1L, 2);
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (!isAvailable) {
            return null;
        }
        // Only options 0 to 3 pass; for example, 4 or -1 throws. The check comes after the
        // availability test, so an inert retriever returns null even for a bad option.
        if (option < 0 || option > 3) {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        Log.i(TAG, "native_getFrameAtTime1 threadid=" + Thread.currentThread().getId());
        byte[] picArray = native_getFrameAtTime(timeUs, option, this.mIoProxyHandler);
        if (picArray != null) {
            return BitmapFactory.decodeByteArray(picArray, 0, picArray.length, options);
        }
        return null;
    }

    /**
     * Same as the checked overload below but fixed to option 2 with no range check.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        if (!isAvailable) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        Log.i(TAG, "native_getScaledFrameAtTime2 threadid=" + Thread.currentThread().getId());
        byte[] picArray = native_getScaledFrameAtTime(timeUs, 2, width, height, this.mIoProxyHandler);
        if (picArray != null) {
            return BitmapFactory.decodeByteArray(picArray, 0, picArray.length, options);
        }
        return null;
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        if (!isAvailable) {
            return null;
        }
        if (option < 0 || option > 3) {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        Log.i(TAG, "native_getScaledFrameAtTime1 threadid=" + Thread.currentThread().getId());
        byte[] picArray = native_getScaledFrameAtTime(timeUs, option, width, height, this.mIoProxyHandler);
        if (picArray != null) {
            return BitmapFactory.decodeByteArray(picArray, 0, picArray.length, options);
        }
        return null;
    }

    /**
     * Runs the same native scaled-frame call but throws away the bytes and decodes nothing.
     */
    public void extractScaledFrameAtTime(long timeUs, int width, int height) {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_getScaledFrameAtTime3 threadid=" + Thread.currentThread().getId());
        native_getScaledFrameAtTime(timeUs, 2, width, height, this.mIoProxyHandler);
    }

    @Override
    public String extractMetadata(String key) {
        if (!isAvailable) {
            return null;
        }
        Log.i(TAG, "native_extractMetadata threadid=" + Thread.currentThread().getId());
        // Returns the native string unchanged, or null when the libraries are unavailable.
        return native_extractMetadata(key, this.mIoProxyHandler);
    }

    public String extractMetadataFromChapter(String key, int chapter) {
        if (!isAvailable) {
            return null;
        }
        Log.i(TAG, "native_extractMetadataFromChapter threadid=" + Thread.currentThread().getId());
        return native_extractMetadataFromChapter(key, chapter, this.mIoProxyHandler);
    }

    /**
     * Unlike the other native calls, this one writes no thread log line before running.
     */
    public Bitmap getEmbeddedPicture() {
        if (!isAvailable) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        byte[] bitData = native_getEmbeddedPicture(this.mIoProxyHandler);
        if (bitData != null) {
            return BitmapFactory.decodeByteArray(bitData, 0, bitData.length, opt);
        }
        return null;
    }

    /**
     * Prefers the embedded picture and only decodes a scaled frame at timeUs, with option 2, when
     * none exists. Both paths return null when the libraries are unavailable.
     */
    public Bitmap getCoverPicture(long timeUs, int width, int height) {
        Bitmap bm = getEmbeddedPicture();
        if (bm == null) {
            Log.w(TAG, "getCoverPicture: no embedded picture. " + this.mFileName);
            return getScaledFrameAtTime(timeUs, width, height);
        }
        Log.i(TAG, "getCoverPicture: exist embedded picture. " + this.mFileName);
        return bm;
    }

    @Override
    public void destroy() {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_release threadid=" + Thread.currentThread().getId());
        // Does nothing once the proxy is closed, so a second destroy after a finished release has
        // no effect.
        if (this.mIoProxyHandler != null) {
            // On the main thread the release runs on a new thread and destroy returns at once. The
            // handler is closed only after native_release, because that call still receives it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FFmpegMetadataRetriever retriever = FFmpegMetadataRetriever.this;
                        retriever.native_release(retriever.mIoProxyHandler);
                        FFmpegMetadataRetriever.this.closeFFmpegIOProxy();
                    }
                }).start();
                return;
            }
            native_release(this.mIoProxyHandler);
            closeFFmpegIOProxy();
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (!isAvailable) {
            return;
        }
        Log.i(TAG, "native_finalize threadid=" + Thread.currentThread().getId());
        try {
            if (this.mIoProxyHandler != null) {
                // Same main-thread hand-off as destroy: native_finalize first, then the proxy
                // close, both on a new thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FFmpegMetadataRetriever retriever = FFmpegMetadataRetriever.this;
                            retriever.native_finalize(retriever.mIoProxyHandler);
                            FFmpegMetadataRetriever.this.closeFFmpegIOProxy();
                        }
                    }).start();
                } else {
                    native_finalize(this.mIoProxyHandler);
                    closeFFmpegIOProxy();
                }
            }
        } finally {
            super.finalize();
        }
    }

    private static native void native_init();

    /**
     * Every native method except native_init and native_setup takes a trailing Object. Callers
     * here pass mIoProxyHandler, except _setDataSource, which forwards whatever handler it is
     * given.
     */
    private native String native_extractMetadata(String key, Object ioProxy);

    private native String native_extractMetadataFromChapter(String key, int chapter, Object ioProxy);

    private native void native_finalize(Object ioProxy);

    private native byte[] native_getEmbeddedPicture(Object ioProxy);

    private native byte[] native_getFrameAtTime(long timeUs, int option, Object ioProxy);

    /**
     * The only caller passes false, false and null; a null return is read as failure.
     */
    private native HashMap<String, String> native_getMetadata(boolean flag1, boolean flag2, HashMap<String, String> metadata, Object ioProxy);

    private native byte[] native_getScaledFrameAtTime(long timeUs, int option, int width, int height, Object ioProxy);

    private native void native_release(Object ioProxy);

    private native void native_setDataSourceAndHeaders(String path, String[] keys, String[] values, Object ioProxy) throws IllegalArgumentException;

    private native void native_setDataSourceFD(FileDescriptor fd, long offset, long length, Object ioProxy) throws IllegalArgumentException;

    /**
     * The only caller passes st, buildSdkInt, fd, offset, length and avFormat straight through
     * from the seven-argument setDataSource.
     */
    private native void native_setDataSourceUrl(String path, long st, int buildSdkInt, int fd, long offset, int length, long avFormat, Object ioProxy) throws IllegalArgumentException;

    private native void native_setSurface(Object surface, Object ioProxy);

    private native void native_setup();

    /**
     * An inner class, so each holder is tied to the retriever that created it.
     */
    public class MetadataHolder {
        public HashMap<String, String> metadata;

        public MetadataHolder() {
        }

        /**
         * Keeps a reference to the given map rather than a copy. Null is rejected and leaves the
         * previous map in place, and the false return lets getMetadata return null instead of an
         * empty holder.
         */
        public boolean setMetadata(HashMap<String, String> metadata) {
            if (metadata == null) {
                return false;
            }
            this.metadata = metadata;
            return true;
        }
    }
}
