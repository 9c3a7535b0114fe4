/*
 * Reads big-endian ints, longs and UTF-8 strings one after another from a byte array, with a
 * single cursor that each read moves forward; the index parsers make one reader per metadata block
 * and read its fields in order.
 */
package app.media.crypt;

import java.nio.charset.Charset;

public final class ByteReader {

    public byte[] data;

    public int position;
    /**
     * limit starts as data.length and only bounds seek; the read methods never check it.
     */
    public int limit;

    public static final byte[] EMPTY_BYTES = new byte[0];

    public ByteReader(byte[] data) {
        this.data = data;
        limit = data.length;
    }

    /**
     * Joins four bytes with the high byte first, and & 0xFF stops each byte from being
     * sign-extended; reading past the array end throws ArrayIndexOutOfBoundsException.
     */
    public int readInt() {
        return ((data[position++] & 0xFF) << 24)
                | ((data[position++] & 0xFF) << 16)
                | ((data[position++] & 0xFF) << 8)
                | (data[position++] & 0xFF);
    }

    public long readLong() {
        return ((data[position++] & 0xFFL) << 56)
                | ((data[position++] & 0xFFL) << 48)
                | ((data[position++] & 0xFFL) << 40)
                | ((data[position++] & 0xFFL) << 32)
                | ((data[position++] & 0xFFL) << 24)
                | ((data[position++] & 0xFFL) << 16)
                | ((data[position++] & 0xFFL) << 8)
                | (data[position++] & 0xFFL);
    }

    public String readString(int length) {
        return readStringWithCharset(length, Charset.forName("UTF-8"));
    }

    public String readStringWithCharset(int length, Charset charset) {
        String result = new String(data, position, length, charset);
        position += length;
        return result;
    }

    /**
     * An offset outside 0..limit is ignored and leaves position unchanged, so skip past the end
     * does nothing; an offset equal to limit is accepted.
     */
    public void seek(int offset) {
        if (offset < 0 || offset > limit) {
            return;
        }
        this.position = offset;
    }

    /** Skips the specified number of bytes in the array. */
    public void skip(int bytes) {
        seek(this.position + bytes);
    }
}
