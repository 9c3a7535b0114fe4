package wi;

import java.nio.charset.StandardCharsets;

public final class ByteStrings {
    private ByteStrings() {
    }

    /**
     * UTF-8 text of a fixed-size buffer; the zero bytes padding the end are not part of it.
     */
    public static String decodeString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
