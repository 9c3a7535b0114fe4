package media.asf;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** A Stream Properties object: an audio (WAVEFORMATEX) or a video (BITMAPINFOHEADER) stream. */
public class AsfStreamInfo extends AsfObject {
    public String streamType = "";
    public int streamNumber;
    public AudioInfo audioInfo;
    public VideoInfo videoInfo;

    public AsfStreamInfo(long size, ParsableByteArray body) {
        super("Stream Properties", size);
        byte[] type = new byte[16];
        body.readBytes(type, 0, 16);
        body.skipBytes(16 + 8); // error correction type, time offset
        int typeDataLength = body.readLittleEndianInt();
        body.skipBytes(4);
        streamNumber = body.readLittleEndianUnsignedShort() & 0x7F;
        body.skipBytes(4);
        int start = body.getPosition();
        if (IndexProbe.matchesGuid(type, IndexProbe.AUDIO_MEDIA_GUID)) {
            streamType = "Audio";
            AudioInfo a = audioInfo = new AudioInfo();
            a.formatTag = body.readLittleEndianUnsignedShort();
            a.channels = body.readLittleEndianUnsignedShort();
            a.samplesPerSecond = body.readLittleEndianInt();
            a.avgBytesPerSecond = body.readLittleEndianInt();
            a.blockAlign = body.readLittleEndianUnsignedShort();
            a.bitsPerSample = body.readLittleEndianUnsignedShort();
            a.extraSize = typeDataLength >= 18 ? body.readLittleEndianUnsignedShort() : 0;
            a.extraData = new byte[Math.min(a.extraSize, typeDataLength - (body.getPosition() - start))];
            body.readBytes(a.extraData, 0, a.extraData.length);
        } else if (IndexProbe.matchesGuid(type, IndexProbe.VIDEO_MEDIA_GUID)) {
            streamType = "Video";
            VideoInfo v = videoInfo = new VideoInfo();
            v.width = body.readLittleEndianInt();
            v.height = body.readLittleEndianInt();
            body.skipBytes(1 + 2); // reserved flags, format data size
            int biSize = body.readLittleEndianInt();
            body.skipBytes(4 + 4 + 2 + 2); // bitmap width, height, planes, bit count
            v.fourCc = new byte[4];
            body.readBytes(v.fourCc, 0, 4);
            body.skipBytes(20);
            if (biSize > 40) {
                v.extraData = new byte[biSize - 40];
                body.readBytes(v.extraData, 0, v.extraData.length);
            }
        }
    }

    public static class AudioInfo {
        public int formatTag;
        public int channels;
        public int samplesPerSecond;
        public int avgBytesPerSecond;
        public int blockAlign;
        public int bitsPerSample;
        public int extraSize;
        public byte[] extraData;
    }

    public static class VideoInfo {
        public int width;
        public int height;
        public byte[] fourCc;
        public byte[] extraData;
    }
}
