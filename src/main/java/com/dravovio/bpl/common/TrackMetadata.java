package com.dravovio.bpl.common;

/**
 * One stream of a media file as the demuxer reports it: its track type and whether its video has
 * B-frames, its edit list, and what the MP4 reader builds its Track from (id, timescales, duration,
 * sample transformation, NAL length field size).
 */
public class TrackMetadata {
    public int type;
    public boolean hasBFrame;
    public long[] editListDurations;
    public long[] editListMediaTimes;
    public int id;
    public long timescale;
    public long movieTimescale;
    public long durationUs;
    public int sampleTransformation;
    public int nalUnitFieldLength;
}
