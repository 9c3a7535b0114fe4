package wi;

import android.net.Uri;

/**
 * Tells remote sources from local ones and turns a local source (a path or a file:// URI) into a
 * file path.
 */
public final class PathResolver {
    private PathResolver() {
    }

    public static boolean isRemote(String src) {
        if (src == null) {
            return false;
        }
        String lower = src.toLowerCase(java.util.Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://") || lower.startsWith("rtsp://");
    }

    public static String resolvePath(String src) {
        if (src != null && src.startsWith("file://")) {
            return Uri.parse(src).getPath();
        }
        return src;
    }
    /**
     * Whether an encryption marker stands for a layout without its own type (type 0). The three
     * known markers each have their own type, so none does.
     */
    public static boolean isSpecialSuffix(String marker) {
        return false;
    }
}
