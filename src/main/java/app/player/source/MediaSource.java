/*
 * Combines SourceInfo and Countable into one media source type with no members of its own.
 */
package app.player.source;

public interface MediaSource extends SourceInfo, Countable {
}
