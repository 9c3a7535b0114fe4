package media;

import java.util.List;

import media.format.TrackEntry;

/**
 * The tracks of the playing media; SubtitleManager.findSubtitlePath looks only at the embedded
 * subtitle tracks (any means no external file is looked for).
 */
public class TrackInfoGroup {
    public List<TrackEntry> subtitleTrackList;
}
