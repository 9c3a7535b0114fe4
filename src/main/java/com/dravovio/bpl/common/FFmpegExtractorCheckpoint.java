package com.dravovio.bpl.common;

/**
 * Where the FFmpeg demuxer should resume: the target time and span, and the stream indexes and
 * tracks chosen before; only used when enable is set.
 */
public class FFmpegExtractorCheckpoint {
    public boolean enable;
    public long target_time;
    public long target_duration;
    public int video_index;
    public int audio_index;
    public int subtitle_index;
    public int audio_track;
    public int subtitle_track;
}
