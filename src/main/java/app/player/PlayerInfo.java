/*
 * Read-only queries on a player: formats, buffering and loading flags, frame size, and whether a
 * given scheme or MIME type is accepted.
 */
package app.player;

import media.format.TrackGroup2;

public interface PlayerInfo {
    TrackGroup2 getMediaFormat();

    boolean isBuffering();

    boolean isLoading();

    TrackGroup2 getTrackState();

    int getWidth();

    int getHeight();

    boolean isSchemeAllowed(String scheme);

    boolean isMimeSupported(String mime);
}
