/*
 * XORs a slice of an array in place with fixed key bytes: either one key byte over every byte, or
 * a repeating key whose cycle starts at the slice offset. XOR undoes itself, so the unmask aliases
 * call the same code. FooterDetector and XoredIndexParser use the unmask methods.
 */
package app.media.crypt;

public class XorCodec {

    // placeholder key bytes
    public static byte[] SINGLE_KEY = {0};
    public static final byte[] REPEAT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    public static byte[] xorSingle(byte[] data, int offset, int length) {
        // When the slice runs past the array it returns null and leaves data unchanged; otherwise
        // it returns the same array it was given.
        if (data == null || offset + length > data.length || SINGLE_KEY == null) {
            return null;
        }

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            data[i] = (byte) (data[i] ^ SINGLE_KEY[0]);
        }
        return data;
    }

    public static byte[] xorRepeating(byte[] data, int offset, int length) {
        if (data == null || offset + length > data.length || REPEAT_KEY == null) {
            return null;
        }

        int keyLen = REPEAT_KEY.length;
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // The key index counts from offset, not from 0. For example, with offset 4, key byte 0
            // is applied at data[4].
            int keyIndex = (i - offset) % keyLen;
            data[i] = (byte) (data[i] ^ REPEAT_KEY[keyIndex]);
        }
        return data;
    }

    // Semantic aliases for unmasking direction
    public static byte[] unmaskSingle(byte[] data, int offset, int length) {
        return xorSingle(data, offset, length);
    }

    public static byte[] unmaskRepeating(byte[] data, int offset, int length) {
        return xorRepeating(data, offset, length);
    }
}
