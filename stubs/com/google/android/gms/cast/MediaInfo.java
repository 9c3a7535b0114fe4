// Stand-in for com.google.android.gms.cast.MediaInfo of Google Play services Cast (not served).
package com.google.android.gms.cast;

import java.util.List;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    private final String contentId;
    private int streamType = STREAM_TYPE_BUFFERED;
    private String contentType;
    private MediaMetadata metadata;
    private long streamDuration = -1L;
    private List<MediaTrack> mediaTracks;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return this.contentId;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public MediaMetadata getMetadata() {
        return this.metadata;
    }

    public long getStreamDuration() {
        return this.streamDuration;
    }

    public List<MediaTrack> getMediaTracks() {
        return this.mediaTracks;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            this.info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            this.info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.info.metadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            this.info.streamDuration = duration;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> tracks) {
            this.info.mediaTracks = tracks;
            return this;
        }

        public MediaInfo build() {
            return this.info;
        }
    }
}
