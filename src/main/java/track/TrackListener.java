/*
 * Callback interface told which MediaSource has had its tracks change.
 */
package track;

import app.player.source.MediaSource;

public interface TrackListener {
    void onTracksChanged(MediaSource source);
}
