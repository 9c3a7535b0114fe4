package io;

public class ByteReverser {
    /** Reverses {@code i2} bytes of {@code bArr} in place, starting at offset {@code i}. */
    public static void reverse(byte[] bArr, int i, int i2) {
        // A null array or non-positive count leaves the array untouched.
        if (bArr != null && i2 > 0) {
            // i3 is the exclusive end of the left half; an odd middle byte stays put. Example:
            // i=2, i2=5 gives i3=4.
            int i3 = (i2 / 2) + i;
            // i4 - i mirrors i across the range: with i=2, i2=5, i4=8, so index 2 pairs with 6 and
            // 3 with 5.
            int i4 = i + i2 + i - 1;
            while (i < i3) {
                byte b = bArr[i4 - i];
                bArr[i4 - i] = bArr[i];
                bArr[i] = b;
                i++;
            }
        }
    }
}
