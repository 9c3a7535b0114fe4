/*
 * A SourceProvider subtype that declares no members of its own.
 */
package track;

import app.player.source.SourceProvider;

public interface SubtitleTrackSource extends SourceProvider {
}
