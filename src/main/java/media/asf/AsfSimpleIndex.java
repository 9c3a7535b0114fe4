package media.asf;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The Simple Index object (read after its GUID and size): one packet number per interval (seconds). */
public class AsfSimpleIndex extends AsfObject {
    public final int level;
    public long interval;
    public final List<Entry> entries = new ArrayList<>();

    public AsfSimpleIndex(long size, int level) {
        super("Simple Index", size);
        this.level = level;
    }

    public void read(ExtractorInput input) throws IOException {
        input.skipFully(16); // file id
        interval = IndexProbe.readLong(input) / 10000000L; // 100-ns units
        IndexProbe.readInt(input); // maximum packet count
        long count = IndexProbe.readInt(input) & 0xFFFFFFFFL;
        for (long i = 0; i < count; i++) {
            Entry entry = new Entry();
            entry.offset = IndexProbe.readInt(input) & 0xFFFFFFFFL;
            entry.packetCount = IndexProbe.readShort(input) & 0xFFFF;
            entries.add(entry);
        }
    }

    public static class Entry {
        public long offset;
        public int packetCount;
    }
}
