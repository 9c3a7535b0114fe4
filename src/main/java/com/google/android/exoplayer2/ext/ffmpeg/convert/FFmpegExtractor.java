/*
 * Wraps a native demuxer. initExtractor creates a file I/O proxy bound to the stored context and
 * opens the source, and the query methods then read container, track, format and index data
 * through that same proxy. releaseExtractor frees the native side and closes the proxy, so a later
 * initExtractor starts with a new one. The proxy passed to every native call is null before
 * initialization and after release.
 */
package com.google.android.exoplayer2.ext.ffmpeg.convert;

import android.content.Context;

import com.dravovio.bpl.common.FFmpegExtractorCheckpoint;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.bpl.common.ioproxy.IoProxyHandler;

import java.util.ArrayList;
import java.util.List;

import device.Logger2;

public class FFmpegExtractor {
    public long ffNativeContext;
    private FormatMetadata formatMetadata;
    private IoProxyHandler mIoProxyHandler;
    private Context mContext = null;

    /**
     * Keeps the application context instead of the one passed in, and stores null when given null;
     * the proxy created later receives this value.
     */
    public FFmpegExtractor(Context context) {
        if (context == null) {
            this.mContext = null;
        } else {
            this.mContext = context.getApplicationContext();
        }
    }

    public String ffmpegGetMajorbrand() {
        return getGetMajorbrand(this.mIoProxyHandler);
    }

    public String ffmpegGetDemuxName() {
        return getDemuxName(this.mIoProxyHandler);
    }

    public int hasBFrames() {
        return hasBFrame(this.mIoProxyHandler);
    }

    /**
     * Gets the stream count, then fills one TrackMetadata per index in order, so a track's list
     * position equals its stream index; a count of zero or below gives an empty list.
     */
    public List<TrackMetadata> loadTrack() {
        ArrayList arrayList = new ArrayList();
        int streamNumbers = getStreamNumbers(this.mIoProxyHandler);
        if (streamNumbers <= 0) {
            return arrayList;
        }
        for (int i = 0; i < streamNumbers; i++) {
            TrackMetadata trackMetadata = new TrackMetadata();
            loadTrack(i, trackMetadata, this.mIoProxyHandler);
            // hasBFrame takes no stream index, so every track of type 2 receives the same flag.
            if (trackMetadata.type == 2) {
                trackMetadata.hasBFrame = hasBFrame(this.mIoProxyHandler) == 1;
            }
            arrayList.add(trackMetadata);
        }
        return arrayList;
    }

    /**
     * Uses the same count-then-fill loop as loadTrack, with one FormatMetadata per stream index.
     */
    public List<FormatMetadata> loadFormat() {
        ArrayList arrayList = new ArrayList();
        int streamNumbers = getStreamNumbers(this.mIoProxyHandler);
        if (streamNumbers <= 0) {
            return arrayList;
        }
        for (int i = 0; i < streamNumbers; i++) {
            FormatMetadata formatMetadata = new FormatMetadata();
            loadFormat(i, formatMetadata, this.mIoProxyHandler);
            arrayList.add(formatMetadata);
        }
        return arrayList;
    }

    /**
     * Sizes every array from getIndexSize before the native fill writes into them; a size of zero
     * or below is returned unchanged and leaves the metadata untouched.
     */
    public int loadIndex(IndexMetadata indexMetadata, int i, int i2, boolean withDurations) {
        int indexSize = getIndexSize(i, i2, this.mIoProxyHandler);
        if (indexSize <= 0) {
            return indexSize;
        }
        long[] offsets = new long[indexSize];
        indexMetadata.offsetArray = offsets;
        indexMetadata.sizeArray = new int[indexSize];
        indexMetadata.flagArray = new int[indexSize];
        indexMetadata.timeArray = new long[indexSize];
        // durationArray is allocated only when durations are requested; otherwise it keeps its
        // previous value.
        if (withDurations) {
            indexMetadata.durationArray = new long[indexSize];
        }
        // Clamps the native result to at most zero: 12 gives 0 while -3 stays -3, so success reads
        // as 0 and an error keeps its code.
        return Math.min(loadIndex(i, i2, indexMetadata, withDurations, this.mIoProxyHandler), 0);
    }

    /**
     * The native release runs first, while the proxy it receives is still open.
     */
    public void releaseExtractor() {
        nativeReleaseExtractor(this.mIoProxyHandler);
        closeFFmpegIOProxy();
    }

    /**
     * Creates the proxy if absent before the native call; a second call without a release reuses
     * the existing proxy.
     */
    public int initExtractor(String path, long j, int i, int i2, long j2, int i3, long j3, FFmpegExtractorCheckpoint fFmpegExtractorCheckpoint) {
        createFFmpegIOProxy();
        Logger2.logInfo("FFmpegExtractor", "initExtractor path=" + path);
        return nativeInitExtractor(path, j, i, i2, j2, i3, j3, fFmpegExtractorCheckpoint, this.mIoProxyHandler);
    }

    private void closeFFmpegIOProxy() {
        IoProxyHandler ioProxyHandler = this.mIoProxyHandler;
        if (ioProxyHandler != null) {
            ioProxyHandler.closeAll();
            this.mIoProxyHandler = null;
        }
    }

    private void createFFmpegIOProxy() {
        if (this.mIoProxyHandler == null) {
            this.mIoProxyHandler = new IoProxyHandler(this.mContext);
        }
    }

    private native int getIndexSize(int i, int i2, IoProxyHandler ioProxyHandler);

    private native int getStreamNumbers(IoProxyHandler ioProxyHandler);

    private native int hasBFrame(IoProxyHandler ioProxyHandler);

    private native int loadFormat(int i, FormatMetadata formatMetadata, IoProxyHandler ioProxyHandler);

    private native int loadIndex(int i, int i2, IndexMetadata indexMetadata, boolean withDurations, IoProxyHandler ioProxyHandler);

    private native int loadTrack(int i, TrackMetadata trackMetadata, IoProxyHandler ioProxyHandler);

    private native int nativeInitExtractor(String path, long j, int i, int i2, long j2, int i3, long j3, FFmpegExtractorCheckpoint fFmpegExtractorCheckpoint, IoProxyHandler ioProxyHandler);

    private native void nativeReleaseExtractor(IoProxyHandler ioProxyHandler);

    private native String getGetMajorbrand(IoProxyHandler ioProxyHandler);

    private native String getDemuxName(IoProxyHandler ioProxyHandler);
}
