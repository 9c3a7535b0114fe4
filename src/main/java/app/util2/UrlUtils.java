/*
 * Supplies a fixed mobile browser user-agent string. It also decides whether a scheme, or the
 * first of several URLs, uses a network protocol.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    public static String getUserAgent() {

        return "Mozilla/5.0 (Linux; Android 6.0.1; SM-J700F Build/MMB29K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/86.0.4240.75 Mobile Safari/537.36";
    }

    public static boolean isWebScheme(String scheme) {

        if (TextUtils.isEmpty(scheme))
            return false;

        // Case-insensitive, so "RTSP" and "rtsp" both match; any other scheme, such as "file",
        // gives false.
        boolean result = "http".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme)
                || "rtmp".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)
                || "ftp".equalsIgnoreCase(scheme);

        return result;
    }

    public static boolean isWebUrl(String[] urls) {

        if (urls == null || urls.length == 0)
            return false;

        // Only the first element is checked; the rest of the array is ignored.
        Uri uri = Uri.parse(urls[0]);

        // Input without a scheme, such as "/path/x", returns false.
        if (uri == null || uri.getScheme() == null)
            return false;

        return isWebScheme(uri.getScheme());
    }
}
