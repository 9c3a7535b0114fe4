package com.dravovio.bpl.common;

/**
 * One stream of a media file as the demuxer reports it: its track type and whether its video has
 * B-frames, and its edit list.
 */
public class TrackMetadata {
    public int type;
    public boolean hasBFrame;
    public long[] editListDurations;
    public long[] editListMediaTimes;
}
