/*
 * Declares attaching a TrackListener and obtaining a MediaSource from the provider.
 */
package app.player.source;

import track.TrackListener;

public interface SourceProvider {

    void setListener(TrackListener listener);

    MediaSource isBuffering();

}
