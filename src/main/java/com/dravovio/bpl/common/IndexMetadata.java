package com.dravovio.bpl.common;

/**
 * A stream's sample index as the FFmpeg demuxer loads it: per-sample offsets, sizes, times, flags and
 * durations, the largest sample, the track duration and padding, and how long opening and indexing
 * took.
 */
public class IndexMetadata {
    public long[] offsetArray;
    public int[] sizeArray;
    public long[] timeArray;
    public int[] flagArray;
    public long[] durationArray;
    public int maximumSize;
    public long trackDuration;
    public int startPadding;
    public int endPadding;
    public long initExtractorCostTime;
    public long loadIndexCostTime;
}
