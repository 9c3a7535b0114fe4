package media.asf;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Header Object: its child objects (File Properties, Stream Properties; others are kept as
 * plain objects). It is peeked after its GUID and size; the extractor then skips headerSize bytes.
 */
public class AsfHeader extends AsfObject {
    public final long headerSize;
    public final int level;
    public final List<AsfObject> children = new ArrayList<>();

    public AsfHeader(long headerSize, int level) {
        super("Header", headerSize);
        this.headerSize = headerSize;
        this.level = level;
    }

    public AsfObject getObject(int index) {
        return children.get(index);
    }

    public void read(ExtractorInput input) throws IOException {
        ParsableByteArray body = new ParsableByteArray((int) headerSize - 24);
        input.peekFully(body.getData(), 0, body.limit());
        long count = body.readLittleEndianUnsignedInt();
        body.skipBytes(2); // reserved
        for (int i = 0; i < count && body.bytesLeft() >= 24; i++) {
            byte[] guid = new byte[16];
            body.readBytes(guid, 0, 16);
            long size = body.readLittleEndianLong();
            int end = body.getPosition() + (int) size - 24;
            ParsableByteArray child = new ParsableByteArray(body.getData(), end);
            child.setPosition(body.getPosition());
            if (IndexProbe.matchesGuid(guid, IndexProbe.FILE_PROPERTIES_GUID)) {
                children.add(new AsfFileProperties(size, child));
            } else if (IndexProbe.matchesGuid(guid, IndexProbe.STREAM_PROPERTIES_GUID)) {
                children.add(new AsfStreamInfo(size, child));
            } else {
                children.add(new AsfObject("Unknown", size));
            }
            body.setPosition(end);
        }
    }
}
