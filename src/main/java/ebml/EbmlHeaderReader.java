/*
 * Checks whether an input starts with an EBML header, using only peeks, so the read position does
 * not move. readHeader slides forward one byte at a time until the header ID matches. It then
 * walks the header's child elements, reading each ID and size with readVarint and advancing the
 * peek position past each child's content. Both methods share the bytesRead counter, which tracks
 * how far peeking has got.
 */
package ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class EbmlHeaderReader {
    public final ParsableByteArray scratch = new ParsableByteArray(8);

    public int bytesRead;

    /**
     * Peeks one varint. The leading zero bits of the first byte give the number of extra bytes;
     * the marker bit is then cleared and the extra bytes are appended big-endian. For example,
     * 0x42 0x86 stops the mask at 0x40, so length is 1 and the value is 0x02, then 0x0286. A zero
     * first byte returns Long.MIN_VALUE.
     */
    public final long readVarint(ExtractorInput input) throws IOException {
        input.peekFully(scratch.getData(), 0, 1);
        int value = scratch.getData()[0] & 0xFF;
        if (value == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 0x80;
        int length = 0;
        while ((value & mask) == 0) {
            mask >>= 1;
            length++;
        }
        value &= ~mask;
        input.peekFully(scratch.getData(), 1, length);
        for (int i = 0; i < length; i++) {
            value <<= 8;
            value += scratch.getData()[i + 1] & 0xFF;
        }
        bytesRead += length + 1;
        return value;
    }

    public boolean readHeader(ExtractorInput input) throws IOException {
        long length = input.getLength();
        // The search stops after 1024 bytes, or at the input's length if that is known and
        // smaller.
        long maxHeaderSize = length != -1 && length <= 1024 ? length : 1024;
        input.peekFully(scratch.getData(), 0, 4);
        long headerId = scratch.readUnsignedInt();
        bytesRead = 4;
        // 440786851 is the EBML header element ID
        long tag = headerId;
        while (tag != 440786851L) {
            if (++bytesRead == maxHeaderSize) {
                return false;
            }
            input.peekFully(scratch.getData(), 0, 1);
            tag = (tag << 8) & ~0xFFL | (scratch.getData()[0] & 0xFF);
        }
        long headerSize = readVarint(input);
        long headerEndPosition = bytesRead;
        // Rejects an unreadable size, or a header that reaches to or past the end of a
        // known-length input.
        if (headerSize == Long.MIN_VALUE || (length != -1 && headerEndPosition + headerSize >= length)) {
            return false;
        }
        // Each child is an ID followed by a size, and only the peek position moves past its
        // content.
        while (bytesRead < headerEndPosition + headerSize) {
            long id = readVarint(input);
            if (id == Long.MIN_VALUE) {
                return false;
            }
            long size = readVarint(input);
            if (size < 0 || size > Integer.MAX_VALUE) {
                return false;
            }
            if (size != 0) {
                int sizeInt = (int) size;
                // a sniffer only peeks: ExoPlayer expects the input where it was when this returns
                input.advancePeekPosition(sizeInt);
                bytesRead += sizeInt;
            }
        }
        return bytesRead == headerEndPosition + headerSize || headerId == 440786851L;
    }
}
