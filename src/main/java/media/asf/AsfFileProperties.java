package media.asf;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** The File Properties object: play duration (us), preroll (ms) and the packet size. */
public class AsfFileProperties extends AsfObject {
    public long playDuration;
    public int preroll;
    public int maxPacketSize;

    public AsfFileProperties(long size, ParsableByteArray body) {
        super("File Properties", size);
        body.skipBytes(16 + 8 + 8 + 8); // file id, file size, creation date, data packets count
        playDuration = body.readLittleEndianLong() / 10; // 100-ns units
        body.skipBytes(8); // send duration
        preroll = (int) body.readLittleEndianLong();
        body.skipBytes(4 + 4); // flags, minimum packet size
        maxPacketSize = body.readLittleEndianInt();
    }
}
