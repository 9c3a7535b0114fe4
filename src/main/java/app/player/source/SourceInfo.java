/*
 * Declares three string-valued accessors for a source, including its referrer.
 */
package app.player.source;

public interface SourceInfo {

    String getHeight();

    String getReferrer();

    String isLoading();
}
