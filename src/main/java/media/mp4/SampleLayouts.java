/*
 * Builds a flat sample table for a track whose samples all share one byte size. Consecutive
 * samples inside each chunk are merged into groups of up to a byte-limited count. Each group
 * becomes one entry with its file offset, byte size, start time and flag. The result also carries
 * the largest group size and the end time.
 */
package media.mp4;

import com.google.android.exoplayer2.util.Util;

public final class SampleLayouts {

    public static Layout createLayout(int sampleDuration, long[] stcoOffsets,
                                      int[] pages, long initDuration) {
        return createLayoutFrom(sampleDuration, stcoOffsets, pages, initDuration, 0);
    }

    public static Layout createLayoutFrom(int sampleDuration, long[] offsets, int[] pages,
                                   long initDuration, int index) {
        if (sampleDuration <= 0) {
            throw new IllegalArgumentException("Invalid sample size: " + sampleDuration);
        }
        if (offsets.length < pages.length) {
            throw new IllegalArgumentException("Chunk offset count " + offsets.length
                    + " is smaller than chunk count " + pages.length);
        }
        // Samples per group: as many as fit in 8192 bytes, but at least one. With sampleDuration 2
        // this is 4096, so chunk counts [5000, 10] give ceil(5000/4096) + 1 = 3 entries with sizes
        // 8192, 1808 and 20.
        int div = Math.max(1, 8192 / sampleDuration);
        long total = 0;
        // A negative count is rejected and a zero count adds no entries; the total is checked
        // after each chunk so the array length fits in an int.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] < 0) {
                throw new IllegalArgumentException("Invalid chunk sample count: " + pages[i]);
            }
            total += Util.ceilDivide(pages[i], div);
            if (total > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Too many samples");
            }
        }
        int length = (int) total;
        long[] mainList = new long[length];
        int[] innerList = new int[length];
        long[] secList = new long[length];
        int[] indexList = new int[length];
        int mainIndex = 0;
        int maxLen = 0;
        for (int i = 0; i < pages.length; i++) {
            int count = pages[i];
            long offset = offsets[i];
            while (count > 0) {
                int push = Math.min(div, count);
                mainList[mainIndex] = offset;
                innerList[mainIndex] = push * sampleDuration;
                maxLen = Math.max(maxLen, innerList[mainIndex]);
                // index counts the samples already placed, so a group starts at that count times
                // initDuration, computed in long; every entry gets flag 1.
                secList[mainIndex] = index * initDuration;
                indexList[mainIndex] = 1;
                // Groups within a chunk are contiguous, so the next group starts right after this
                // one's bytes; offsets past pages.length are never read.
                offset += innerList[mainIndex];
                index += push;
                count -= push;
                mainIndex++;
            }
        }
        return new Layout(mainList, innerList, maxLen,
                secList, indexList, index * initDuration);
    }

    public static final class Layout {

        public final long[] offsets;
        public final int[] sizes;
        public final int maximumSize;
        public final long[] timestamps;
        public final int[] flags;
        public final long duration;

        public Layout(long[] offsets, int[] sizes, int maximumSize, long[] timestamps,
                      int[] flags, long duration) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maximumSize = maximumSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.duration = duration;
        }
    }
}
