package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a label for the referrer parsers (URL-safe Base64 of its UTF-8 bytes).
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    public static String encode(String input) {
        if (input == null) {
            return null;
        }
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
