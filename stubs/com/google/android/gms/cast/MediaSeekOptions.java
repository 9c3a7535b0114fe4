// Stand-in for com.google.android.gms.cast.MediaSeekOptions of Google Play services Cast (not served).
package com.google.android.gms.cast;

public class MediaSeekOptions {
    public static final int RESUME_STATE_UNCHANGED = 0;
    private long position;
    private int resumeState;

    public long getPosition() {
        return this.position;
    }

    public int getResumeState() {
        return this.resumeState;
    }

    public static class Builder {
        private final MediaSeekOptions options = new MediaSeekOptions();

        public Builder setPosition(long position) {
            this.options.position = position;
            return this;
        }

        public Builder setResumeState(int resumeState) {
            this.options.resumeState = resumeState;
            return this;
        }

        public MediaSeekOptions build() {
            return this.options;
        }
    }
}
