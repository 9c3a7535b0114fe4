/*
 * Player-side interface given to SubtitleController: playback state, duration, offset, and getting
 * or setting the current subtitle.
 */
package app.subtitle;

import app.subtitle2.SubtitleObject;

public interface SubtitleHost {
    boolean isPlaying();
    long getDuration();
    long getOffset();
    SubtitleObject getSubtitle();
    void setSubtitle(String path, long offset, String language);
}
