package codec.cost;

import com.google.zxing.common.BitArray;

/**
 * One piece of an Aztec bit stream, linked back to the piece before it: either a group of bits
 * (a code word, a mode switch) or a binary-shift run of raw bytes taken from the data.
 */
public abstract class CostSegment {
    public static final CostSegment EMPTY = new BitsSegment(null, 0, 0);

    public final CostSegment previous;

    public CostSegment(CostSegment previous) {
        this.previous = previous;
    }

    public final CostSegment getPrevious() {
        return previous;
    }

    public final CostSegment appendBits(int value, int bitCount) {
        return new BitsSegment(this, value, bitCount);
    }

    public final CostSegment appendBytes(int start, int byteCount) {
        return new BytesSegment(this, start, byteCount);
    }

    public abstract void writeTo(BitArray output, byte[] data);

    public static final class BitsSegment extends CostSegment {
        public final int value;
        public final int bitCount;

        public BitsSegment(CostSegment previous, int value, int bitCount) {
            super(previous);
            this.value = value;
            this.bitCount = bitCount;
        }

        @Override
        public void writeTo(BitArray output, byte[] data) {
            output.appendBits(value, bitCount);
        }
    }

    /**
     * A binary shift (code 31, 5 bits) and its length, then the bytes, 8 bits each. Up to 31 bytes
     * take a 5-bit length; 32 to 62 bytes are written as two shifts (31 bytes, then the rest); longer
     * runs take a 5-bit 0 and an 11-bit length of count - 31.
     */
    public static final class BytesSegment extends CostSegment {
        public final int start;
        public final int byteCount;

        public BytesSegment(CostSegment previous, int start, int byteCount) {
            super(previous);
            this.start = start;
            this.byteCount = byteCount;
        }

        @Override
        public void writeTo(BitArray output, byte[] data) {
            for (int i = 0; i < byteCount; i++) {
                if (i == 0 || (i == 31 && byteCount <= 62)) {
                    output.appendBits(31, 5);
                    if (byteCount > 62) {
                        output.appendBits(byteCount - 31, 16);
                    } else if (i == 0) {
                        output.appendBits(Math.min(byteCount, 31), 5);
                    } else {
                        output.appendBits(byteCount - 31, 5);
                    }
                }
                output.appendBits(data[start + i], 8);
            }
        }
    }
}
