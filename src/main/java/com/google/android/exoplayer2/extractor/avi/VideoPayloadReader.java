/*
 * Writes video chunk payloads to a TrackOutput and maps AVI video fourcc codes to MIME type
 * strings. readPayload applies the static fourcc helpers to the stored mimeType field, so that
 * field takes the H264 path only when it holds one of the H264 fourcc names. H264 payloads get a
 * start code prepended and a key-frame flag derived from the NAL header. Other supported codes are
 * passed through whole with the caller's flags, and anything else raises
 * UnsupportedFormatException.
 */
package com.google.android.exoplayer2.extractor.avi;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class VideoPayloadReader extends PayloadReader {
    /**
     * If this is null, readPayload discards every payload without writing anything.
     */
    public String mimeType;
    /**
     * Holds the four-byte NAL start code. Writing it advances its position, so readPayload rewinds
     * it before each use.
     */
    public final ParsableByteArray startCode = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);

    public VideoPayloadReader(TrackOutput output, String mimeType) {
        super(output);
        this.mimeType = mimeType;
    }

    public static boolean isH264(String fourcc) {
        return "H264".equalsIgnoreCase(fourcc) || "X264".equalsIgnoreCase(fourcc);
    }

    public static boolean isMpeg4(String fourcc) {
        return "FMP4".equalsIgnoreCase(fourcc) || "DX50".equalsIgnoreCase(fourcc) || "XVID".equalsIgnoreCase(fourcc) || "DIVX".equalsIgnoreCase(fourcc) || "MP4V".equalsIgnoreCase(fourcc) || "FFDS".equalsIgnoreCase(fourcc) || "SEDG".equalsIgnoreCase(fourcc) || "DVX4".equalsIgnoreCase(fourcc);
    }

    /**
     * Returns false for null instead of throwing. Every code accepted by isMpeg4 or isH264 is also
     * accepted here, and all comparisons ignore case.
     */
    public static boolean isSupportedCodec(String fourcc) {
        if (fourcc == null) {
            return false;
        }
        return isMpeg4(fourcc) || isH264(fourcc) || "MJPG".equalsIgnoreCase(fourcc) || "GPJM".equalsIgnoreCase(fourcc) || "H263".equalsIgnoreCase(fourcc) || "dvsd".equalsIgnoreCase(fourcc) || "mp42".equalsIgnoreCase(fourcc) || "mp43".equalsIgnoreCase(fourcc) || "div3".equalsIgnoreCase(fourcc) || "3vid".equalsIgnoreCase(fourcc) || "cvid".equalsIgnoreCase(fourcc) || "mpng".equalsIgnoreCase(fourcc) || "iv50".equalsIgnoreCase(fourcc) || "msvc".equalsIgnoreCase(fourcc) || "cuvc".equalsIgnoreCase(fourcc) || "CRAM".equalsIgnoreCase(fourcc) || "div4".equalsIgnoreCase(fourcc) || "tscc".equalsIgnoreCase(fourcc) || "MRLE".equalsIgnoreCase(fourcc) || "RLE ".equalsIgnoreCase(fourcc) || "VP80".equalsIgnoreCase(fourcc) || "MPEG".equalsIgnoreCase(fourcc) || "mpg1".equalsIgnoreCase(fourcc) || "mpg2".equalsIgnoreCase(fourcc) || "FLV1".equalsIgnoreCase(fourcc) || "WMV1".equalsIgnoreCase(fourcc);
    }

    /**
     * Checks run in order and return on the first match, so several fourccs share one MIME type:
     * DIVX and XVID both give video/mp4v-es. Null or empty input returns null, while a non-empty
     * unrecognised code falls through to the empty string at the end.
     */
    public static String fourccToMimeType(String fourcc) {
        if (fourcc == null || fourcc.length() == 0) {
            return null;
        }
        if (isMpeg4(fourcc)) {
            return "video/mp4v-es";
        }
        if ("H264".equalsIgnoreCase(fourcc) || "X264".equalsIgnoreCase(fourcc)) {
            return "video/avc";
        }
        if ("MJPG".equalsIgnoreCase(fourcc) || "GPJM".equalsIgnoreCase(fourcc)) {
            return "video/mjpg";
        }
        if ("H263".equalsIgnoreCase(fourcc)) {
            return "video/3gpp";
        }
        if ("dvsd".equalsIgnoreCase(fourcc)) {
            return "video/dvsd";
        }
        if ("mp42".equalsIgnoreCase(fourcc)) {
            return "video/mp42";
        }
        if ("mp43".equalsIgnoreCase(fourcc) || "div3".equalsIgnoreCase(fourcc) || "div4".equalsIgnoreCase(fourcc) || "3vid".equalsIgnoreCase(fourcc)) {
            return "video/mp43";
        }
        if ("cvid".equalsIgnoreCase(fourcc)) {
            return "video/cvid";
        }
        if ("mpng".equalsIgnoreCase(fourcc)) {
            return "video/mpng";
        }
        if ("iv50".equalsIgnoreCase(fourcc)) {
            return "video/iv50";
        }
        if ("msvc".equalsIgnoreCase(fourcc) || "CRAM".equalsIgnoreCase(fourcc)) {
            return "video/msvc";
        }
        if ("cuvc".equalsIgnoreCase(fourcc)) {
            return "video/cuvc";
        }
        if ("tscc".equalsIgnoreCase(fourcc)) {
            return "video/tscc";
        }
        if ("MRLE".equalsIgnoreCase(fourcc) || "RLE ".equalsIgnoreCase(fourcc)) {
            return "video/mrle";
        }
        if ("VP80".equalsIgnoreCase(fourcc)) {
            return "video/x-vnd.on2.vp8";
        }
        if ("MPEG".equalsIgnoreCase(fourcc) || "mpg1".equals(fourcc)) {
            return "video/mpeg";
        }
        if ("mpg2".equalsIgnoreCase(fourcc)) {
            return "video/mpeg2";
        }
        if ("FLV1".equalsIgnoreCase(fourcc)) {
            return "video/flv";
        }
        return "WMV1".equalsIgnoreCase(fourcc) ? "video/wmv1" : "";
    }

    @Override
    public boolean canParse(ParsableByteArray data) {
        return true;
    }

    /**
     * Throws only when mimeType is non-null and matches no supported name. On both writing paths
     * sampleData consumes the copied bytes, leaving data at its limit.
     */
    @Override
    public void readPayload(ParsableByteArray data, long timeUs, int flags) throws PayloadReader.UnsupportedFormatException {
        int sampleFlags;
        if (this.mimeType == null) {
            return;
        }
        if (isH264(this.mimeType)) {
            // Prefix the sample with a 4-byte start code; NAL unit types 5, 7 and 8 are flagged as key frames.
            this.startCode.setPosition(0);
            this.output.sampleData(this.startCode, 4);
            // These four payload bytes never reach the output; the start code written above stands
            // in their place.
            data.skipBytes(4);
            // The NAL header byte is read and the position restored, so the header byte itself is
            // counted in size and passed to sampleData.
            int nalUnitType = data.readUnsignedByte() & 31;
            data.setPosition(data.getPosition() - 1);
            int size = data.bytesLeft();
            this.output.sampleData(data, size);
            // Masking with 31 keeps the low five bits. A header byte of 0x65 gives 5 and a
            // key-frame flag, while 0x41 gives 1 and flags 0.
            if (nalUnitType == 5 || nalUnitType == 7 || nalUnitType == 8) {
                sampleFlags = 1;
            } else {
                sampleFlags = 0;
            }
            // The size counts the start code plus the copied bytes. If 104 bytes remain before the
            // skip, 100 are copied and the sample size is 104.
            this.output.sampleMetadata(timeUs, sampleFlags, size + 4, 0, null);
        } else if (isSupportedCodec(this.mimeType)) {
            int size = data.bytesLeft();
            this.output.sampleData(data, size);
            // The caller's flags are forwarded unchanged, so key-frame marking here depends
            // entirely on the caller.
            this.output.sampleMetadata(timeUs, flags, size, 0, null);
        } else {
            throw new PayloadReader.UnsupportedFormatException("don't support mimeType-->" + this.mimeType);
        }
    }
}
