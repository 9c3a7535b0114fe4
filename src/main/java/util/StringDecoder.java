package util;

/**
 * The referrer parsers' label step after StringEncoder. The label stays in its encoded form: this
 * step decodes nothing and hands it on as it is.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String input) {
        return input;
    }
}
