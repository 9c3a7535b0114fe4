// Stand-in for com.google.android.gms.cast.MediaMetadata of Google Play services Cast (not served):
// typed metadata of a media item, kept as strings.
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    private final int mediaType;
    private final Map<String, String> values = new HashMap<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public void putString(String key, String value) {
        this.values.put(key, value);
    }

    public String getString(String key) {
        return this.values.get(key);
    }
}
