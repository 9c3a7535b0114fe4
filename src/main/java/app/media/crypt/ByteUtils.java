package app.media.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the encrypted-video parsers. Integers are big-endian, as in ByteReader and the MP4
 * box headers ("ftyp" reads as 0x66747970).
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The 4-byte array as one int; -1 unless exactly 4 bytes are given. */
    public static int readInt(byte[] bytes) {
        if (bytes == null || bytes.length != 4) {
            return -1;
        }
        return readLeadingInt(bytes);
    }

    /** The int in the first 4 bytes of a longer buffer. */
    public static int readLeadingInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decodeUtf8Range(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }
}
