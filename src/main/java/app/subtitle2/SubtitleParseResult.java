package app.subtitle2;

/**
 * Outcome of one parse run passed to ParseCallback.
 */
public class SubtitleParseResult {
    public int errorCode;
    public String path;
    public String extension;
    public String errorMessage;
    public long parseTime;
    public String fileContent;
    public SubtitleObject subtitle;
}
