/*
 * Process-wide media settings held in static fields: the file extensions treated as video and as
 * audio, a string predicate and a data source, with getters reached through the single instance.
 */
package app.query;

import md.data.DefaultMarker;
import kotlin.jvm.functions.Function1;

public final class MediaConfig {
    public static final MediaConfig instance;
    /**
     * The arrays are public, mutable and returned by reference, so edits made through a getter are
     * seen by every caller; "ogg" appears in both lists.
     */
    public static String[] videoExtensions = {"mp4", "3gp", "webm", "avi", "mov", "flv", "mkv", "mpg", "m4v", "mpeg", "vob", "wmv", "ogg", "asf", "playit"};
    public static String[] audioExtensions = {"m4a", "mp3", "vorbis", "opus", "aac", "ogg", "flac", "ac3", "ac4", "wav", "wma", "au", "mka", "eac3"};
    /**
     * predicate and dataSource both start null; getPredicate returns the field cast to a
     * String-to-Boolean function.
     */
    public static Function1<? super String, Boolean> predicate;
    public static DefaultMarker dataSource = null;

    // =========================================================================
    // 扩展名获取方法
    // =========================================================================
    public final String[] getAudioExtensions() {
        return audioExtensions;
    }

    public final String[] getVideoExtensions() {
        return videoExtensions;
    }

    // =========================================================================
    // 存储引用获取方法
    // =========================================================================
    public final DefaultMarker getDataSource() {
        return dataSource;
    }

    public final Function1<String, Boolean> getPredicate() {
        return (Function1<String, Boolean>) predicate;
    }

    static {
        MediaConfig mediaConfig = new MediaConfig();
        instance = mediaConfig;
    }
}
