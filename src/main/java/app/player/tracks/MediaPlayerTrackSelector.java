/*
 * Reads audio and subtitle track lists from an Android MediaPlayer and exposes them through
 * PlayerInfo. The two lists are built on API 21 and above from getTrackInfo, cached in fields
 * guarded by the instance lock, and rebuilt only after a failed or skipped build leaves them null.
 * loadTracksAsync fills both caches on a background thread, and getTrackState merges the subtitle
 * list into the audio group for callers that want one result.
 */
package app.player.tracks;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;

import app.player.PlayerInfo;
import app.player.PlayerStateHelper;

import device.MediaUtils;

import media.format.TrackEntry;
import media.format.TrackGroup2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MediaPlayerTrackSelector implements PlayerInfo {

    public MediaPlayer mediaPlayer;
    public TrackGroup2 audioTracks;
    public TrackGroup2 subtitleTracks;

    public MediaPlayerTrackSelector(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public boolean isMimeSupported(String mime) {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // The string is parsed as a track index and that track is selected as a side
                // effect; "2" selects track 2 and returns true, while a non-numeric value such as
                // "audio/mp4" throws NumberFormatException and yields false.
                mediaPlayer.selectTrack(Integer.valueOf(mime));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean isSchemeAllowed(String uri) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return PlayerStateHelper.isSeekable(this);
    }

    @Override
    public boolean isBuffering() {
        // Only checks the API level; it gates loadTracksAsync because the track lists are built
        // only on API 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public int getWidth() {
        return PlayerStateHelper.getTotalCount(this);
    }

    @Override
    public int getHeight() {
        return PlayerStateHelper.getCurrentIndex(this);
    }

    @Override
    public synchronized TrackGroup2 getMediaFormat() {
        if (audioTracks != null) return audioTracks;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && mediaPlayer != null) {
                // Cached before the loop, as in getSubtitleTracks; the catch below resets it.
                audioTracks = new TrackGroup2();
                // Holds the selected audio track index as text; MediaPlayer returns -1 when no
                // audio track is selected.
                audioTracks.kind = String.valueOf(mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
                List<TrackEntry> trackGroups = new ArrayList<>();
                MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
                for (int i = 0; i < trackInfo.length; i++) {
                    MediaPlayer.TrackInfo info = trackInfo[i];
                    if (info.getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        continue;
                    }
                    TrackEntry trackGroup = new TrackEntry();
                    // Titles are positions in the full track array, not among audio tracks only:
                    // for tracks [video, audio, audio] the titles are "1" and "2", the indices
                    // isMimeSupported passes to selectTrack.
                    trackGroup.title = String.valueOf(i);
                    trackGroup.enabled = true;
                    MediaFormat format = info.getFormat();
                    // url carries the MIME type, falling back to a wildcard when the track reports
                    // no format.
                    trackGroup.url = format != null ? format.getString(MediaFormat.KEY_MIME) : "audio/*";
                    trackGroup.localPath = info.getLanguage();
                    trackGroup.encoding = MediaUtils.getLanguageDisplayName(info.getLanguage());
                    trackGroups.add(trackGroup);
                }
                audioTracks.extraItems = trackGroups;
                return audioTracks;
            }
        } catch (Exception e) {
            e.printStackTrace();
            audioTracks = null;
        }

        // Reached on API below 21, a null player, or any exception; nothing is cached, so a later
        // call retries.
        return null;
    }

    public synchronized TrackGroup2 getSubtitleTracks() {
        if (subtitleTracks != null) return subtitleTracks;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && mediaPlayer != null) {
                // Assigned before the list is filled; an exception mid-loop clears it again, so a
                // later call retries.
                subtitleTracks = new TrackGroup2();
                int trackType = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
                // When no subtitle track is selected (-1), the selected timed-text track index is
                // used instead; both types are collected below.
                if (trackType == -1) {
                    trackType = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                }
                subtitleTracks.groupKey = String.valueOf(trackType);
                List<TrackEntry> trackGroups = new ArrayList<>();
                MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
                for (int i = 0; i < trackInfo.length; i++) {
                    MediaPlayer.TrackInfo info = trackInfo[i];
                    if (info.getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                            && info.getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        continue;
                    }
                    TrackEntry trackGroup = new TrackEntry();
                    trackGroup.title = String.valueOf(i);
                    trackGroup.enabled = true;
                    MediaFormat format = info.getFormat();
                    trackGroup.url = format != null ? format.getString(MediaFormat.KEY_MIME) : "text/*";
                    trackGroup.localPath = info.getLanguage();
                    trackGroup.encoding = MediaUtils.getLanguageDisplayName(info.getLanguage());
                    trackGroups.add(trackGroup);
                }
                subtitleTracks.altItems = trackGroups;
                return subtitleTracks;
            }
        } catch (Exception e) {
            e.printStackTrace();
            subtitleTracks = null;
        }

        return null;
    }

    public void loadTracksAsync() {
        if (isBuffering()) {
            // Each call creates a new single-thread executor; the synchronized getters keep a
            // concurrent getTrackState from building the caches twice.
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    getMediaFormat();
                    getSubtitleTracks();
                }
            });
        }
    }

    @Override
    public TrackGroup2 getTrackState() {
        // Either getter may return null on API below 21, with no player, or after an exception.
        TrackGroup2 tracks = getMediaFormat();
        TrackGroup2 subtitles = getSubtitleTracks();

        if (subtitles == null) {
            return tracks;
        }

        if (tracks == null) {
            return subtitles;
        }

        // Writes into the cached audio group itself, so later getMediaFormat calls also return it
        // with the subtitle list and key attached.
        tracks.altItems = subtitles.altItems;
        tracks.groupKey = subtitles.groupKey;

        return tracks;
    }
}
