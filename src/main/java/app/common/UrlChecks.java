package app.common;

/**
 * Tells a network address from a local path.
 */
public final class UrlChecks {

    private UrlChecks() {
    }

    /** An http(s) address. */
    public static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }
}
