package app.util3;

import java.util.Locale;

import app.query.MediaConfig;

/**
 * File name parts of a path: its name, its suffix, and whether the suffix marks a video or a
 * subtitle file.
 */
public final class FileExtensions {
    private static final String[] SUBTITLE_SUFFIXES = {"srt", "ass", "ssa", "smi", "sami", "sbv", "sub", "vtt", "ttml"};

    private FileExtensions() {
    }

    /** The text after the last dot of the name, lower-case; null when there is none. */
    public static String fileExtension(String name) {
        if (name == null) {
            return null;
        }
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The name without its last suffix. */
    public static String stripExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static boolean isVideo(String path) {
        return isOneOf(fileExtension(path), MediaConfig.videoExtensions);
    }

    public static boolean isSubtitleFile(String path) {
        return isOneOf(fileExtension(path), SUBTITLE_SUFFIXES);
    }

    private static boolean isOneOf(String suffix, String[] suffixes) {
        if (suffix == null) {
            return false;
        }
        for (String candidate : suffixes) {
            if (candidate.equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }
}
