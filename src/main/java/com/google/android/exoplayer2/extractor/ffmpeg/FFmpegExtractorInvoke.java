/*
 * Drives an extractor class that is loaded by name at run time, calling every one of its methods
 * through reflection. An open method must run first: openInternal loads the class, builds an
 * instance with the stored context and calls initExtractor. Every other method reuses the stored
 * class and instance, so calling one before a successful open fails on the null extractorClass.
 * Index loads share loadIndexMode, which times the call and records both timings in the returned
 * IndexMetadata. checkResult turns negative results into FFmpegException.
 */
package com.google.android.exoplayer2.extractor.ffmpeg;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dravovio.bpl.common.FFmpegExtractorCheckpoint;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import java.io.File;
import java.util.List;

import player.codec.FfmpegAvailability;

import app.util2.ClassLoaders;

public class FFmpegExtractorInvoke extends FfmpegAvailability {
    /**
     * Holds the application context of the context passed in, or null when null is passed; the
     * extractor constructor receives this value.
     */
    public final Context context;
    public Class<?> extractorClass;
    public Object extractorInstance;
    /**
     * Milliseconds from the start of openInternal until initExtractor returns successfully.
     * releaseExtractor resets it to zero.
     */
    public long initExtractorCostTime;
    public long loadIndexCostTime;

    public static class FFmpegException extends Exception {
        public FFmpegException(String message) {
            super(message);
        }
    }

    public FFmpegExtractorInvoke(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.context = appContext;
    }

    public String getDemuxName() throws Exception {
        // getDeclaredMethod finds only methods declared on the loaded class itself, not inherited
        // ones, and each reflective lookup here relies on that.
        return (String) this.extractorClass.getDeclaredMethod("ffmpegGetDemuxName", new Class[0]).invoke(this.extractorInstance, new Object[0]);
    }

    public String getMajorBrand() throws Exception {
        return (String) this.extractorClass.getDeclaredMethod("ffmpegGetMajorbrand", new Class[0]).invoke(this.extractorInstance, new Object[0]);
    }

    public void openPath(String path) throws Exception {
        openInternal(path, 0, 0L, 0, 0L, null);
    }

    public void openPathAt(String path, int option, long value, int extraOption, long extraValue) throws Exception {
        openInternal(path, option, value, extraOption, extraValue, null);
    }

    /**
     * A null or empty path returns before anything is loaded, which leaves any earlier extractor
     * and its timings in place.
     */
    public void openInternal(String path, int option, long value, int extraOption, long extraValue, FFmpegExtractorCheckpoint checkpoint) throws Exception {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A path such as a.mp4.ENCRYPT_VIDEO_SUFFIX is cut back to a.mp4 before its file length is
        // read and the path is passed on.
        if (path.endsWith(".ENCRYPT_VIDEO_SUFFIX")) {
            path = path.substring(0, path.lastIndexOf(".ENCRYPT_VIDEO_SUFFIX"));
        }
        File file = new File(path);
        Class<?> loadClass = ClassLoaders.loadClass("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegExtractor");
        this.extractorClass = loadClass;
        this.extractorInstance = loadClass.getConstructor(Context.class).newInstance(this.context);
        // Passes the file length, the device SDK level and both option/value pairs. A negative
        // result throws before initExtractorCostTime is updated.
        checkResult(this.extractorClass.getDeclaredMethod("initExtractor", String.class, Long.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, FFmpegExtractorCheckpoint.class).invoke(this.extractorInstance, path, Long.valueOf(file.length()), Integer.valueOf(Build.VERSION.SDK_INT), Integer.valueOf(option), Long.valueOf(value), Integer.valueOf(extraOption), Long.valueOf(extraValue), checkpoint));
        this.initExtractorCostTime = SystemClock.elapsedRealtime() - elapsedRealtime;
    }

    public void openWithCheckpoint(String path, FFmpegExtractorCheckpoint checkpoint) throws Exception {
        openInternal(path, 0, 0L, 0, 0L, checkpoint);
    }

    public IndexMetadata loadIndex(int value, boolean flag) throws Exception {
        return loadIndexMode(1, value, flag);
    }

    public List<FormatMetadata> getFormats() throws Exception {
        return (List) this.extractorClass.getDeclaredMethod("loadFormat", new Class[0]).invoke(this.extractorInstance, new Object[0]);
    }

    /**
     * loadIndex uses mode 1, loadKeyIndex and loadFullIndex use mode 2, and loadIndexOnly uses
     * mode 3. The native call fills the new IndexMetadata in place.
     */
    public final IndexMetadata loadIndexMode(int mode, int value, boolean flag) throws Exception {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        IndexMetadata indexMetadata = new IndexMetadata();
        checkResult(this.extractorClass.getDeclaredMethod("loadIndex", IndexMetadata.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE).invoke(this.extractorInstance, indexMetadata, Integer.valueOf(mode), Integer.valueOf(value), Boolean.valueOf(flag)));
        long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
        this.loadIndexCostTime = costTime;
        indexMetadata.initExtractorCostTime = this.initExtractorCostTime;
        indexMetadata.loadIndexCostTime = costTime;
        return indexMetadata;
    }

    public IndexMetadata loadIndexOnly(int value) throws Exception {
        return loadIndexMode(3, value, false);
    }

    public List<TrackMetadata> getTracks() throws Exception {
        return (List) this.extractorClass.getDeclaredMethod("loadTrack", new Class[0]).invoke(this.extractorInstance, new Object[0]);
    }

    public IndexMetadata loadKeyIndex() throws Exception {
        return loadIndexMode(2, 0, true);
    }

    public IndexMetadata loadFullIndex() throws Exception {
        return loadIndexMode(2, 0, false);
    }

    // A negative result code from the native extractor is reported as an error.
    public final void checkResult(Object result) throws Exception {
        int code;
        // A null result counts as success, and a non-Integer result fails the cast. A result of -5
        // gives an exception whose message is "-5".
        if (result != null) {
            code = ((Integer) result).intValue();
        } else {
            code = 0;
        }
        if (code < 0) {
            throw new FFmpegException(String.valueOf(code));
        }
    }

    public void releaseExtractor() throws Exception {
        this.initExtractorCostTime = 0L;
        this.loadIndexCostTime = 0L;
        // Only the timings are cleared here; extractorClass and extractorInstance stay set after
        // the release call.
        this.extractorClass.getDeclaredMethod("releaseExtractor", new Class[0]).invoke(this.extractorInstance, new Object[0]);
    }
}
