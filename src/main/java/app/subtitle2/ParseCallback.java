/*
 * Receives the SubtitleParseResult when a subtitle parse finishes, whether it succeeded or failed.
 */
package app.subtitle2;

public interface ParseCallback {
    void onParsed(SubtitleParseResult result);
}
