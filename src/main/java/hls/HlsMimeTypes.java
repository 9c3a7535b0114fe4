package hls;

import java.util.Arrays;
import java.util.List;

/**
 * The content types servers send for m3u8 playlists.
 */
public final class HlsMimeTypes {
    public static final HlsMimeTypes instance = new HlsMimeTypes();

    private final List<String> mimeTypes = Arrays.asList(
            "application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/mpegurl", "audio/x-mpegurl", "video/m3u8");

    public List<String> getMimeTypes() {
        return mimeTypes;
    }
}
