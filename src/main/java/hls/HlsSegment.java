package hls;

/**
 * One media segment of a playlist, its URL resolved against the playlist's.
 */
public final class HlsSegment {
    private final String url;
    private final double duration;

    public HlsSegment(String url, double duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public double getDuration() {
        return duration;
    }
}
