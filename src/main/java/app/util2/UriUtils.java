/*
 * Checks URI schemes case-insensitively. A URI with no scheme is treated as a local file.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    public static boolean isContentScheme(String scheme) {

        return "content".equalsIgnoreCase(scheme);
    }

    public static boolean isHttpScheme(String scheme) {

        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isLocalFile(final Uri uri) {

        // A bare path such as "/sdcard/a.mp4" has no scheme and so counts as local.
        String scheme = uri.getScheme();

        return TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme);
    }

    public static boolean isNonAssetFile(final Uri uri) {

        // Excludes local paths under /android_asset/, which point into the app's packaged assets.
        return UriUtils.isLocalFile(uri) && !uri.getPath().startsWith("/android_asset/");
    }
}
