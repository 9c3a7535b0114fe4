package hls;

import java.util.List;

/**
 * A parsed media playlist: its segments, its EXT-X-KEY (method, key URI, IV) and, for a master
 * playlist, the chosen audio rendition.
 */
public final class HlsPlaylist {
    private final List<HlsSegment> segments;
    private final String method;
    private final String key;
    private final String keyIv;
    private final HlsPlaylist audioPlaylist;

    public HlsPlaylist(List<HlsSegment> segments, String method, String key, String keyIv, HlsPlaylist audioPlaylist) {
        this.segments = segments;
        this.method = method;
        this.key = key;
        this.keyIv = keyIv;
        this.audioPlaylist = audioPlaylist;
    }

    public List<HlsSegment> getSegments() {
        return segments;
    }

    public String getMethod() {
        return method;
    }

    public String getKey() {
        return key;
    }

    public String getKeyIv() {
        return keyIv;
    }

    public HlsPlaylist getAudioPlaylist() {
        return audioPlaylist;
    }

    public boolean hasKey() {
        return key != null && key.length() > 0;
    }
}
