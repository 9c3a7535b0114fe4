/*
 * Reads EBML variable-length integers from an ExtractorInput or from a ParsableByteArray. The
 * first set bit of the first byte, looked up in masks, gives the total length, and the remaining
 * bytes follow big-endian. readState records that the first byte has already been consumed, so a
 * later call can resume with the stored varintLength; clear resets both.
 */
package ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class VarintReader {

    // This value allows a varint with the maximum possible 8-byte length.
    public static final long[] masks = {0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1};

    public final byte[] buffer;

    public int readState;
    public int varintLength;

    public VarintReader() {
        buffer = new byte[8];
    }

    /**
     * Builds the value from length bytes of src. With removeMask the length marker bit of the
     * first byte is cleared, which is how sizes are read, while IDs keep it. For example, 0x81
     * with length 1 gives 0x81 when kept and 0x01 when removed.
     */
    public static long parseVarint(byte[] src, int length, boolean removeMask, int offset) {
        long value = (long) (src[offset] & 0xFF);
        if (removeMask) {
            value &= ~masks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value <<= 8;
            value |= (long) (src[i] & 0xFF);
        }
        return value;
    }

    /**
     * Returns 1 to 8 for the first set bit counted from the top; for example, 0x1A gives 4. A zero
     * byte gives -1.
     */
    public static int getVarintLength(int mask) {
        for (int i = 0; i < masks.length; i++) {
            if ((masks[i] & mask) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    public int getLength() {
        return varintLength;
    }

    /**
     * Returns -1 at end of input before the first byte, -2 when the first byte is zero or the
     * length exceeds maxLength, and otherwise the value. Bytes after the first never allow end of
     * input.
     */
    public long readVarint(ExtractorInput input, boolean allowEndOfStream, boolean removeMask, int maxLength)
            throws IOException {
        if (readState == 0) {
            if (!input.readFully(buffer, 0, 1, allowEndOfStream)) {
                return -1;
            }
            varintLength = getVarintLength(buffer[0] & 0xFF);
            if (varintLength == -1) {
                return -2;
            }
            readState = 1;
        }

        if (varintLength > maxLength) {
            readState = 0;
            return -2;
        }

        if (varintLength != 1) {
            input.readFully(buffer, 1, varintLength - 1);
        }

        readState = 0;
        return parseVarint(buffer, varintLength, removeMask, 0);
    }

    /**
     * Same logic as readVarint, but it reads from the array and returns -1 when no bytes are left.
     */
    public long readVarintFromBuffer(ParsableByteArray source, boolean allowEndOfStream, boolean removeMask,
                                     int maxLength) throws IOException {
        if (readState == 0) {
            if (source.bytesLeft() < 1) {
                return -1;
            }
            source.readBytes(buffer, 0, 1);
            varintLength = getVarintLength(buffer[0] & 0xFF);
            if (varintLength == -1) {
                return -2;
            }
            readState = 1;
        }

        if (varintLength > maxLength) {
            readState = 0;
            return -2;
        }

        if (varintLength != 1) {
            source.readBytes(buffer, 1, varintLength - 1);
        }

        readState = 0;
        return parseVarint(buffer, varintLength, removeMask, 0);
    }

    public void clear() {
        readState = 0;
        varintLength = 0;
    }
}
