package playback2;

import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.File;
import java.util.Map;

import wi.PathResolver;

/**
 * Player-side facts of a video that are not columns of its own: they live in the video's ext map
 * (key_ext_* entries, like key_ext_resolution and key_ext_video_type) or are derived from its
 * path, size and history. Also finds a subtitle file for a local video.
 */
public final class SubtitleSourceHelper {
    private static final String[] SUBTITLE_EXTENSIONS = {".srt", ".ass", ".ssa", ".vtt"};

    private SubtitleSourceHelper() {
    }

    private static String ext(VideoInfo info, String key) {
        return info.getExtMapInfo().get(key);
    }

    private static boolean flag(VideoInfo info, String key) {
        String value = ext(info, key);
        return "1".equals(value) || "true".equals(value);
    }

    private static float number(VideoInfo info, String key, float fallback) {
        String value = ext(info, key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static String titleOf(VideoInfo info) {
        String title = info.getTitle();
        return title == null ? "" : title;
    }

    /** Playback speed; 1 when none was chosen. */
    public static float rateOf(VideoInfo info) {
        return number(info, "key_ext_rate", 1f);
    }

    public static void setRateOf(VideoInfo info, Float rate) {
        if (rate == null) {
            info.getExtMapInfo().remove("key_ext_rate");
        } else {
            info.getExtMapInfo().put("key_ext_rate", String.valueOf(rate));
        }
    }

    public static void setVolumeOf(VideoInfo info, float volume) {
        info.getExtMapInfo().put("key_ext_volume", String.valueOf(volume));
    }

    public static String formatOf(VideoInfo info) {
        String ext = info.getExt();
        return ext == null ? "" : ext;
    }

    /** Screen brightness chosen for the video; -1 when none was. */
    public static float brightnessOf(VideoInfo info) {
        return number(info, "key_ext_brightness", -1f);
    }

    public static String resolutionOf(VideoInfo info) {
        String resolution = info.getResolution();
        return resolution == null ? "" : resolution;
    }

    public static boolean isCachedOf(VideoInfo info) {
        return flag(info, "key_ext_cached");
    }

    public static boolean isMutedOf(VideoInfo info) {
        return flag(info, "key_ext_muted");
    }

    public static boolean isLiveOf(VideoInfo info) {
        return flag(info, "key_ext_live");
    }

    public static boolean isOfflineOf(VideoInfo info) {
        return flag(info, "key_ext_offline");
    }

    /** Whether the video is played through the app's local proxy. */
    public static boolean isLocalProxy(VideoInfo info) {
        return flag(info, "key_ext_local_proxy");
    }

    /** The request headers of a remote video, as a JSON object; "{}" when it has none. */
    public static String getHeaderJson(VideoInfo info) {
        String json = ext(info, "key_ext_header");
        return json == null || json.isEmpty() ? "{}" : json;
    }

    /** The request headers of a remote video, as a JSON object, or null when it has none. */
    public static String resolveSubtitle(VideoInfo info) {
        String json = ext(info, "key_ext_header");
        return json == null || json.isEmpty() ? null : json;
    }

    public static int getVideoType(VideoInfo info) {
        return (int) number(info, "key_ext_video_type", 0f);
    }

    /** A file path on the device (or a file:// uri), not a remote url nor a content uri. */
    public static boolean isLocalFile(VideoInfo info) {
        String path = info.getPath();
        return path != null && !path.isEmpty() && !PathResolver.isRemote(path) && !path.startsWith("content://");
    }

    /** A landscape picture once the rotation is applied. */
    public static boolean isForceLandscape(VideoInfo info) {
        boolean rotated = info.getRotationDegrees() == 90 || info.getRotationDegrees() == 270;
        int width = rotated ? info.getHeight() : info.getWidth();
        int height = rotated ? info.getWidth() : info.getHeight();
        return width > height;
    }

    /** A subtitle file beside a local video with the same base name, or null. */
    public static String findInSource(VideoInfo info) {
        if (!isLocalFile(info)) {
            return null;
        }
        File video = new File(PathResolver.resolvePath(info.getPath()));
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        for (String extension : SUBTITLE_EXTENSIONS) {
            File subtitle = new File(video.getParentFile(), base + extension);
            if (subtitle.isFile()) {
                return subtitle.getAbsolutePath();
            }
        }
        return null;
    }

    /** The subtitle already chosen for the video (its history), when that file still exists. */
    public static String findInCache(VideoInfo info) {
        VideoHistoryInfo history = info.getHistoryInfo();
        String path = history != null ? history.getSubbtitlePath() : null;
        return path != null && new File(path).isFile() ? path : null;
    }

    /** The path changed (another resolution): facts tied to the old address no longer hold. */
    public static void onPathChanged(VideoInfo info) {
        Map<String, String> ext = info.getExtMapInfo();
        ext.remove("key_ext_cached");
        ext.remove("key_ext_offline");
    }
}
