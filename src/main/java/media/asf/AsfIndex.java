package media.asf;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Index object (read after its GUID and size): per block, the byte positions of each entry
 * for each index specifier, relative to the first packet.
 */
public class AsfIndex extends AsfObject {
    public final int level;
    public int interval;
    public final List<Block> entries = new ArrayList<>();

    public AsfIndex(long size, int level) {
        super("Index", size);
        this.level = level;
    }

    public void read(ExtractorInput input) throws IOException {
        interval = IndexProbe.readInt(input); // ms
        int specifiers = IndexProbe.readShort(input) & 0xFFFF;
        long blocks = IndexProbe.readInt(input) & 0xFFFFFFFFL;
        input.skipFully(4 * specifiers); // stream number, index type
        for (long b = 0; b < blocks; b++) {
            int count = IndexProbe.readInt(input);
            long[] blockPositions = new long[specifiers];
            for (int s = 0; s < specifiers; s++) blockPositions[s] = IndexProbe.readLong(input);
            Block block = new Block();
            block.positions = new long[count][specifiers];
            for (int i = 0; i < count; i++) {
                for (int s = 0; s < specifiers; s++) {
                    block.positions[i][s] = blockPositions[s] + (IndexProbe.readInt(input) & 0xFFFFFFFFL);
                }
            }
            entries.add(block);
        }
    }

    public static class Block {
        public long[][] positions;
    }
}
