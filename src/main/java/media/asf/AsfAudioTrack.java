package media.asf;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import g6.t_2;

import java.util.ArrayList;
import java.util.List;

import q7.j0_2;

public class AsfAudioTrack {
    public long durationUs;
    public t_2 output;
    public String mimeType;

    public AsfAudioTrack(AsfStreamInfo streamInfo, t_2 trackOutput, Uri uri, long durationUs) {
        this.output = trackOutput;
        this.durationUs = durationUs;
        if (streamInfo == null || streamInfo.audioInfo == null) {
            return;
        }
        List<byte[]> initialData = new ArrayList<>();
        byte[] blockAlignData = new byte[4];
        byte[] extraData = null;
        int pcmEncoding = j0_2.P(streamInfo.audioInfo.extraSize);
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

        q7.g_2.c(blockAlignData, 0, streamInfo.audioInfo.blockAlign);
        initialData.add(blockAlignData);
        Format audioFormat = Format.B(null, mimeType, null, streamInfo.audioInfo.avgBytesPerSecond,
                -1, streamInfo.audioInfo.channels, streamInfo.audioInfo.samplesPerSecond, pcmEncoding, initialData, null, 0, null).x(uri);
        trackOutput.c(audioFormat.i("wma"));
    }

    public void sendSample(q7.t_2 buffer, int sampleType, long timeUs) {
        if (output != null) {
            output.a(buffer, buffer.e());
            long mediaTimeUs = timeUs > durationUs ? durationUs : timeUs;
            output.d(mediaTimeUs, 1, buffer.e(), 0, null);
        }
    }
}
