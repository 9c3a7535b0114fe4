/*
 * Keeps per-track bookkeeping in a replaceable FragmentState and builds paged lookup indexes over
 * sample tables. Accessors read and write that shared object, with small int selectors choosing
 * which counter, offset or list a call uses. parseSegments and parseTrackRun each emit one entry
 * per full page, and getSegment and getLayoutEntry map a current sample position back to its
 * page's entry. The counts that size the pages must be set before parsing, since both parsers
 * return early on a count of zero or less.
 */
package media.mp4;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

public class TrackFragmentReader {

    /**
     * Swappable through setState; every accessor goes through the current object, so replacing it
     * redirects all later reads and writes.
     */
    public FragmentState state = new FragmentState();

    public boolean isKeyFrame() {
        return state.keyFrame == 1;
    }

    /**
     * Zeroes both sample counters, clears the type-1 run-entry list through setSegments and
     * records the chunk index; other fields keep their values.
     */
    public void initialize(int chunkIndex) {
        setSecondCount(0);
        setFirstCount(0);
        setSegments(null);
        setChunkIndex(chunkIndex);
    }

    public void setStartIndex(int index) {
        setRunCount(0);
        setRunLength(index);
    }

    /**
     * Type 1 stores into runEntries and type 2 into layoutList; any other type drops the list.
     */
    public final void setLayoutList(List<TrackRunEntry> entries, int type) {
        if (type == 1) {
            state.runEntries = entries;
        } else if (type == 2) {
            state.layoutList = entries;
        }
    }

    public void setFirstCount(int value) {
        state.firstCount = value;
    }

    public void setSecondCount(int value) {
        state.secondCount = value;
    }

    public void setSegments(List<TrackRunEntry> entries) {
        state.runEntries = entries;
    }

    public void setBaseTime(long value) {
        state.baseTime = value;
    }

    public void setChunkIndex(int value) {
        state.chunkIndex = value;
    }

    public void setBaseOffset(long value) {
        state.baseOffset = value;
    }

    public void setState(FragmentState state) {
        this.state = state;
    }

    public void setKeyFrame(boolean on) {
        state.keyFrame = on ? 1 : 0;
    }

    public void setRunCount(int value) {
        state.runCount = value;
    }

    public void setRunLength(int value) {
        state.runLength = value;
    }

    public void setTotalCount(int value) {
        state.totalCount = value;
    }

    public void setTotalTime(long value) {
        state.totalTime = value;
    }

    public void setDependent(boolean on) {
        state.dependent = on ? 1 : 0;
    }

    /**
     * Returns counters and times to zero, marks runLength and chunkIndex unset with -1 and drops
     * all three lists; baseOffset, keyFrame and dependent are left unchanged.
     */
    public void reset() {
        state.startOffset = 0L;
        state.boundary = 0;
        state.secondCount = 0;
        state.runCount = 0;
        state.baseTime = 0L;
        state.totalTime = 0L;
        state.runLength = -1;
        state.chunkIndex = -1;
        state.fragmentCount = 0;
        state.timestamp = 0L;
        state.sampleCount = 0;
        state.totalDuration = 0L;
        state.totalCount = 0;
        state.firstCount = 0;
        state.segments = null;
        state.runEntries = null;
        state.layoutList = null;
    }

    /**
     * Shifts every value down by v in place, only when v is non-zero, at most 50000 in magnitude
     * and the array is non-null; v = -100 raises each value by 100, while v = 60000 changes
     * nothing.
     */
    public void adjustOffsets(long[] it, long v) {
        long diff = Math.abs(v);
        if (v != 0 && diff <= 50000 && it != null) {
            for (int i = 0; i < it.length; i++) {
                it[i] -= v;
            }
        }
    }

    public long getTotalDuration() {
        return this.state.totalDuration;
    }

    public int getSampleCount() {
        return state.sampleCount;
    }

    public boolean isDependent() {
        return state.dependent == 1;
    }

    public int getIndex() {
        return state.secondCount;
    }

    public int getChunkIndex() {
        return state.chunkIndex;
    }

    public List<SegmentEntry> getSegments() {
        return state.segments;
    }

    /**
     * Treats boundary as a sample position: with pages of 4000 and boundary 9000, 9000/4000 - 1 =
     * 1 picks the second entry, the one ending at sample 8000. A boundary of one page or less, a
     * missing list or an index past its end yields null.
     */
    public SegmentEntry getSegment() {
        if (state.boundary > getPageSize()) {
            int chunk = state.boundary / getPageSize() - 1;
            if (state.segments != null && chunk < state.segments.size()) {
                return state.segments.get(chunk);
            }
        }
        return null;
    }

    public long getBaseOffset() {
        return state.baseOffset;
    }

    public final int getSampleCountOf(int trexType) {
        if (trexType == 1) {
            return state.firstCount;
        } else if (trexType == 2) {
            return state.totalCount;
        }
        return 0;
    }

    /**
     * Pages are 4000 samples for counts up to 40000 and a tenth of the count above that; samples
     * after the last full page get no entry, so 10000 samples give two pages.
     */
    public int getPageSize() {
        if (state.totalCount <= 40000) {
            return 4000;
        }
        return state.totalCount / 10;
    }

    public int getPageSizeOf(int trexType) {
        int count = getSampleCountOf(trexType);
        if (count <= 40000) {
            return 4000;
        }
        return count / 10;
    }

    public final List<TrackRunEntry> getLayout(int trexType) {
        if (trexType == 1) {
            return state.runEntries;
        } else if (trexType == 2) {
            return state.layoutList;
        }
        return null;
    }

    /**
     * The position comes from getCountOf, so selector 1 reads secondCount and 2 reads boundary,
     * while page size and list follow the sample-count selector; position 12000 with pages of 4000
     * picks index 2, whose firstSample is 12000.
     */
    public TrackRunEntry getLayoutEntry(int trexType) {
        int position = getCountOf(trexType);
        List<TrackRunEntry> entries = getLayout(trexType);
        if (position > getPageSizeOf(trexType) && entries != null) {
            int index = position / getPageSizeOf(trexType) - 1;
            if (index >= entries.size()) {
                return null;
            }
            return entries.get(index);
        }
        return null;
    }

    public int getRunLength() {
        return state.runLength;
    }

    public long getStartOffset() {
        return state.startOffset;
    }

    public long getOffsetOf(int trexType) {
        if (trexType == 1) {
            return state.baseTime;
        } else if (trexType == 2 || trexType == 3) {
            return state.totalTime;
        }
        return 0;
    }

    public int getCountOf(int packTableType) {
        if (packTableType == 1) {
            return state.secondCount;
        } else if (packTableType == 2) {
            return state.boundary;
        } else if (packTableType == 3) {
            return state.runCount;
        }
        return 0;
    }

    public long getTimestamp() {
        return state.timestamp;
    }

    public int getFragmentCount() {
        return state.fragmentCount;
    }

    public int getBoundary() {
        return state.boundary;
    }

    public List<TrackRunEntry> getLayoutList() {
        return state.layoutList;
    }

    public void parseSegments(ParsableByteArray buffer) {
        if (state.totalCount <= 0) {
            return;
        }
        // Skips the first 12 bytes, then reads a record count followed by records of an int run
        // length and a long timestamp.
        buffer.setPosition(12);
        int count = buffer.readInt();
        List<SegmentEntry> entries = new ArrayList<>();
        int pageSize = getPageSize();
        int fix = state.totalCount / pageSize;
        int last = 0;
        for (int i = 0; i < fix; i++) {
            SegmentEntry entry = new SegmentEntry();
            for (int k = 0; k < pageSize; k++) {
                // A record is read only once the current run is used up; the page keeps the last
                // timestamp read and adds 8 per record. With pages of 4000 and records (3000, t0),
                // (5000, t1), page one reads both and ends with t1, byteOffset 16 and 4000 samples
                // left.
                if (last == 0 && count > 0) {
                    last = buffer.readInt();
                    entry.timestamp = buffer.readLong();
                    count--;
                    entry.byteOffset += 8;
                }
                last--;
            }
            // Makes byteOffset a running total across pages.
            if (i > 0) {
                entry.byteOffset += entries.get(i - 1).byteOffset;
            }
            entry.index = (i + 1) * pageSize;
            // Samples still left in the current run and records not yet read, as of the page end.
            entry.count = last;
            entry.sampleIndex = count;
            entries.add(entry);
        }
        state.segments = entries;
    }

    public void parseTrackRun(Atom.ContainerAtom container, int trexType) {
        int total = getSampleCountOf(trexType);
        if (container == null || total <= 0) {
            return;
        }
        boolean isTrex;
        // 32-bit chunk offsets ('stco'), falling back to 64-bit ones ('co64')
        Atom.LeafAtom tfdt = container.getLeaf(1937007471);
        if (tfdt == null) {
            tfdt = container.getLeaf(1668232756);
            isTrex = true;
        } else {
            isTrex = false;
        }
        ParsableByteArray time = tfdt.data;
        // sample-to-chunk table ('stsc')
        ParsableByteArray run = container.getLeaf(1937011555).data;
        List<TrackRunEntry> entries = new ArrayList<>();
        SampleReader.TrackRunReader reader = new SampleReader.TrackRunReader(run, time, isTrex);
        int pageSize = getPageSizeOf(trexType);
        int index = 0;
        int last = 0;
        // Same paging as parseSegments: a new sample-to-chunk run is taken only when the current
        // one is used up, and moveNext fills the entry as it advances.
        while (index < total / pageSize) {
            TrackRunEntry entry = new TrackRunEntry();
            for (int k = 0; k < pageSize; k++) {
                if (last == 0 && reader.moveNext(entry)) {
                    last = reader.sampleCount;
                }
                last--;
            }
            // sampleTotal and byteLength become running totals by adding the previous page's
            // values.
            if (index > 0) {
                entry.sampleTotal = entry.sampleTotal + entries.get(index - 1).sampleTotal;
                entry.byteLength = entry.byteLength + entries.get(index - 1).byteLength;
            }
            // Snapshots the reader at the page end; flags gets the current run's sample count and
            // offset the samples still left in that run.
            entry.timestamp = reader.offset;
            entry.firstSample = (index + 1) * pageSize;
            entry.flags = reader.sampleCount;
            entry.offset = last;
            entry.size = reader.size;
            entry.duration = reader.duration;
            entries.add(entry);
            ++index;
        }
        // Under a selector other than 1 or 2 the built list is discarded.
        setLayoutList(entries, trexType);
    }

    public static class SegmentEntry {
        public int index;
        public int byteOffset;
        public int count;
        public int sampleIndex;
        public long timestamp;
    }

    public static class TrackRunEntry {
        public int index;
        public int firstSample;
        public long timestamp;
        public int sampleTotal;
        public int byteLength;
        public int offset;
        public int flags;
        public int size;
        public int duration;
    }

}
