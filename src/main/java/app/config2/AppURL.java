package app.config2;

/**
 * Where the app's API lives. baseUrl is a setting: ApiClient reads it once when first used, so it
 * is set (setBaseUrl, or the system property "app.api.baseUrl") before that; a run on this machine
 * points it at the loopback stand-in server.
 */
public final class AppURL {
    /** Path of the disk (file/user/view) API under baseUrl. */
    public static final String DISK_API_PREFIX = "disk/";

    public static String baseUrl = System.getProperty("app.api.baseUrl", "http://127.0.0.1:8009/");

    private AppURL() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }
}
