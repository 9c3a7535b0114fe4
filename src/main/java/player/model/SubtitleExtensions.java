package player.model;

/**
 * Subtitle file extensions, lowercase and without a leading dot.
 */
public interface SubtitleExtensions {
    public static final String[] SUBTITLE_EXTENSIONS = new String[]{"smi", "sami", "srt", "sub", "sbv"};
}
