package dr;

/**
 * The playback of the renderer: the track URI, its position and its duration, in milliseconds.
 */
public final class ServiceRegistry {
    public String uri = "";
    public long positionMs;
    public long durationMs;

    public ServiceRegistry() {
    }

    public ServiceRegistry(IndexReader raw) {
        this.uri = raw.getUri() == null ? "" : raw.getUri();
        this.positionMs = raw.getElapsedSeconds() * 1000L;
        this.durationMs = raw.getDurationSeconds() * 1000L;
    }
}
