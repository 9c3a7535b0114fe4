package media.avi;

/**
 * A table of sample data.
 */
public class SampleTable {
    /**
     * True until set otherwise, marking that every sample is a key frame.
     */
    public boolean keyframeOnly = true;
    /**
     * Parallel per-sample arrays; the same index refers to the same sample in each.
     */
    public int[] durations;
    public int[] flags;
    public long[] offsets;
    public long[] sizes;
    public long[] timesUs;
    /** Whether the MPEG audio FrameReader passes chunks through whole (AviExtractor, index 2.0). */
    public boolean readerEnabled;

}
