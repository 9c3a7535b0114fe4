/*
 * Feeds AVI audio chunks to an ExoPlayer TrackOutput and maps WAVE format tags to encodings and
 * MIME types. readPayload passes each chunk through unchanged as a single sample, since canParse
 * accepts every chunk. The two static helpers are pure lookups on the format tag. getEncodingFlags
 * resolves PCM-like tags to an encoding constant, and getMimeType resolves tags to a MIME string.
 * Unknown tags give 0 and an empty string.
 */
package media.avi;

import com.google.android.exoplayer2.extractor.avi.PayloadReader;

import com.google.android.exoplayer2.extractor.TrackOutput;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.util.Util;

/**
 * Parses the payload of a video chunk containing audio data.
 * <p>
 * 处理包含音频数据的块LIST
 */
public final class AudioPayloadReader extends PayloadReader {

    public AudioPayloadReader(TrackOutput output) {
        super(output);
    }

    @Override
    public boolean canParse(ParsableByteArray chunkData) {
        return true;
    }

    @Override
    public void readPayload(ParsableByteArray data, long timeUs, int type) {
        // The whole unread remainder forms one sample; for example, a chunk with 4096 bytes left
        // writes 4096 bytes and reports size 4096.
        int size = data.bytesLeft();
        this.output.sampleData(data, size);
        // Flag value 1 marks the sample as a key frame in ExoPlayer, and offset 0 means the sample
        // ends at the last byte just written, so sampleData must come first.
        this.output.sampleMetadata(timeUs, 1, size, 0, null);
    }

    // 获取mediaformat编码信息通过获取位深格式
    public static int getEncodingFlags(int formatTag, int bitDepth) {
        // For PCM the bit depth decides: 16 goes to Util.getPcmEncoding(16), and depths Util does
        // not map give its invalid encoding.
        switch (formatTag) {
            // WAVE_FORMAT_PCM
            case 0x0001: {
            // 写入pcm格式编码int值
            return Util.getPcmEncoding(bitDepth);
        }
            // WAVE_FORMAT_EXTENSIBLE
            case 0xFFFE: {
            // Breaks out instead of returning and reaches the final Util.getPcmEncoding call, so
            // extensible tags resolve exactly like plain PCM.
            break;
        }
            // WAVE_FORMAT_ALAW
            case 0x0006: {
            return 0x20000000;
        }
            // WAVE_FORMAT_MULAW
            case 0x0007: {
            return 0x10000000;
        }
            // WAVE_FORMAT_IEEE_FLOAT
            case 0x0003: {
            // Only 32-bit float yields a nonzero value; other depths return 0, as an unknown tag
            // does.
            return bitDepth == 32 ? 4 : 0;
        }
            default:{ return 0;}
        }
        return Util.getPcmEncoding(bitDepth);
    }

    // 获取音频格式MineType
    public static String getMimeType(int formatTag, int bitsSample) {
        switch (formatTag) {
            // WAVE_FORMAT_PCM
            case 0x0001: {
                return "audio/raw";
        }
            // WAVE_FORMAT_EXTENSIBLE
            case 0xFFFE: {
                return "audio/raw";
        }
            // WAVE_FORMAT_ALAW
            case 0x0006: {
                return "audio/raw";
        }
            // WAVE_FORMAT_MULAW
            case 0x0007: {
                return "audio/raw";
        }
            case 0x0002: {
                return "audio/adpcm_ms";
            }
            case 0x0011: {
                return "audio/adpcm-ima-wav";
            }
            case 0x0022: {
                return "audio/true_speech";
            }
            // 0xFE differs from the extensible tag 0xFFFE above and returns the literal string
            // none rather than the empty string used for unknown tags.
            case 0xFE: {
                return "none";
            }
            case 0xFF: {
                return "audio/mp4a-latm";
            }
            // Two tags share the AAC LATM type, so the MIME string alone does not tell them apart.
            case 0x706D: {
                return "audio/mp4a-latm";
            }
            case 0x0160: {
                return "audio/wmav1";
            }
            case 0x0161: {
                return "audio/wmav2";
            }
            case 0x2000: {
                return "audio/ac3";
            }
            case 0x0050: {
                return "audio/mpeg";
            }
            // WAVE_FORMAT_MPEGLAYER3
            case 0x0055: {
                return "audio/mpeg";
        }
            // Unknown tags return an empty string, never null.
            default:{ return "";}
        }
    }
}
