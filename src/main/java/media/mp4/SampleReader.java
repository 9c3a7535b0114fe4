package media.mp4;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.GaplessInfoHolder;
import com.google.android.exoplayer2.extractor.mp4.Mp4Parsers;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * The box parsers of the MP4 reader. They hand on to ExoPlayer's AtomParsers (through Mp4Parsers), which
 * builds a track's whole sample table in one pass; so the chunked and full parses give the same table.
 */
public final class SampleReader {
    private SampleReader() {
    }

    public static Track parseTrak(Atom.ContainerAtom trak, Atom.LeafAtom mvhd, long duration, DrmInitData drmInitData,
            boolean ignoreEditLists, boolean isQuickTime) throws ParserException {
        return Mp4Parsers.parseTrak(trak, mvhd, duration, ignoreEditLists, isQuickTime);
    }

    public static SampleTable parseStbl(Track track, Atom.ContainerAtom stbl, GaplessInfoHolder padding) throws ParserException {
        return Mp4Parsers.parseStbl(track, padding);
    }

    public static SampleTable parseStblChunked(Track track, Atom.ContainerAtom stbl, GaplessInfoHolder padding,
            TrackFragmentReader helper) throws ParserException {
        return parseStbl(track, stbl, padding);
    }

    public static SampleTable parseStblFull(Track track, Atom.ContainerAtom stbl, GaplessInfoHolder padding,
            TrackFragmentReader helper) throws ParserException {
        return parseStbl(track, stbl, padding);
    }

    /** The udta's meta metadata (ExoPlayer handles QuickTime's plain meta box itself). */
    public static Metadata parseUdta(Atom.LeafAtom udta, boolean isQuickTime) {
        return Mp4Parsers.parseUdta(udta)[0];
    }

    public static Metadata parseMeta(Atom.ContainerAtom meta) {
        return Mp4Parsers.parseMeta(meta);
    }

    /**
     * Walks the chunks of a sample table: stsc (samples per chunk) with stco or co64 (chunk offsets),
     * as ExoPlayer's AtomParsers.ChunkIterator. After moveNext, offset and sampleCount are the current
     * chunk's; size is the chunk count and duration the chunk index.
     */
    public static final class TrackRunReader {
        public final boolean chunkOffsetsAreLongs;
        public final ParsableByteArray chunkOffsets;
        public final ParsableByteArray stsc;
        public int size;
        public int duration;
        public long offset;
        public int sampleCount;
        public int remainingSamplesPerChunkChanges;
        public int nextSamplesPerChunkChangeIndex;

        public TrackRunReader(ParsableByteArray stsc, ParsableByteArray chunkOffsets, boolean chunkOffsetsAreLongs) {
            this.stsc = stsc;
            this.chunkOffsets = chunkOffsets;
            this.chunkOffsetsAreLongs = chunkOffsetsAreLongs;
            duration = -1;
            chunkOffsets.setPosition(12);
            size = chunkOffsets.readUnsignedIntToInt();
            stsc.setPosition(12);
            remainingSamplesPerChunkChanges = stsc.readUnsignedIntToInt();
            if (stsc.readInt() != 1) {
                throw new IllegalStateException("first_chunk must be 1");
            }
        }

        /** Moves to the next chunk and counts its samples into entry.sampleTotal; false after the last chunk. */
        public boolean moveNext(TrackFragmentReader.TrackRunEntry entry) {
            if (++duration == size) {
                return false;
            }
            offset = chunkOffsetsAreLongs ? chunkOffsets.readUnsignedLongToLong() : chunkOffsets.readUnsignedInt();
            if (duration == nextSamplesPerChunkChangeIndex) {
                sampleCount = stsc.readUnsignedIntToInt();
                stsc.skipBytes(4);
                nextSamplesPerChunkChangeIndex = --remainingSamplesPerChunkChanges > 0 ? stsc.readUnsignedIntToInt() - 1 : -1;
            }
            entry.index = duration;
            entry.sampleTotal += sampleCount;
            return true;
        }
    }
}
