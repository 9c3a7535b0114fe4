/*
 * Wraps a native subtitle renderer reached through a long handle that ass_init returns once the
 * native libraries load, or 0 when they do not. Fonts, codec private text and timed subtitle
 * events are pushed in, render draws for a time, and getImage copies a finished frame into a
 * buffer while converting its millisecond time to microseconds. Most entry points try again to
 * obtain the handle while it is 0, so calls made after release start a new renderer. The static
 * instance holds the last object built with setasinstance true.
 */
package com.google.android.exoplayer2.ext.libass;

import android.util.Log;

import java.nio.ByteBuffer;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.util.LibraryLoader;

import image.ImageOutput;

public class AssLibrary {
    static {
        // Records this module's name in the player's list of registered modules.
        ExoPlayerLibraryInfo.registerModule("goog.exo.ass");
    }

    /**
     * Loads the "ass" and "ass_jni" native libraries through System.loadLibrary; setLibraries can
     * replace these names, and should run before the first availability check.
     */
    private static final LibraryLoader LOADER = new LibraryLoader("ass", "ass_jni") {
        @Override
        protected void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    };
    private static final String TAG = "AssLibrary";
    /**
     * Last AssLibrary built with setasinstance true; each such construction overwrites it.
     */
    public static AssLibrary instance = null;
    public int height_ = 0;
    private ImageCallback imgcb_;
    private long handle_ = 0;
    private boolean sync_ = true;
    public int width_ = 0;
    private String configPath = "";

    public interface ImageCallback {
        boolean onImage(byte[] bArr, int i, long j);

        boolean onSignal(long j);
    }

    private static native long ass_codecPrivate(long j, String str);

    private static native long ass_filetrack(long j, String str);

    private static native void ass_flush(long j);

    private static native long ass_font(long j, String str, byte[] bArr, int i);

    private static native int ass_get_avg_decode_spent_time(long j);

    private static native int ass_get_effect_num();

    private static native long ass_get_image(long j, ByteBuffer byteBuffer);

    private static native long ass_init(int i, int i2, boolean z, String str);

    private static native boolean ass_is_cache_prepared(long j);

    private static native void ass_prepare_cache(long j, AssLibrary assLibrary);

    private static native void ass_release(long j);

    private static native long ass_render(long j, long j2);

    private static native long ass_subtitle(long j, String str, long j2, long j3);

    public AssLibrary(int width, int height, String path) {
        this(width, height, true, (ImageCallback) null, true, path);
    }

    public AssLibrary(int width, int height, boolean sync, ImageCallback imgcb, boolean setasinstance, String configPath2) {
        this.width_ = width;
        this.height_ = height;
        this.imgcb_ = imgcb;
        this.sync_ = sync;
        this.configPath = configPath2;
        // The field starts at 0, so a handle is always requested here; it stays 0 if the libraries
        // fail to load.
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        if (setasinstance) {
            instance = this;
        }
    }

    /**
     * Returns 0 instead of throwing when loading fails, so the handle stays 0 and each later lazy
     * check in the send and render methods calls this again.
     */
    private long get_handle() {
        if (LOADER.isAvailable()) {
            return ass_init(this.width_, this.height_, this.sync_, this.configPath);
        }
        Log.e("AssLibrary", "ass_init:load faied");
        return 0;
    }

    public long getAddress() {
        return this.handle_;
    }

    public static boolean isAvailable() {
        return LOADER.isAvailable();
    }

    public static void onCachePrepared() {
        AssUtil.onCachePrepared();
    }

    public static void setLibraries(String... libraries) {
        LOADER.setLibraries(libraries);
    }

    public int sendAssFont(String name, byte[] data, int size) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_font(this.handle_, name, data, size);
    }

    public int sendAssTrackFile(String name) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_filetrack(this.handle_, name);
    }

    public int sendAssCodecPrivate(String codecPrivate) {
        Log.e("AssLibrary", "sendAssCodecPrivate:" + codecPrivate);
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_codecPrivate(this.handle_, codecPrivate);
    }

    public int sendAssSubtitle(String ass, long start, long end) {
        Log.e("AssLibrary", "sendAssSubtitle:" + ass);
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_subtitle(this.handle_, ass, start, end);
    }

    public void flush() {
        if (this.handle_ != 0) {
            ass_flush(this.handle_);
        }
    }

    /**
     * Resetting the handle to 0 makes flush and a second release do nothing, while the send and
     * render methods would create a fresh handle.
     */
    public void release() {
        if (this.handle_ != 0) {
            ass_release(this.handle_);
            this.handle_ = 0;
        }
    }

    /**
     * The renderer receives milliseconds: 1,234,567 µs becomes 1234 ms, dropping the
     * sub-millisecond part.
     */
    public int render(long timeUs) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_render(this.handle_, timeUs / 1000);
    }

    public void prepare_cache() {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        // Passes the static instance, which may be another object, or null when no construction
        // set it, rather than this one.
        ass_prepare_cache(this.handle_, instance);
    }

    /**
     * Uses the handle as it is, without the lazy acquisition the send methods perform.
     */
    public boolean isCachePrepared() {
        return ass_is_cache_prepared(this.handle_);
    }

    public long getEffectNum() {
        return ass_get_effect_num();
    }

    public ImageOutput.ImageBuffer allocImage() {
        return new ImageOutput.ImageBuffer(this.width_, this.height_, -1);
    }

    /**
     * A negative native result means no frame is ready and leaves buffer.timeUs untouched;
     * otherwise the result is in milliseconds, so 1234 becomes 1,234,000 µs.
     */
    public boolean getImage(ImageOutput.ImageBuffer buffer) {
        long pts = ass_get_image(this.handle_, buffer.data);
        if (pts < 0) {
            return false;
        }
        buffer.timeUs = 1000 * pts;
        return true;
    }

    /**
     * Forwards to the callback given at construction and reports false when there is none;
     * imageCallback below does the same for frame data.
     */
    public boolean imageSignal(long interval) {
        ImageCallback imageCallback = this.imgcb_;
        if (imageCallback != null) {
            return imageCallback.onSignal(interval);
        }
        return false;
    }

    public boolean imageCallback(byte[] buf, int frm_format, long interval) {
        ImageCallback imageCallback = this.imgcb_;
        if (imageCallback != null) {
            return imageCallback.onImage(buf, frm_format, interval);
        }
        return false;
    }

    public long getAvgDecodeSpentTime() {
        return ass_get_avg_decode_spent_time(this.handle_);
    }
}
