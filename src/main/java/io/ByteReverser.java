package io;

public class ByteReverser {
    /** Reverses {@code length} bytes of {@code data} in place, starting at {@code offset}. */
    public static void reverse(byte[] data, int offset, int length) {
        // A null array or non-positive count leaves the array untouched.
        if (data != null && length > 0) {
            // leftEnd is the exclusive end of the left half; an odd middle byte stays put. Example:
            // offset=2, length=5 gives leftEnd=4.
            int leftEnd = (length / 2) + offset;
            // mirror - offset mirrors offset across the range: with offset=2, length=5, mirror=8,
            // so index 2 pairs with 6 and 3 with 5.
            int mirror = offset + length + offset - 1;
            while (offset < leftEnd) {
                byte b = data[mirror - offset];
                data[mirror - offset] = data[offset];
                data[offset] = b;
                offset++;
            }
        }
    }
}
