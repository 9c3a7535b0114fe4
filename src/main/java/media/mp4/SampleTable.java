package media.mp4;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * The samples of one track (ExoPlayer's TrackSampleTable, which is package-private): offsets, sizes,
 * timestamps and flags by sample index, with the sync-sample lookups the seek map uses.
 */
public final class SampleTable {
    public final Track track;
    public final int sampleCount;
    public final long[] offsets;
    public final int[] sizes;
    public final int maximumSize;
    public final long[] timestampsUs;
    public final int[] flags;
    public final long durationUs;
    /** The samples of the whole track; a table parsed in one pass holds them all. */
    public int totalSampleCount;

    public SampleTable(Track track, long[] offsets, int[] sizes, int maximumSize, long[] timestampsUs, int[] flags,
            long durationUs) {
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maximumSize = maximumSize;
        this.timestampsUs = timestampsUs;
        this.flags = flags;
        this.durationUs = durationUs;
        this.sampleCount = offsets.length;
        this.totalSampleCount = sampleCount;
    }

    /** The sync sample at or before timeUs, or -1. */
    public int getIndexOfEarlierOrEqualSynchronizationSample(long timeUs) {
        int startIndex = Util.binarySearchFloor(timestampsUs, timeUs, true, false);
        for (int i = startIndex; i >= 0; i--) {
            if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
                return i;
            }
        }
        return -1;
    }

    /** The sync sample at or after timeUs, or -1. */
    public int getIndexOfLaterOrEqualSynchronizationSample(long timeUs) {
        int startIndex = Util.binarySearchCeil(timestampsUs, timeUs, true, false);
        for (int i = startIndex; i < timestampsUs.length; i++) {
            if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
                return i;
            }
        }
        return -1;
    }
}
