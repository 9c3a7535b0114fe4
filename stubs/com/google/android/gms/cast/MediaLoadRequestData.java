// Stand-in for com.google.android.gms.cast.MediaLoadRequestData of Google Play services Cast (not served).
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private Boolean autoplay = Boolean.TRUE;
    private long currentTime;

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public Boolean getAutoplay() {
        return this.autoplay;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            this.data.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            this.data.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            this.data.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return this.data;
        }
    }
}
