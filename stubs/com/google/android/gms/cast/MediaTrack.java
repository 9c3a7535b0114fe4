// Stand-in for com.google.android.gms.cast.MediaTrack of Google Play services Cast (not served).
package com.google.android.gms.cast;

public class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;
    private final long id;
    private final int type;
    private String contentId;
    private String contentType;
    private String name;
    private String language;
    private int subtype;

    MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getName() {
        return this.name;
    }

    public String getLanguage() {
        return this.language;
    }

    public int getSubtype() {
        return this.subtype;
    }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long id, int type) {
            this.track = new MediaTrack(id, type);
        }

        public Builder setContentId(String contentId) {
            this.track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.track.contentType = contentType;
            return this;
        }

        public Builder setName(String name) {
            this.track.name = name;
            return this;
        }

        public Builder setLanguage(String language) {
            this.track.language = language;
            return this;
        }

        public Builder setSubtype(int subtype) {
            this.track.subtype = subtype;
            return this;
        }

        public MediaTrack build() {
            return this.track;
        }
    }
}
