package dr;

import org.jupnp.support.model.PositionInfo;

/**
 * A raw AVTransport GetPositionInfo answer; times are in seconds.
 */
public final class IndexReader {
    public final PositionInfo info;

    public IndexReader(PositionInfo info) {
        this.info = info;
    }

    public long getElapsedSeconds() {
        return this.info.getTrackElapsedSeconds();
    }

    public long getDurationSeconds() {
        return this.info.getTrackDurationSeconds();
    }

    public String getUri() {
        return this.info.getTrackURI();
    }
}
