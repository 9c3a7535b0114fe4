/*
 * Builds the ExoPlayer audio Format for one ASF audio stream and then forwards complete samples to
 * its TrackOutput. The constructor maps the stream's formatTag to a sample mime type, packs the
 * initialization data and declares the format once. AsfExtractor then calls sendSample for each
 * fully reassembled media object, and timestamps are capped at the track duration.
 */
package media.asf;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AsfAudioTrack {
    public long durationUs;
    public TrackOutput output;
    public String mimeType;

    public AsfAudioTrack(AsfStreamInfo streamInfo, TrackOutput trackOutput, Uri uri, long durationUs) {
        this.output = trackOutput;
        this.durationUs = durationUs;
        // Without audio info no format is declared, but output and durationUs are already set, so
        // sendSample still writes to the output.
        if (streamInfo == null || streamInfo.audioInfo == null) {
            return;
        }
        List<byte[]> initialData = new ArrayList<>();
        byte[] blockAlignData = new byte[4];
        byte[] extraData = null;
        int pcmEncoding = Util.getPcmEncoding(streamInfo.audioInfo.extraSize);
        // Each known formatTag picks a mime type and, except for tag 17, puts the stream's
        // extraData first in initialData; unknown tags get "audio/x-unknown" and no extraData
        // entry.
        switch (streamInfo.audioInfo.formatTag) {
            case 255:
                mimeType = "audio/mp4a-latm";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 85:
                mimeType = "audio/mpeg-L2";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 80:
                mimeType = "audio/mpeg-L1";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 352:
                mimeType = "audio/wmav1";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 353:
                mimeType = "audio/wmav2";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 354:
                mimeType = "audio/wmapro";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 355:
                mimeType = "audio/wmalossless";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 17:
                mimeType = "audio/adpcm-ima-wav";

                // Tag 17 replaces extraData with extraSize as two big-endian bytes, e.g. extraSize
                // 2 gives {0x00, 0x02}.
                extraData = new byte[2];
                extraData[0] = (byte) ((streamInfo.audioInfo.extraSize >> 8) & 0xFF);
                extraData[1] = (byte) (streamInfo.audioInfo.extraSize & 0xFF);
                initialData.add(extraData);
                break;
            case 10:
                mimeType = "audio/wmavoice";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 2:
                mimeType = "audio/adpcm_ms";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            case 1:
                mimeType = "audio/pcm_s16le";
                initialData.add(streamInfo.audioInfo.extraData);
                break;
            default:
                mimeType = "audio/x-unknown";
                break;
        }

        // blockAlign is always appended last as four little-endian bytes, e.g. 0x0200 gives {0x00,
        // 0x02, 0x00, 0x00}. So initialData is [extraData, blockAlign] for most tags and
        // [blockAlign] alone for unknown ones.
        ByteBuffer.wrap(blockAlignData).order(ByteOrder.LITTLE_ENDIAN).putInt(0, streamInfo.audioInfo.blockAlign);
        initialData.add(blockAlignData);
        Format audioFormat = new Format.Builder().setSampleMimeType(mimeType).setAverageBitrate(streamInfo.audioInfo.avgBytesPerSecond)
                .setChannelCount(streamInfo.audioInfo.channels).setSampleRate(streamInfo.audioInfo.samplesPerSecond).setPcmEncoding(pcmEncoding)
                .setInitializationData(initialData).setContainerMimeType("wma").build();
        trackOutput.format(audioFormat);
    }

    /**
     * Writes buffer.limit() bytes starting at the buffer's current position, so the caller must
     * rewind it first. Every audio sample is flagged as a key frame (flag 1), and its time is
     * capped at durationUs, e.g. 9,500,000 with durationUs 9,000,000 is written at 9,000,000.
     */
    public void sendSample(ParsableByteArray buffer, int sampleType, long timeUs) {
        if (output != null) {
            output.sampleData(buffer, buffer.limit());
            long mediaTimeUs = timeUs > durationUs ? durationUs : timeUs;
            output.sampleMetadata(mediaTimeUs, 1, buffer.limit(), 0, null);
        }
    }
}
