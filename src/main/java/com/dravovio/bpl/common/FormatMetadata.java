package com.dravovio.bpl.common;

import java.util.List;

/**
 * The format of one stream as the FFmpeg demuxer fills it in (the native side writes these fields
 * by name): ids and codec tags, MIME and codec strings, video geometry and color, audio layout,
 * language and spherical data.
 */
public class FormatMetadata {
    public int id;
    public int codecTag;
    public int disposition;
    public String sampleMimeType;
    public String codecs;
    public String language;
    public List<byte[]> initializationData;
    public int width;
    public int height;
    public float frameRate;
    public float pixelWidthHeightRatio;
    public int rotationDegrees;
    public int colorSpace;
    public int colorRange;
    public int colorTransfer;
    public int bit_depth_luma;
    public int bit_depth_chroma;
    public String sphericalProjection;
    public String stereo3d;
    public int channelCount;
    public int sampleRate;
    public int pcmEncoding;
    public long subsampleOffsetUs;
}
