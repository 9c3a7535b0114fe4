/*
 * Parses an MP4 or QuickTime stream and hands its samples to ExoPlayer track outputs, acting as
 * both the Extractor and its own SeekMap. read() runs a three-state machine: it reads an atom
 * header, then the atom payload, and finally samples once a track list exists. Tracks come from
 * one of three loaders: sample tables cached in ObjectCache under the source uri, an index
 * supplied through the MediaPlayer2 bridge, or the moov box parsed from the stream. Open
 * containers live on atomStack, and popCompletedAtoms closes them as the input reaches their end;
 * closing moov builds the tracks and switches to sample reading. Sample tables can later be
 * replaced by a TaskExecutor task. That swap happens under both this object's monitor and
 * sampleLock, and readSample holds the same monitor and waits briefly while loadingSamples is set.
 */
package media.mp4;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.video.ColorInfo;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.google.android.exoplayer2.audio.Ac4Util;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.GaplessInfoHolder;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import app.memory.cache.ObjectCache;
import player.codec.FfmpegAvailability;

import util.FormatHelper;

import app.util2.Logger2;
import app.util2.UriUtils;
import app.ui.DebugLog;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import media.player2.MediaPlayer2;

import task.Task;
import task.TaskExecutor;


/**
 * Passes itself to extractorOutput.seekMap once tracks are published, so seek queries read the
 * same tracks array the sample loop uses.
 */
public final class Mp4Extractor implements Extractor, SeekMap {
    /**
     * Extractors from this factory use flags 0 and a null bridge, so every branch that first
     * checks extractorBridge for null is skipped for them.
     */
    public static final ExtractorsFactory FACTORY = () -> createExtractors();

    /**
     * read() switches on these three values; any other state makes it throw IllegalStateException.
     */
    private static final int STATE_READING_ATOM_HEADER = 0;
    private static final int STATE_READING_ATOM_PAYLOAD = 1;
    private static final int STATE_READING_SAMPLE = 2;

    /**
     * 262144 bytes is 256 KiB. A target this far ahead, or anywhere behind the input, is reached
     * by returning a seek to the caller instead of skipping bytes. readAtomPayload, readSample and
     * findNextSampleTrack all use it.
     */
    private static final int SAMPLE_GAP_THRESHOLD = 262144;
    /**
     * Compared in findNextSampleTrack against values from trackTimesUs. computeInterleaveTimes
     * fills those with accumulated byte counts, so this margin is 10485760 bytes (10 MiB) of
     * interleaved sample data.
     */
    private static final long SAMPLE_BUFFER_AHEAD = 10485760;

    /**
     * Holds the 4-byte start code that readSample writes in front of every NAL unit in place of
     * its length prefix.
     */
    public final ParsableByteArray nalStartCode;
    /**
     * Holds a NAL length prefix right-aligned in 4 bytes, so a single readInt decodes prefixes of
     * 1 to 4 bytes.
     */
    public final ParsableByteArray nalHeaderBuffer;
    /**
     * Sixteen bytes: the first 8 hold the 32-bit size and type, and the second 8 hold a 64-bit
     * size when the 32-bit size is 1.
     */
    public final ParsableByteArray atomHeaderBuffer;
    /**
     * Containers that are still open, innermost on top. Each entry records the absolute input
     * position where it ends.
     */
    public final ArrayDeque<Atom.ContainerAtom> atomStack;
    /**
     * Reused buffer: skipRemainingMetaHeader peeks into it, and readSample builds the AC-4 sample
     * header in it.
     */
    public final ParsableByteArray scratchBuffer;
    /**
     * Null until one of loadCachedTracks, loadTracksFromMetadata or processMoov succeeds; after
     * that it holds one entry per published track.
     */
    public TrackState[] tracks;

    /**
     * 0 means the cache has not been tried, 1 means tracks came from the cache, and -1 means the
     * cache missed. Only a value of 1 is reset to 0, by updateSampleTables.
     */
    public int cacheResult;
    /**
     * 0 means not tried and 1 means tracks came from the bridge. Negative values are failure
     * codes: -1, -2, -3 and -4 from loadTracksFromMetadata, -100 for an exception and -999 for a
     * failed verification.
     */
    public int exoResult;
    /**
     * Set when parseExoTracksInAtom takes the chunked parse path. While it is set, processMoov
     * skips caching and keeps the moov for a later full parse.
     */
    public boolean exoParsing;
    /**
     * Recomputed from the bridge url on every pass through the header state; it is Uri.EMPTY when
     * there is no bridge.
     */
    public Uri sourceUri;
    /**
     * Saved by processMoov in chunked mode so that updateSampleTables can run the full parse on
     * the same atoms later.
     */
    public Atom.ContainerAtom pendingAtom;
    public GaplessInfoHolder pendingPadding;
    /**
     * 1 initially and after a successful async reload, 2 while a reload is pending, 0 after a
     * failed reload. getStatus returns it.
     */
    public int extractorStatus;
    /**
     * Cleared while an async table reload runs or after one fails, and set again when a reload
     * succeeds; isSeekable reports it.
     */
    public boolean seekable;
    public MediaPlayer2 extractorBridge;
    /**
     * The largest track duration. A track with no known duration contributes its track header
     * duration instead.
     */
    public long durationUs;
    /**
     * For each track and each sample, the total size of every sample that comes before it when all
     * tracks are merged by timestamp.
     */
    public long[][] trackTimesUs;
    public ExtractorOutput extractorOutput;
    /**
     * Volatile because readSample tests it before taking sampleLock.
     */
    public volatile boolean loadingSamples;
    /**
     * Recorded by the async task so that release() can interrupt it.
     */
    public Thread asyncThread;
    /**
     * Null for atoms whose contents are skipped. For leaf atoms it holds the whole atom, header
     * included.
     */
    public ParsableByteArray atomPayload;
    public TrackFragmentReader sampleHelper;
    /**
     * Bit 0 tells the moov parse to ignore edit lists.
     */
    public final int flags;
    public int state;
    /**
     * Total atom length including the header; it is rewritten for 64-bit and to-end-of-data sizes.
     */
    public long atomSize;
    public int atomType;
    /**
     * 0 means no header bytes of the next atom have been read yet; otherwise it is 8 or 16.
     */
    public int atomHeaderSize;
    /**
     * Position in tracks of the first type-2 track, or -1 if there is none. getSeekPoints seeks by
     * this track first.
     */
    public int videoTrackIndex;
    /**
     * Set from the ftyp brands and passed to the udta and trak parsers.
     */
    public boolean brandMatched;
    /**
     * Position in tracks of the track whose sample is being copied.
     */
    public int currentTrack;
    /**
     * This field, nalRemaining and sampleGrowth carry a partly read sample across read() calls.
     * currentTrack is -1 when no sample is in progress.
     */
    public int sampleBytesRead;
    /**
     * Bytes of the current NAL unit still to be copied; 0 means the next bytes are a length
     * prefix.
     */
    public int nalRemaining;
    /**
     * Bytes the output sample has gained over its stored size from start-code padding and the AC-4
     * header. The gap computation in readSample subtracts it because those bytes never came from
     * the input.
     */
    private int sampleGrowth;
    /**
     * Set when a new sample is chosen and its track is AC-4; cleared once the header is written,
     * so each sample gets exactly one header.
     */
    public boolean needsAc4Header;
    /**
     * Built from two timing fields of the last index the bridge returned; passed to the bridge
     * through setUserAgent and cleared by release.
     */
    public String indexKey;
    /**
     * Zero-length arrays used only as monitors. trackLock pairs loadTracksFromMetadata's wait with
     * notifyTrackInfo, and sampleLock pairs readSample's wait with the async swap.
     */
    public final byte[] trackLock = new byte[0];
    public final byte[] sampleLock = new byte[0];

    public Mp4Extractor() {
        this(0, null);
    }

    /**
     * Leaves state at 0 (STATE_READING_ATOM_HEADER) and both result codes at 0, so the first
     * read() tries the cache, then the bridge, then the stream.
     */
    public Mp4Extractor(int flags, MediaPlayer2 mediaPlayer) {
        this.seekable = true;
        this.extractorStatus = 1;
        this.flags = flags;
        this.extractorBridge = mediaPlayer;
        this.atomHeaderBuffer = new ParsableByteArray(16);
        this.atomStack = new ArrayDeque<>();
        this.nalStartCode = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);
        this.nalHeaderBuffer = new ParsableByteArray(4);
        this.scratchBuffer = new ParsableByteArray();
        // No sample is in progress until readSample picks a track.
        this.currentTrack = -1;
    }

    /**
     * Returns a single fresh extractor that has no bridge.
     */
    public static Extractor[] createExtractors() {
        return new Extractor[]{new Mp4Extractor()};
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // IndexReader decides whether the input is accepted and is given the bridge as well.
        return IndexReader.sniff(input, extractorBridge);
    }

    @Override
    public void init(ExtractorOutput output) {
        // A new TrackFragmentReader is created on every init. isExoAvailable and isFfmpegAvailable
        // both report false until it exists.
        extractorOutput = output;
        sampleHelper = new TrackFragmentReader();
    }

    /**
     * Wakes loadTracksFromMetadata if it is waiting for the bridge to report track information.
     */
    public void notifyTrackInfo() {
        synchronized (trackLock) {
            trackLock.notifyAll();
        }
    }

    @Override
    public void release() {
        // Wakes both waiters and interrupts the async task's thread, so that no thread stays
        // blocked on this extractor after release.
        indexKey = null;
        notifyTrackInfo();
        try {
            synchronized (sampleLock) {
                sampleLock.notifyAll();
            }
            // Interrupts only once; a thread that is already interrupted is left alone.
            if (asyncThread != null && !asyncThread.isInterrupted()) {
                asyncThread.interrupt();
            }
        } catch (Exception e) {
            Log.e("Mp4ExtractorX", "release thread error=" + e.getMessage());
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        // Drops any partly read atom or sample, so that the next read starts on a boundary
        // whatever state it was in.
        atomStack.clear();
        atomHeaderSize = 0;
        currentTrack = -1;
        sampleBytesRead = 0;
        nalRemaining = 0;
        sampleGrowth = 0;
        needsAc4Header = false;
        // Position 0 restarts atom parsing from the first header. Any other position keeps the
        // sample state and moves each track to the sync sample for timeUs. With no tracks yet,
        // only the reset above applies.
        if (position == 0L) {
            resetAtomState();
        } else if (tracks != null) {
            seekTracks(timeUs);
        }
    }

    public final Uri getSourceUri() {
        try {
            // A missing bridge, a null url or any exception yields Uri.EMPTY, so callers always
            // get a non-null Uri, though its string may be empty.
            String url = extractorBridge != null ? extractorBridge.getUrl() : null;
            return url != null ? Uri.parse(url) : Uri.EMPTY;
        } catch (Exception e) {
            return Uri.EMPTY;
        }
    }

    public final void resetAtomState() {
        // Makes readAtomHeader start a new 8-byte header on its next call.
        state = STATE_READING_ATOM_HEADER;
        atomHeaderSize = 0;
    }

    public final boolean isExoAvailable() {
        // Both availability checks also require init() to have run, because they test
        // sampleHelper.
        return extractorBridge != null && extractorBridge.isPlaying2() && sampleHelper != null;
    }

    public final boolean isFfmpegAvailable() {
        return extractorBridge != null && extractorBridge.isStalled() && sampleHelper != null;
    }

    /**
     * Prefers the latest sync sample at or before timeUs and falls back to the first one after it.
     * It returns -1 only when the table has no sync sample that qualifies.
     */
    public static int findSampleIndex(SampleTable table, long timeUs) {
        int syncIndex = table.getIndexOfEarlierOrEqualSynchronizationSample(timeUs);
        return syncIndex == -1 ? table.getIndexOfLaterOrEqualSynchronizationSample(timeUs) : syncIndex;
    }

    /**
     * Lowers the running offset to this track's sync-sample offset when that is earlier, so the
     * seek position covers every track. For example, a running value of 5000 and a sync sample at
     * 4200 give 4200; a track with no sync sample keeps 5000.
     */
    public static long findLimitOffset(SampleTable table, long timeUs, long defaultOffset) {
        int index = findSampleIndex(table, timeUs);
        return index == -1 ? defaultOffset : Math.min(table.offsets[index], defaultOffset);
    }

    // Interleaves the tracks by sample time and records the accumulated byte count before each sample.
    public static long[][] computeInterleaveTimes(TrackState[] trackStates) {
        // An empty trackStates yields an empty array. Every track must have at least one sample,
        // because timestampsUs[0] is read for each.
        long[][] times = new long[trackStates.length][];
        int[] indices = new int[trackStates.length];
        long[] current = new long[trackStates.length];
        boolean[] done = new boolean[trackStates.length];
        for (int i = 0; i < trackStates.length; i++) {
            times[i] = new long[trackStates[i].sampleTable.sampleCount];
            current[i] = trackStates[i].sampleTable.timestampsUs[0];
        }
        long total = 0L;
        int completed = 0;
        while (completed < trackStates.length) {
            long minTime = Long.MAX_VALUE;
            int bestTrack = -1;
            for (int t = 0; t < trackStates.length; t++) {
                // The <= test breaks ties toward the later track. For example, track A with times
                // 0 and 40 and sizes 100 and 50, and track B with times 0 and 20 and sizes 10 and
                // 10, give B's samples 0 and 110 and A's samples 10 and 120.
                if (!done[t] && current[t] <= minTime) {
                    minTime = current[t];
                    bestTrack = t;
                }
            }
            int idx = indices[bestTrack];
            times[bestTrack][idx] = total;
            total += trackStates[bestTrack].sampleTable.sizes[idx];
            indices[bestTrack]++;
            if (indices[bestTrack] < times[bestTrack].length) {
                current[bestTrack] = trackStates[bestTrack].sampleTable.timestampsUs[indices[bestTrack]];
            } else {
                done[bestTrack] = true;
                completed++;
            }
        }
        return times;
    }

    // Checks the ftyp payload for the QuickTime brand "qt  ".
    public static boolean isQuickTimeBrand(ParsableByteArray data) {
        // Offset 8 skips the atom header copied into the payload and lands on the major brand. The
        // 4 bytes skipped after it are the minor version, and the rest are compatible brands
        // scanned one 4-byte word at a time.
        data.setPosition(8);
        if (data.readInt() == 1903435808) {
            return true;
        }
        data.skipBytes(4);
        while (data.bytesLeft() > 0) {
            if (data.readInt() == 1903435808) {
                return true;
            }
        }
        return false;
    }

    // moov, trak, mdia, minf, stbl, edts, meta
    public static boolean isContainerAtom(int type) {
        // Containers are pushed on atomStack and their children are parsed; any type not listed
        // here or in isLeafAtom has its contents skipped.
        return type == 1836019574 || type == 1953653099 || type == 1835297121 || type == 1835626086 || type == 1937007212
                || type == 1701082227 || type == 1835365473;
    }

    // mdhd, mvhd, hdlr, stsd, stts, stss, ctts, elst, stsc, stsz, stz2, stco, co64, tkhd, ftyp, udta, keys, ilst, uuid
    public static boolean isLeafAtom(int type) {
        // Payloads of these types are read whole into memory and attached to the enclosing
        // container.
        return type == 1835296868 || type == 1836476516 || type == 1751411826 || type == 1937011556 || type == 1937011827
                || type == 1937011571 || type == 1668576371 || type == 1701606260 || type == 1937011555 || type == 1937011578
                || type == 1937013298 || type == 1937007471 || type == 1668232756 || type == 1953196132 || type == 1718909296
                || type == 1969517665 || type == 1801812339 || type == 1768715124 || type == 1970628964;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder position) throws IOException {
        // Loops until a step returns a result for ExoPlayer: -1 for end of input, 1 to seek to
        // PositionHolder.position, 0 to continue.
        while (true) {
            switch (state) {
                case STATE_READING_ATOM_HEADER:
                    // ExoPlayer's ExtractorInput has no uri: the host's url stands for it (empty without host).
                    sourceUri = getSourceUri();
                    // The cache is tried only while cacheResult is 0. A hit sets the state to
                    // STATE_READING_SAMPLE, so continue goes straight to sample reading; a miss
                    // leaves -1 and the cache is not tried again.
                    if (cacheResult == 0) {
                        cacheResult = loadCachedTracks(sourceUri);
                        if (cacheResult == 1) {
                            continue;
                        }
                    }
                    // The metadata-based load is tried only while exoResult is 0. Every outcome of
                    // loadTracksFromMetadata is nonzero, so it runs at most once until exoResult
                    // is reset.
                    // Mended: the bridge is null for the no-arg extractor (FACTORY); the metadata load needs it.
                    if (cacheResult <= 0 && exoResult == 0 && extractorBridge != null && extractorBridge.isLooping() && FfmpegAvailability.isFfmpegAvailable()) {
                        String errorMsg = null;
                        try {
                            exoResult = loadTracksFromMetadata(sourceUri);
                            // With the bridge in its FFmpeg state, tracks loaded from metadata
                            // must also match sampleHelper's first-sample values; a mismatch
                            // becomes -999.
                            if (isFfmpegAvailable() && exoResult == 1 && !verifySampleTables()) {
                                exoResult = -999;
                            }
                        } catch (Exception e) {
                            exoResult = -100;
                            errorMsg = Logger2.stackTraceToString(e);
                        } finally {
                            // Failures are reported to the bridge with their code. errorMsg stays
                            // null unless an exception was caught.
                            if (exoResult < 0) {
                                extractorBridge.setDataSource("readAtom:" + exoResult + "_" + errorMsg + ";");
                            }
                        }
                    }
                    // Stream parsing happens only when neither shortcut produced tracks. After a
                    // success the state is already STATE_READING_SAMPLE, and break leads the loop
                    // into it.
                    if (cacheResult <= 0 && exoResult <= 0 && !readAtomHeader(input)) {
                        return -1;
                    }
                    break;
                case STATE_READING_ATOM_PAYLOAD:
                    // A result of 1 passes the seek request in the holder on to the caller; 0
                    // means the payload is done and the loop reads the next header.
                    int result = readAtomPayload(input, position);
                    if (result == 1 || result == -1) {
                        return result;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    return readSample(input, position);
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Returns false only at end of input. A header is resumable: atomHeaderSize stays 8 after the
     * first 8 bytes, so a later call reads only the extended size.
     */
    public final boolean readAtomHeader(ExtractorInput input) throws IOException {
        if (atomHeaderSize == 0) {
            if (!input.readFully(atomHeaderBuffer.getData(), 0, 8, true)) {
                Log.e("Mp4ExtractorX", "readAtomHeader 1: End of input. inputPos=" + input.getPosition());
                return false;
            }
            atomHeaderSize = 8;
            atomHeaderBuffer.setPosition(0);
            atomSize = atomHeaderBuffer.readUnsignedInt();
            atomType = atomHeaderBuffer.readInt();
        }
        // A 32-bit size of 1 means the real size is the 64-bit value in the next 8 bytes, which
        // makes the header 16 bytes long.
        if (atomSize == 1L) {
            if (!input.readFully(atomHeaderBuffer.getData(), 8, 8, true)) {
                Log.e("Mp4ExtractorX", "readAtomHeader 2: End of input. inputPos=" + input.getPosition());
                return false;
            }
            atomHeaderSize += 8;
            atomSize = atomHeaderBuffer.readUnsignedLongToLong();
        } else if (atomSize == 0L) {
            long endPos = input.getLength();
            if (endPos == -1L && !atomStack.isEmpty()) {
                endPos = atomStack.peek().endPosition;
            }
            if (endPos != -1L) {
                atomSize = endPos - input.getPosition() + atomHeaderSize;
            }
        }
        if (atomSize < atomHeaderSize) {
            throw ParserException.createForMalformedContainer("Atom size less than header length (unsupported). atomType=" + atomType + " atomSize=" + atomSize, null);
        }
        // moov
        if (atomType == 1836019574 && extractorBridge != null) {
            extractorBridge.setRange(atomSize, IndexReader.getIndexId());
        }
        if (isContainerAtom(atomType)) {
            // Computed before any meta bytes are skipped, so the end stays the absolute end of the
            // container.
            long containerEnd = input.getPosition() + atomSize - atomHeaderSize;
            // An empty container has no child header to inspect, so the meta probe runs only when
            // there is content.
            if (atomSize != atomHeaderSize && atomType == 1835365473 && !skipRemainingMetaHeader(input)) {
                return false;
            }
            atomStack.push(new Atom.ContainerAtom(atomType, containerEnd));
            // An empty container is complete as soon as it is pushed, so it is popped right away
            // instead of waiting for a child header.
            if (atomSize == atomHeaderSize) {
                popCompletedAtoms(containerEnd, sourceUri);
            } else {
                resetAtomState();
            }
        } else if (isLeafAtom(atomType)) {
            // Leaf payloads go into one byte array, so only plain 8-byte headers and sizes that
            // fit in an int are accepted.
            Assertions.checkState(atomHeaderSize == 8);
            Assertions.checkState(atomSize <= Integer.MAX_VALUE);
            long inputLength = input.getLength();
            // When the input length is known, a payload longer than the remaining input throws
            // before any allocation.
            if (inputLength != -1L && atomSize - atomHeaderSize > inputLength - input.getPosition()) {
                throw ParserException.createForMalformedContainer("Atom size exceeds input length. atomType=" + atomType + " atomSize=" + atomSize, null);
            }
            atomPayload = new ParsableByteArray((int) atomSize);
            // The 8 header bytes are copied in front of the payload so that leaf parsers see the
            // whole atom.
            System.arraycopy(atomHeaderBuffer.getData(), 0, atomPayload.getData(), 0, 8);
            state = STATE_READING_ATOM_PAYLOAD;
        } else {
            // Unknown atoms keep no payload; readAtomPayload skips or seeks past them.
            atomPayload = null;
            state = STATE_READING_ATOM_PAYLOAD;
        }
        return true;
    }

    public final int readAtomPayload(ExtractorInput input, PositionHolder holder) throws IOException {
        // atomEndPosition is where the input will be once the payload is consumed, whether it is
        // read, skipped or reached by a seek.
        long payloadSize = atomSize - atomHeaderSize;
        long atomEndPosition = input.getPosition() + payloadSize;
        boolean seekRequired;
        if (atomPayload != null) {
            if (!input.readFully(atomPayload.getData(), atomHeaderSize, (int) payloadSize, true)) {
                Log.e("Mp4ExtractorX", "readAtomPayload 1: End of input. inputPos=" + input.getPosition());
                return -1;
            }
            // ftyp
            if (atomType == 1718909296) {
                // The ftyp atom is not attached to any container; it only sets brandMatched.
                brandMatched = isQuickTimeBrand(atomPayload);
            } else if (!atomStack.isEmpty()) {
                // A leaf with no open container is dropped.
                atomStack.peek().addLeaf(new Atom.LeafAtom(atomType, atomPayload));
            }
            seekRequired = false;
        } else if (payloadSize >= SAMPLE_GAP_THRESHOLD) {
            holder.position = input.getPosition() + payloadSize;
            seekRequired = true;
        } else {
            if (!input.skipFully((int) payloadSize, true)) {
                Log.e("Mp4ExtractorX", "readAtomPayload 2: End of input. inputPos=" + input.getPosition());
                return -1;
            }
            seekRequired = false;
        }
        // Called even before a seek happens, because the atom's end position is already known.
        popCompletedAtoms(atomEndPosition, sourceUri);
        // If closing moov switched to sample reading, the atom seek is dropped and readSample
        // requests its own position instead.
        if (seekRequired && state != STATE_READING_SAMPLE) {
            return 1;
        }
        return 0;
    }

    public final boolean skipRemainingMetaHeader(ExtractorInput input) throws IOException {
        // Peeks 8 bytes without consuming them. If bytes 4 to 7 name hdlr or keys, the meta box
        // has no 4-byte version and flags field, so nothing is skipped and the peek is undone.
        // Otherwise those 4 bytes are skipped.
        scratchBuffer.reset(8);
        if (!input.peekFully(scratchBuffer.getData(), 0, 8, true)) {
            Log.e("Mp4ExtractorX", "maybeSkipRemainingMetaAtomHeaderBytes 1: End of input. inputPos=" + input.getPosition());
            return false;
        }
        scratchBuffer.skipBytes(4);
        int type = scratchBuffer.readInt();
        // hdlr, keys
        if (type == 1751411826 || type == 1801812339) {
            input.resetPeekPosition();
            return true;
        }
        if (input.skipFully(4, true)) {
            return true;
        }
        Log.e("Mp4ExtractorX", "maybeSkipRemainingMetaAtomHeaderBytes 2: End of input. inputPos=" + input.getPosition());
        return false;
    }

    public final void popCompletedAtoms(long nextPosition, Uri uri) throws ParserException {
        // Pops every container that ends at nextPosition, so nested containers that end at the
        // same byte, such as stbl, minf, mdia and trak, all close in one call. Each closed
        // container is attached to its parent.
        while (!atomStack.isEmpty() && atomStack.peek().endPosition == nextPosition) {
            Atom.ContainerAtom container = atomStack.pop();
            // Closing moov builds the tracks and ends atom parsing. Everything still on the stack
            // is discarded and later reads go to samples.
            if (container.type == 1836019574) {
                processMoov(container, nextPosition, uri);
                atomStack.clear();
                state = STATE_READING_SAMPLE;
            } else if (!atomStack.isEmpty()) {
                atomStack.peek().addContainer(container);
            }
        }
        // When a container is still open or none closed, parsing goes back to the header state for
        // the next atom.
        if (state != STATE_READING_SAMPLE) {
            resetAtomState();
        }
    }

    public final void processMoov(Atom.ContainerAtom moov, long atomEndPosition, Uri uri) throws ParserException {
        List<TrackState> trackList = new ArrayList<>();
        // -9223372036854775807 marks a duration that is not known; Math.max replaces it with the
        // first real track duration.
        long duration = -9223372036854775807L;
        int vidIdx = -1;
        Metadata fileMeta = null;
        GaplessInfoHolder padding = new GaplessInfoHolder();
        // Gapless padding is filled from udta metadata when there is any; otherwise it stays
        // empty.
        Atom.LeafAtom udta = moov.getLeaf(1969517665);
        if (udta != null) {
            fileMeta = SampleReader.parseUdta(udta, brandMatched);
            if (fileMeta != null) {
                padding.setFromMetadata(fileMeta);
            }
        }
        Atom.ContainerAtom meta = moov.getContainer(1835365473);
        Metadata metaMetadata = meta != null ? SampleReader.parseMeta(meta) : null;
        boolean ignoreEditList = (flags & 1) != 0;
        ArrayList<SampleTable> sampleTables = parseExoTracksInAtom(moov, padding, ignoreEditList, uri);

        // Tables are cached under the uri string when the uri is not empty. This always happens
        // when the exo path is unavailable; when it is available, it happens only if chunked
        // parsing was not used, and the async full parse caches its own result.
        if (!sampleTables.isEmpty() && !TextUtils.isEmpty(uri.toString()) && !isExoAvailable()) {
            ObjectCache.getInstance().putStrong(uri.toString(), sampleTables);
        } else if (!sampleTables.isEmpty() && !TextUtils.isEmpty(uri.toString()) && isExoAvailable() && !exoParsing) {
            ObjectCache.getInstance().putStrong(uri.toString(), sampleTables);
        }
        int trackCount = sampleTables.size();
        // No tracks throws only when a bridge is present, after calling its prepare(). Without a
        // bridge, an empty track list is published and getSeekPoints then returns the start.
        if (trackCount == 0 && extractorBridge != null) {
            extractorBridge.prepare();
            throw ParserException.createForMalformedContainer("No track is recognized", null);
        }
        List<TrackMetadata> trackMetaList = new ArrayList<>();
        for (int i = 0; i < trackCount; i++) {
            SampleTable sampleTable = sampleTables.get(i);
            Track track = sampleTable.track;
            long trackDurationUs = sampleTable.durationUs;
            if (trackDurationUs == -9223372036854775807L) {
                trackDurationUs = track.durationUs;
            }
            // In chunked mode, a track with no edit list or a single zero-length edit takes its
            // duration from the track header.
            if (isExoAvailable() && exoParsing && (track.editListDurations == null
                    || (track.editListDurations.length == 1 && track.editListDurations[0] == 0L))) {
                trackDurationUs = track.durationUs;
            }
            duration = Math.max(duration, trackDurationUs);
            TrackState trackState = new TrackState(track, sampleTable, extractorOutput.track(i, track.type));
            // The maximum input size is the largest stored sample plus 30 bytes.
            Format format = track.format.buildUpon().setMaxInputSize(sampleTable.maximumSize + 30).build();
            if (track.type == 2 && trackDurationUs > 0 && sampleTable.sampleCount > 1) {
                // Frames per second is the sample count divided by the duration in seconds; for
                // example, 300 samples over 10000000 µs give 30. A table with exactly 1000 samples
                // and a positive totalSampleCount uses that total instead.
                float frameRate = (float) sampleTable.sampleCount / (float) (trackDurationUs / 1000000.0f);
                if (sampleTable.sampleCount == 1000 && sampleTable.totalSampleCount > 0) {
                    frameRate = (float) sampleTable.totalSampleCount / (float) (trackDurationUs / 1000000.0f);
                }
                format = format.buildUpon().setFrameRate(frameRate).build();
            }
            format = IndexProbe.buildFormat(track.type, format, fileMeta, metaMetadata, padding);
            // The last offset plus the last size is the byte just after the final sample. Tables
            // reach this point only when non-empty.
            // (The fork's Format also kept the moov end and the first/last sample byte here; ExoPlayer's has no such fields.)
            trackState.output.format(format.buildUpon().setContainerMimeType("video/mp4").build());
            // The first type-2 track becomes the video track used for seeking.
            if (track.type == 2 && vidIdx == -1) {
                vidIdx = trackList.size();
            }
            trackList.add(trackState);
            // Edit-list data and the B-frame flag are handed to the bridge through setTracks.
            TrackMetadata tm = new TrackMetadata();
            tm.type = track.type;
            tm.editListDurations = track.editListDurations;
            tm.editListMediaTimes = track.editListMediaTimes;
            if (tm.type == 2) {
                tm.hasBFrame = track.hasBFrame;
            }
            trackMetaList.add(tm);
        }
        videoTrackIndex = vidIdx;
        durationUs = duration;
        tracks = trackList.toArray(new TrackState[0]);
        // Interleave values must be rebuilt whenever tracks changes, because findNextSampleTrack
        // indexes trackTimesUs by track and sample.
        trackTimesUs = computeInterleaveTimes(tracks);
        if (extractorBridge != null) {
            extractorBridge.setTracks(trackMetaList);
        }
        // endTracks comes before seekMap, and this order is the same in all three loaders.
        extractorOutput.endTracks();
        extractorOutput.seekMap(this);
        // The moov and padding are kept only for chunked parsing, which updateSampleTables later
        // replaces with a full parse.
        if (isExoAvailable() && exoParsing) {
            pendingAtom = moov;
            pendingPadding = padding;
        }
    }

    /**
     * Returns 1 after publishing tracks from cached tables, or -1 when the cache entry is missing,
     * is not an ArrayList or holds no SampleTable. Formats are used exactly as cached, without the
     * max input size or frame rate that processMoov adds.
     */
    public final int loadCachedTracks(Uri uri) {
        ArrayList<SampleTable> tables = null;
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && ObjectCache.getInstance().getStrong(uri.toString()) != null) {
            Object cached = ObjectCache.getInstance().getStrong(uri.toString());
            if (cached instanceof ArrayList) {
                for (int i = 0; i < ((ArrayList<?>) cached).size(); i++) {
                    Object item = ((ArrayList<?>) cached).get(i);
                    if (item instanceof SampleTable) {
                        if (tables == null) {
                            tables = new ArrayList<>();
                        }
                        tables.add((SampleTable) item);
                    }
                }
            }
        }
        if (tables == null || tables.isEmpty()) {
            return -1;
        }
        if (extractorBridge != null) {
            extractorBridge.setViewport(1, 0);
        }
        long dur = -9223372036854775807L;
        int vtIdx = -1;
        List<TrackState> trackList = new ArrayList<>();
        List<TrackMetadata> trackMetaList = new ArrayList<>();
        // Track ids given to extractorOutput follow the order in the cached list.
        for (int i = 0; i < tables.size(); i++) {
            SampleTable table = tables.get(i);
            Track track = table.track;
            long length = table.durationUs;
            if (length == -9223372036854775807L) {
                length = track.durationUs;
            }
            dur = Math.max(dur, length);
            TrackState trackState = new TrackState(track, table, extractorOutput.track(i, track.type));
            Format mFormat = track.format;
            trackState.output.format(mFormat.buildUpon().setContainerMimeType("video/mp4").build());
            if (track.type == 2 && vtIdx == -1) {
                vtIdx = trackList.size();
            }
            trackList.add(trackState);
            TrackMetadata tm = new TrackMetadata();
            tm.type = track.type;
            tm.editListDurations = track.editListDurations;
            tm.editListMediaTimes = track.editListMediaTimes;
            if (tm.type == 2) {
                tm.hasBFrame = track.hasBFrame;
            }
            trackMetaList.add(tm);
            // (The fork's ExtractorOutput.videoFormatPrepare announced the video format early here; ExoPlayer's has none.)
        }
        videoTrackIndex = vtIdx;
        durationUs = dur;
        tracks = trackList.toArray(new TrackState[0]);
        trackTimesUs = computeInterleaveTimes(tracks);
        if (extractorBridge != null) {
            extractorBridge.setTracks(trackMetaList);
        }
        extractorOutput.endTracks();
        extractorOutput.seekMap(this);
        // Moves straight to sample reading; no atom of the stream is parsed on this path.
        state = STATE_READING_SAMPLE;
        return 1;
    }

    /**
     * Builds a fresh table for each current track from the FFmpeg index, and always releases the
     * native extractor. A track with no index or empty offsets is left out, so the list can be
     * shorter than tracks. With tracks null, the list is empty.
     */
    public final ArrayList<SampleTable> loadFfmpegTracks(Uri uri) throws ParserException {
        if (uri == null) {
            return null;
        }
        ArrayList<SampleTable> tables = new ArrayList<>();
        Context context = extractorBridge.getContext();
        FFmpegExtractorInvoke fExtractor = new FFmpegExtractorInvoke(context);
        try {
            // In the bridge's buffering state the path is opened at the position and sizes the
            // bridge reports; otherwise it is opened plainly. A local file is opened by path and
            // anything else by the uri string.
            if (extractorBridge.isBuffering()) {
                String path = UriUtils.isLocalFile(uri) ? uri.getPath() : uri.toString();
                fExtractor.openPathAt(path, extractorBridge.getWidth(), extractorBridge.getPosition(), extractorBridge.getState2(), extractorBridge.getDuration3());
            } else {
                String path = UriUtils.isLocalFile(uri) ? uri.getPath() : uri.toString();
                fExtractor.openPath(path);
            }
            if (tracks != null && tracks.length > 0) {
                for (TrackState state : tracks) {
                    Track track = state.track;
                    if (track == null) {
                        continue;
                    }
                    IndexMetadata indexMetadata;
                    // Type 1 loads the index for its own track id, type 2 the full index, and type
                    // 3 only the index for its id; any other type is skipped.
                    if (track.type == 1) {
                        indexMetadata = fExtractor.loadIndex(track.id, false);
                        if (indexMetadata == null) {
                            continue;
                        }
                        if (indexMetadata.offsetArray == null || indexMetadata.offsetArray.length == 0) {
                            continue;
                        }
                    } else if (track.type == 2) {
                        indexMetadata = fExtractor.loadFullIndex();
                        if (indexMetadata == null) {
                            continue;
                        }
                        if (indexMetadata.offsetArray == null || indexMetadata.offsetArray.length == 0) {
                            continue;
                        }
                    } else if (track.type == 3) {
                        indexMetadata = fExtractor.loadIndexOnly(track.id);
                        if (indexMetadata == null) {
                            continue;
                        }
                        if (indexMetadata.offsetArray == null || indexMetadata.offsetArray.length == 0) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    tables.add(new SampleTable(track, indexMetadata.offsetArray, indexMetadata.sizeArray, indexMetadata.maximumSize, indexMetadata.timeArray, indexMetadata.flagArray, indexMetadata.trackDuration));
                }
            }
        } catch (Exception e) {
            // Every failure, native ones included, comes out as a ParserException that keeps the
            // original as its cause.
            throw ParserException.createForMalformedContainer(e.getMessage(), e);
        } finally {
            try {
                DebugLog.log("Mp4ExtractorX", "releaseExtractor begin");
                fExtractor.releaseExtractor();
                DebugLog.log("Mp4ExtractorX", "releaseExtractor end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the release, so any index state cached for this path is applied to
        // sampleHelper last.
        updateIndexCache(uri);
        return tables;
    }

    public final ArrayList<SampleTable> parseExoTracksInAtom(Atom.ContainerAtom moov,
            GaplessInfoHolder padding, boolean ignoreEditData, Uri uri) throws ParserException {
        // On the exo path, the index state cached for this path is loaded into sampleHelper before
        // any trak is parsed.
        if (isExoAvailable()) {
            updateIndexCache(uri);
        }
        boolean parseFailed = false;
        ArrayList<SampleTable> tables = new ArrayList<>();
        for (int i = 0; i < moov.containers.size(); i++) {
            Atom.ContainerAtom parent = moov.containers.get(i);
            if (parent.type == 1953653099) {
                Track track = SampleReader.parseTrak(parent, moov.getLeaf(1836476516), -9223372036854775807L, null, ignoreEditData, brandMatched);
                if (track != null) {
                    // (The fork announced the video format early here, ExtractorOutput.videoFormatPrepare; ExoPlayer's has none.)
                    if (track.type == 2) {
                        // B-frame detection uses only whether a ctts box is present; see
                        // hasCompositionOffsets.
                        track.hasBFrame = hasCompositionOffsets(parent);
                    }
                    Atom.ContainerAtom parentStbl = parent.getContainer(1835297121).getContainer(1835626086).getContainer(1937007212);
                    if (parentStbl != null) {
                        // A base offset that is not set yet takes the first parsed track's
                        // duration in whole seconds; for example, 1500000000 µs gives 1500.
                        if (sampleHelper.getBaseOffset() <= 0L) {
                            sampleHelper.setBaseOffset(track.durationUs / 1000000L);
                        }
                        SampleTable sampleTable;
                        // Chunked parsing needs the exo path, a base offset above 1200 and Android
                        // API above 23; every other case does a plain stbl parse.
                        if (isExoAvailable() && sampleHelper.getBaseOffset() > 1200L && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            exoParsing = true;
                            try {
                                sampleTable = SampleReader.parseStblChunked(track, parentStbl, padding, sampleHelper);
                                // When sampleHelper holds a start offset, the first sample of each
                                // table must match it. Video compares size, flags, offset and
                                // time. Audio is checked only for the track whose id equals the
                                // helper's chunk index, after its timestamps are shifted by the
                                // difference of the first time and the start offset.
                                if (sampleHelper.getStartOffset() > 0L) {
                                    if (track.type == 2) {
                                        if (sampleTable.sizes[0] != sampleHelper.getFragmentCount() || sampleTable.flags[0] != 1 ||
                                                sampleTable.offsets[0] != sampleHelper.getTimestamp() || sampleTable.timestampsUs[0] != sampleHelper.getStartOffset()) {
                                            throw ParserException.createForMalformedContainer("video data verify fail!", null);
                                        }
                                    } else if (track.type == 1 && track.id == sampleHelper.getChunkIndex()) {
                                        long startOffset = sampleTable.timestampsUs[0] - sampleHelper.getStartOffset();
                                        sampleHelper.adjustOffsets(sampleTable.timestampsUs, startOffset);
                                        if (sampleTable.sizes[0] != sampleHelper.getSampleCount() || sampleTable.offsets[0] != sampleHelper.getTotalDuration() ||
                                                sampleTable.timestampsUs[0] != sampleHelper.getStartOffset()) {
                                            throw ParserException.createForMalformedContainer("audio data verify fail!", null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure stops the loop, clears the helper and reports the
                                // message to the bridge; the whole moov is then parsed again by
                                // parseExoTracks.
                                Log.e("Mp4ExtractorX", "parse chunk error=" + e.getMessage());
                                exoParsing = false;
                                sampleHelper.reset();
                                parseFailed = true;
                                extractorBridge.setUrl("exoParseError:" + e.getMessage());
                                break;
                            }
                        } else {
                            sampleTable = SampleReader.parseStbl(track, parentStbl, padding);
                        }
                        // Tracks with no samples are dropped, so tables can be shorter than the
                        // number of trak boxes.
                        if (sampleTable.sampleCount != 0) {
                            tables.add(sampleTable);
                        }
                    }
                }
            }
        }
        if (extractorBridge != null) {
            // Tells the bridge which parse mode was used: 21 for chunked, 2 otherwise.
            extractorBridge.setViewport(exoParsing ? 21 : 2, 0);
        }
        if (parseFailed) {
            return parseExoTracks(moov, padding, ignoreEditData);
        }
        return tables;
    }

    public final ArrayList<SampleTable> parseExoTracks(Atom.ContainerAtom moov,
            GaplessInfoHolder padding, boolean ignoreEditData) throws ParserException {
        // Parses every trak through parseStblFull with null checks at each level. It serves as the
        // fallback after a failed chunked parse and as the async full parse.
        ArrayList<SampleTable> tables = new ArrayList<>();
        for (int i = 0; i < moov.containers.size(); i++) {
            Atom.ContainerAtom parent = moov.containers.get(i);
            if (parent.type == 1953653099) {
                Track track = SampleReader.parseTrak(parent, moov.getLeaf(1836476516), -9223372036854775807L, null, ignoreEditData, brandMatched);
                if (track != null) {
                    Atom.ContainerAtom mdia = parent.getContainer(1835297121);
                    if (mdia != null) {
                        Atom.ContainerAtom minf = mdia.getContainer(1835626086);
                        if (minf != null) {
                            Atom.ContainerAtom parentStbl = minf.getContainer(1937007212);
                            if (parentStbl != null) {
                                SampleTable sampleTable = SampleReader.parseStblFull(track, parentStbl, padding, sampleHelper);
                                if (sampleTable.sampleCount != 0) {
                                    tables.add(sampleTable);
                                }
                            }
                        }
                    }
                }
            }
        }
        return tables;
    }

    /**
     * Pairs the n-th trak box with tracks[n] in order and stops when tracks run out. Text tracks
     * (type 3) and traks without mdia, minf or stbl are passed over, though they still use up
     * their position in tracks.
     */
    public final void applySampleTables(Atom.ContainerAtom moov) {
        if (moov == null || tracks == null || sampleHelper == null) {
            return;
        }
        int trackIdx = 0;
        for (int i = 0; i < moov.containers.size(); i++) {
            Atom.ContainerAtom parent = moov.containers.get(i);
            if (parent.type == 1953653099) {
                if (trackIdx >= tracks.length) {
                    return;
                }
                TrackState state = tracks[trackIdx++];
                Track track = state.track;
                if (track.type == 3) {
                    continue;
                }
                Atom.ContainerAtom parentStbl = parent.getContainer(1835297121);
                if (parentStbl == null) {
                    continue;
                }
                parentStbl = parentStbl.getContainer(1835626086);
                if (parentStbl == null) {
                    continue;
                }
                Atom.ContainerAtom stbl = parentStbl.getContainer(1937007212);
                if (stbl == null) {
                    continue;
                }
                if (track.type == 2) {
                    Atom.LeafAtom ctts = stbl.getLeaf(1668576371);
                    ParsableByteArray cttsData = ctts != null ? ctts.data : null;
                    // Composition offsets from ctts are parsed into the helper's segments only
                    // once, for the first video track that has them.
                    if (cttsData != null && sampleHelper.getSegments() == null) {
                        sampleHelper.parseSegments(cttsData);
                    }
                }
                // Runs a track-run parse for a video track when the helper reports a key frame and
                // has no layout list yet, or for the audio track whose id equals the helper's
                // chunk index.
                if ((track.type == 2 && sampleHelper.isKeyFrame() && sampleHelper.getLayoutList() == null) ||
                        (track.type == 1 && track.id == sampleHelper.getChunkIndex())) {
                    sampleHelper.parseTrackRun(stbl, track.type);
                }
            }
        }
    }

    // A ctts box in the sample table means the video track has reordered (B) frames.
    public final boolean hasCompositionOffsets(Atom.ContainerAtom trak) {
        // Any exception, such as a missing mdia or minf, is logged and gives false.
        boolean result = false;
        try {
            Atom.ContainerAtom stbl = trak.getContainer(1835297121).getContainer(1835626086).getContainer(1937007212);
            if (stbl == null) {
                return false;
            }
            Atom.LeafAtom ctts = stbl.getLeaf(1668576371);
            if (ctts != null && ctts.data != null) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final int loadTracksFromMetadata(Uri uri) throws Exception {
        if (extractorBridge == null) {
            return -1;
        }
        // Waits only while the bridge's getVolume() returns 1. The wait is not in a loop, so one
        // notify from notifyTrackInfo or release, or an interrupt, ends it.
        synchronized (trackLock) {
            try {
                if (extractorBridge.getVolume() == 1) {
                    trackLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int bridgeTrackCount = extractorBridge.getVolume();
        // Only the values 2 and 5 go on; any other value returns -2 without publishing tracks.
        if (bridgeTrackCount != 2 && bridgeTrackCount != 5) {
            return -2;
        }
        GaplessInfoHolder padding = new GaplessInfoHolder();
        List<TrackState> trackList = new ArrayList<>();
        ArrayList<SampleTable> tables = new ArrayList<>();
        List<TrackMetadata> trackMetaList = extractorBridge.getTracks();
        long duration = -9223372036854775807L;
        int vidIdx = -1;
        if (trackMetaList != null && !trackMetaList.isEmpty()) {
            List<FormatMetadata> formats = extractorBridge.getFormats();
            FormatHelper.applyFormats(formats, extractorBridge);
            // Bridge tracks and formats are paired by position. If the lists differ in size, no
            // track is built and the call returns -4.
            if (formats != null && formats.size() == trackMetaList.size()) {
                for (int i = 0; i < trackMetaList.size(); i++) {
                    TrackMetadata tm = trackMetaList.get(i);
                    FormatMetadata fm = formats.get(i);
                    Track track = null;
                    SampleTable table = null;
                    switch (tm.type) {
                        case 1:
                            if (!TextUtils.isEmpty(fm.sampleMimeType)) {
                                FormatHelper.prepareAudio(fm);
                                Format audioFormat = new Format.Builder().setId(Integer.toString(fm.id)).setSampleMimeType(fm.sampleMimeType).setCodecs(fm.codecs)
                                        .setChannelCount(fm.channelCount).setSampleRate(fm.sampleRate).setPcmEncoding(fm.pcmEncoding)
                                        .setInitializationData(fm.initializationData).setLanguage(fm.language).build();
                                track = new Track(tm.id, tm.type, tm.timescale, tm.movieTimescale, tm.durationUs, audioFormat, tm.sampleTransformation, null, tm.nalUnitFieldLength, tm.editListDurations, tm.editListMediaTimes);
                                table = loadIndexMetadata(track, padding);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(fm.sampleMimeType)) {
                                // Only dispositions 0, 1 and 65 are accepted; any other video
                                // track is reported to the bridge and skipped.
                                if (fm.disposition == 1 || fm.disposition == 0 || fm.disposition == 65) {
                                    FormatHelper.prepareVideo(tm, fm);
                                    int colorSpace = ColorInfo.isoColorPrimariesToColorSpace(fm.colorSpace);
                                    int colorTransfer = ColorInfo.isoTransferCharacteristicsToColorTransfer(fm.colorTransfer);
                                    int colorRange;
                                    // Color range values 1 and 2 are swapped, and any other value
                                    // becomes -1.
                                    switch (fm.colorRange) {
                                        case 1:
                                            colorRange = 2;
                                            break;
                                        case 2:
                                            colorRange = 1;
                                            break;
                                        default:
                                            colorRange = -1;
                                            break;
                                    }
                                    // ColorInfo stays null only when space, range, transfer and
                                    // both bit depths are all unknown.
                                    ColorInfo colorInfo = (colorSpace == -1 && colorRange == -1 && colorTransfer == -1 && fm.bit_depth_luma == -1 && fm.bit_depth_chroma == -1) ? null : new ColorInfo(colorSpace, colorRange, colorTransfer, null);
                                    // (The fork's Format carried the projection/stereo names too; ExoPlayer's has no field for them.)
                                    Format videoFormat = new Format.Builder().setId(Integer.toString(fm.id)).setSampleMimeType(fm.sampleMimeType).setCodecs(fm.codecs)
                                            .setWidth(fm.width).setHeight(fm.height).setFrameRate(fm.frameRate).setInitializationData(fm.initializationData)
                                            .setRotationDegrees(fm.rotationDegrees).setPixelWidthHeightRatio(fm.pixelWidthHeightRatio).setColorInfo(colorInfo).build();
                                    // (The fork's ExtractorOutput.videoFormatPrepare(videoFormat) went here; ExoPlayer's has none.)
                                    track = new Track(tm.id, tm.type, tm.timescale, tm.movieTimescale, tm.durationUs, videoFormat, tm.sampleTransformation, null, tm.nalUnitFieldLength, tm.editListDurations, tm.editListMediaTimes);
                                    track.hasBFrame = tm.hasBFrame;
                                    table = loadIndexMetadata(track, padding);
                                } else {
                                    extractorBridge.setDataSource("errorTrack:" + fm.id + "_" + fm.codecTag + "_" + fm.disposition + ";");
                                }
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(fm.sampleMimeType)) {
                                FormatHelper.prepareText(fm);
                                Format textFormat = new Format.Builder().setId(Integer.toString(fm.id)).setSampleMimeType(fm.sampleMimeType).setLanguage(fm.language)
                                        .setSubsampleOffsetUs(fm.subsampleOffsetUs).setInitializationData(fm.initializationData).build();
                                track = new Track(tm.id, tm.type, tm.timescale, tm.movieTimescale, tm.durationUs, textFormat, tm.sampleTransformation, null, tm.nalUnitFieldLength, tm.editListDurations, tm.editListMediaTimes);
                                table = loadIndexMetadata(track, padding);
                            }
                            break;
                        case 5:
                            // WebVTT ("wvtt") metadata track without a mime type
                            if (TextUtils.isEmpty(fm.sampleMimeType) && fm.codecTag == 2004251764) {
                                // A type-5 track with no mime type and this codec tag aborts the
                                // whole load with -3, discarding tracks already built in this
                                // loop.
                                return -3;
                            }
                            break;
                    }
                    // A track whose index could not be loaded is skipped. Output ids use the
                    // bridge position i, so they can have gaps.
                    if (table != null) {
                        long tableDuration = table.durationUs;
                        if (tableDuration == -9223372036854775807L) {
                            tableDuration = track.durationUs;
                        }
                        duration = Math.max(duration, tableDuration);
                        TrackState state = new TrackState(track, table, extractorOutput.track(i, tm.type));
                        Format outputFormat = track.format.buildUpon().setMaxInputSize(table.maximumSize + 30).build();
                        state.output.format(outputFormat.buildUpon().setContainerMimeType("video/mp4").build());
                        if (tm.type == 2 && vidIdx == -1) {
                            vidIdx = trackList.size();
                        }
                        trackList.add(state);
                        tables.add(table);
                    }
                }
            }
        }
        if (trackList.size() == 0) {
            return -4;
        }
        // Tables are cached only when the bridge is not in its FFmpeg state.
        if (!tables.isEmpty() && uri != null && !TextUtils.isEmpty(uri.toString()) && !isFfmpegAvailable()) {
            ObjectCache.getInstance().putStrong(uri.toString(), tables);
        }
        if (extractorBridge != null) {
            extractorBridge.setUserAgent(indexKey);
            // Tells the bridge the source of the tracks: 31 when getVolume() was 2, or 3 when it
            // was 5.
            extractorBridge.setViewport(bridgeTrackCount == 2 ? 31 : 3, 0);
        }
        videoTrackIndex = vidIdx;
        durationUs = duration;
        tracks = trackList.toArray(new TrackState[0]);
        trackTimesUs = computeInterleaveTimes(tracks);
        if (extractorBridge != null) {
            extractorBridge.setTracks(trackMetaList);
        }
        extractorOutput.endTracks();
        extractorOutput.seekMap(this);
        state = STATE_READING_SAMPLE;
        return 1;
    }

    public final void updateIndexCache(Uri uri) {
        // The cache key is the path's hashCode followed by "index"; for example, a hash of 12345
        // gives "12345index". The entry is removed when read, so each cached state is applied only
        // once.
        if (!TextUtils.isEmpty(uri.getPath())) {
            String hash = (String) ObjectCache.getInstance().getStrong(uri.getPath().hashCode() + "index");
            ObjectCache.getInstance().removeStrong(uri.getPath().hashCode() + "index");
            if (hash != null && hash.length() > 0) {
                try {
                    FragmentState indexArray = FragmentState.parse(hash);
                    if (indexArray != null) {
                        // A state that fails to parse is logged and leaves sampleHelper unchanged.
                        sampleHelper.setState(indexArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final SampleTable loadIndexMetadata(Track track, GaplessInfoHolder padding) {
        if (extractorBridge == null) {
            return null;
        }
        try {
            // Each track's index comes from the bridge's requestFrame. A null index or one with
            // empty offsets is reported as -11 together with the track type, and yields null.
            IndexMetadata tableMetadata = (IndexMetadata) extractorBridge.requestFrame(track.id, track.type, false);
            if (tableMetadata == null || tableMetadata.offsetArray == null || tableMetadata.offsetArray.length == 0) {
                extractorBridge.setDataSource("parseStbl:-11_" + track.type + ";");
                return null;
            }
            // Only audio tracks copy their start and end padding into the gapless holder.
            if (track.type == 1) {
                padding.encoderDelay = tableMetadata.startPadding;
                padding.encoderPadding = tableMetadata.endPadding;
            }
            // Overwritten for every track, so after the loop it holds the last successful track's
            // timings.
            indexKey = tableMetadata.initExtractorCostTime + "_" + tableMetadata.loadIndexCostTime;
            return new SampleTable(track, tableMetadata.offsetArray, tableMetadata.sizeArray, tableMetadata.maximumSize, tableMetadata.timeArray, tableMetadata.flagArray, tableMetadata.trackDuration);
        } catch (Exception e) {
            if (e instanceof FFmpegExtractorInvoke.FFmpegException) {
                extractorBridge.setDataSource("parseStbl:" + Integer.parseInt(e.getMessage()) + "_" + track.type + ";");
            }
            e.printStackTrace();
            return null;
        }
    }

    public final boolean verifySampleTables() {
        // Returns false before init or before any tracks exist. When the helper has no start
        // offset, nothing needs to be compared and it returns true.
        if (sampleHelper == null || tracks == null) {
            return false;
        }
        if (sampleHelper.getStartOffset() > 0L) {
            // Applies the same first-sample checks that parseExoTracksInAtom runs during chunked
            // parsing, but to the tables already published.
            for (TrackState ts : tracks) {
                if (ts.track != null && ts.sampleTable != null) {
                    if (ts.track.type == 2) {
                        if (ts.sampleTable.sizes[0] != sampleHelper.getFragmentCount() || ts.sampleTable.flags[0] != 1 ||
                                ts.sampleTable.offsets[0] != sampleHelper.getTimestamp() || ts.sampleTable.timestampsUs[0] != sampleHelper.getStartOffset()) {
                            return false;
                        }
                    } else if (ts.track.type == 1 && ts.track.id == sampleHelper.getChunkIndex() &&
                            (ts.sampleTable.sizes[0] != sampleHelper.getSampleCount() || ts.sampleTable.offsets[0] != sampleHelper.getTotalDuration() ||
                                    ts.sampleTable.timestampsUs[0] != sampleHelper.getStartOffset())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final void updateTrackTablesAsync(Atom.ContainerAtom moov, GaplessInfoHolder padding, Uri uri) {
        // Runs on TaskExecutor. With a moov, the tables come from a full parse; without one, they
        // come from the FFmpeg index. Either way they replace the current tables in place.
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                ArrayList<SampleTable> tables = null;
                try {
                    asyncThread = Thread.currentThread();
                    if (moov != null) {
                        tables = parseExoTracks(moov, padding, false);
                    } else {
                        tables = loadFfmpegTracks(uri);
                    }
                    // The new tables are used only when there is exactly one for each current
                    // track, because they are assigned by position.
                    if (tables == null || tables.size() != tracks.length) {
                        throw ParserException.createForMalformedContainer("Table count does not match track count", null);
                    }
                    // Holds this object's monitor, which readSample also holds, so tables and
                    // sample indices never change in the middle of a sample.
                    synchronized (Mp4Extractor.this) {
                        synchronized (sampleLock) {
                            loadingSamples = true;
                            for (int i = 0; i < tracks.length; i++) {
                                tracks[i].sampleTable = tables.get(i);
                                // Each sample index is moved forward by sampleHelper.getCountOf
                                // for its track type.
                                tracks[i].sampleIndex += sampleHelper.getCountOf(tracks[i].track.type);
                            }
                            trackTimesUs = computeInterleaveTimes(tracks);
                            loadingSamples = false;
                            seekable = true;
                            extractorStatus = 1;
                            sampleLock.notifyAll();
                        }
                    }
                    if (!tables.isEmpty() && uri != null && !TextUtils.isEmpty(uri.toString())) {
                        ObjectCache.getInstance().putStrong(uri.toString(), tables);
                    }
                    Log.e("Mp4ExtractorX", "Async updateTrackSampleTables finish... from " + (moov != null ? "exo" : "ffmpeg"));
                } catch (ParserException | OutOfMemoryError e) {
                    seekable = false;
                    extractorStatus = 0;
                    Log.e("Mp4ExtractorX", "Async updateTrackSampleTable error=" + Logger2.stackTraceToString(e));
                    try {
                        synchronized (sampleLock) {
                            sampleLock.notifyAll();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (extractorBridge != null) {
                    // Reports 200 to the bridge when non-empty tables were obtained and 400
                    // otherwise.
                    extractorBridge.setViewport(tables != null && !tables.isEmpty() ? 200 : 400, 0);
                }
                if (moov == null) {
                    return;
                }
                try {
                    // Only the moov path refreshes the helper's segment and run data, and it does
                    // so after the swap.
                    applySampleTables(moov);
                } catch (Exception e) {
                    Log.e("Mp4ExtractorX", "groupData error=" + e.toString());
                }
            }
        });
    }

    /**
     * Synchronized so that it never runs during the async swap. Returns 0 after a complete sample,
     * 1 with a seek target or -1 at end of input. A partly copied sample resumes on the next call
     * because currentTrack and the byte counters are kept.
     */
    public final synchronized int readSample(ExtractorInput input, PositionHolder holder) throws IOException {
        // Waits at most 2 seconds for a table reload and then carries on with whatever tables are
        // installed.
        if (loadingSamples && (isExoAvailable() || isFfmpegAvailable())) {
            synchronized (sampleLock) {
                if (loadingSamples) {
                    // ExoPlayer's read() declares only IOException: an interrupted wait ends the load as one.
                    try {
                        sampleLock.wait(2000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new java.io.InterruptedIOException();
                    }
                }
            }
        }
        long inputPos = input.getPosition();
        if (currentTrack == -1) {
            currentTrack = findNextSampleTrack(inputPos);
            if (currentTrack == -1) {
                Log.e("Mp4ExtractorX", "readSample 1: End of input. inputPos=" + input.getPosition());
                return -1;
            }
            // The AC-4 flag is decided once, when a sample is first chosen, and not again when a
            // partly read sample resumes.
            needsAc4Header = "audio/ac4".equals(tracks[currentTrack].track.format.sampleMimeType);
        }
        TrackState ts = tracks[currentTrack];
        TrackOutput output = ts.output;
        int sampleIndex = ts.sampleIndex;
        long position = ts.sampleTable.offsets[sampleIndex];
        int sampleSize = ts.sampleTable.sizes[sampleIndex] + sampleGrowth;
        long sampleTimeUs = ts.sampleTable.timestampsUs[sampleIndex];
        // Adding sampleBytesRead less the output-only growth makes a resumed sample line up with
        // the current input position. For example, a sample at 5000 with input at 4800 and
        // nothing read yet gives a skip of 200 bytes.
        long gap = position - inputPos + sampleBytesRead - sampleGrowth;
        // A sample behind the input, or 256 KiB or more ahead, is reached by a seek to its offset;
        // currentTrack is kept, so the same sample is chosen again after the seek.
        if (gap < 0L || gap >= SAMPLE_GAP_THRESHOLD) {
            holder.position = position;
            return 1;
        }
        // Skips the 8-byte cdat header of CEA-608 samples.
        if (ts.track.sampleTransformation == 1) {
            gap += 8L;
            sampleSize -= 8;
        }
        if (!input.skipFully((int) gap, true)) {
            Log.e("Mp4ExtractorX", "readSample 2: End of input. inputPos=" + input.getPosition());
            return -1;
        }
        // 0 means samples are copied as they are; any other value is the size of the big-endian
        // length prefix in front of each NAL unit.
        int nalLengthSize = ts.track.nalUnitLengthFieldLength;
        int written;
        if (nalLengthSize == 0) {
            if (needsAc4Header) {
                // The header is counted as read and as growth, so a resumed sample still computes
                // its gap from input bytes alone.
                Ac4Util.getAc4SampleHeader(sampleSize, scratchBuffer);
                int headerSize = scratchBuffer.limit();
                output.sampleData(scratchBuffer, headerSize);
                sampleSize += headerSize;
                sampleBytesRead += headerSize;
                sampleGrowth += headerSize;
                needsAc4Header = false;
            }
            // Copies until the whole sample, header included, has been written; the sampleData
            // calls may return fewer bytes than asked for.
            while (sampleBytesRead < sampleSize) {
                written = output.sampleData(input, sampleSize - sampleBytesRead, true);
                if (written == -1) {
                    Log.e("Mp4ExtractorX", "readSample 6: End of input. inputPos=" + input.getPosition());
                    return -1;
                }
                sampleBytesRead += written;
                nalRemaining -= written;
            }
        } else {
            // Replaces each NAL length prefix with a 4-byte start code.
            byte[] nalHeader = nalHeaderBuffer.getData();
            // The first 4 - nalLengthSize bytes stay zero, so the prefix read at offset
            // nalHeaderPad decodes as a 4-byte integer. For example, a 2-byte prefix 0x01 0x2C
            // gives 300.
            nalHeader[0] = 0;
            nalHeader[1] = 0;
            nalHeader[2] = 0;
            int nalHeaderPad = 4 - nalLengthSize;
            while (sampleBytesRead < sampleSize) {
                if (nalRemaining == 0) {
                    if (!input.readFully(nalHeader, nalHeaderPad, nalLengthSize, true)) {
                        Log.e("Mp4ExtractorX", "readSample 3: End of input. inputPos=" + input.getPosition());
                        return -1;
                    }
                    nalHeaderBuffer.setPosition(0);
                    int nalLen = nalHeaderBuffer.readInt();
                    // A negative length, which can only come from a 4-byte prefix, drops the rest
                    // of the sample with no metadata and moves on to the next sample.
                    if (nalLen < 0) {
                        Log.e("QT_Mp4Extractor", "Invalid NAL length! In MP4! nalLengthInt=" + nalLen + " sampleSize=" + sampleSize + " position=" + position + " sampleTimeUs=" + sampleTimeUs);
                        if (!input.skipFully(sampleSize - nalLengthSize, true)) {
                            Log.e("Mp4ExtractorX", "readSample 4: End of input. inputPos=" + input.getPosition());
                            return -1;
                        }
                        ts.sampleIndex++;
                        currentTrack = -1;
                        sampleBytesRead = 0;
                        nalRemaining = 0;
                        sampleGrowth = 0;
                        return 0;
                    }
                    nalRemaining = nalLen;
                    nalStartCode.setPosition(0);
                    // The 4-byte start code replaces an nalLengthSize-byte prefix, so the output
                    // sample grows by nalHeaderPad. For example, three NAL units with 2-byte
                    // prefixes add 6 bytes.
                    output.sampleData(nalStartCode, 4);
                    sampleBytesRead += 4;
                    sampleSize += nalHeaderPad;
                    sampleGrowth += nalHeaderPad;
                } else {
                    written = output.sampleData(input, nalRemaining, true);
                    if (written == -1) {
                        Log.e("Mp4ExtractorX", "readSample 5: End of input. inputPos=" + input.getPosition());
                        return -1;
                    }
                    sampleBytesRead += written;
                    nalRemaining -= written;
                }
            }
        }
        // The size given here includes all growth, so it matches the bytes actually written to the
        // output.
        output.sampleMetadata(ts.sampleTable.timestampsUs[sampleIndex], ts.sampleTable.flags[sampleIndex], sampleSize, 0, null);
        ts.sampleIndex++;
        currentTrack = -1;
        sampleBytesRead = 0;
        nalRemaining = 0;
        sampleGrowth = 0;
        return 0;
    }

    /**
     * Picks the track for the next sample and returns -1 once every track is exhausted. It tracks
     * two candidates: the sample nearest in bytes, preferring one reachable without a seek, and
     * the sample with the lowest interleave value. The nearest wins unless the earliest needs a
     * seek and the nearest is at least 10 MiB of interleaved data later. For example, with the
     * earliest at 0 needing a seek and the nearest reachable at 11000000, the earliest is chosen.
     */
    public final int findNextSampleTrack(long inputPosition) {
        int earliestTrack = -1;
        long earliestTime = Long.MAX_VALUE;
        boolean earliestIsGap = true;
        int closestTrack = -1;
        long closestGap = Long.MAX_VALUE;
        long closestTime = Long.MAX_VALUE;
        boolean closestIsGap = true;
        for (int i = 0; i < tracks.length; i++) {
            int sampleIndex = tracks[i].sampleIndex;
            if (sampleIndex < tracks[i].sampleTable.sampleCount) {
                long sampleOffset = tracks[i].sampleTable.offsets[sampleIndex];
                long sampleTime = trackTimesUs[i][sampleIndex];
                long gap = sampleOffset - inputPosition;
                boolean isGap = gap < 0L || gap >= SAMPLE_GAP_THRESHOLD;
                if (!isGap && closestIsGap || (isGap == closestIsGap && gap < closestGap)) {
                    closestIsGap = isGap;
                    closestGap = gap;
                    closestTrack = i;
                    closestTime = sampleTime;
                }
                if (sampleTime < earliestTime) {
                    earliestIsGap = isGap;
                    earliestTrack = i;
                    earliestTime = sampleTime;
                }
            }
        }
        return earliestTime == Long.MAX_VALUE || !earliestIsGap || closestTime < earliestTime + SAMPLE_BUFFER_AHEAD ? closestTrack : earliestTrack;
    }

    public final void seekTracks(long timeUs) {
        // Uses the same sync-sample rule as findSampleIndex, applied to every track separately.
        for (TrackState trackState : tracks) {
            SampleTable table = trackState.sampleTable;
            int sampleIndex = table.getIndexOfEarlierOrEqualSynchronizationSample(timeUs);
            if (sampleIndex == -1) {
                sampleIndex = table.getIndexOfLaterOrEqualSynchronizationSample(timeUs);
            }
            trackState.sampleIndex = sampleIndex;
        }
    }

    @Override
    public boolean isSeekable() {
        return seekable;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    public int getStatus() {
        return extractorStatus;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        // With no tracks the only seek point is the start of the stream.
        if (tracks.length == 0) {
            return new SeekPoints(SeekPoint.START);
        }
        long firstTimeUs = timeUs;
        long firstOffset;
        long secondTimeUs;
        long secondOffset;
        // The video track's sync sample sets the seek time. When that sample is earlier than
        // timeUs, the next sync sample at or after timeUs gives a second point. Every other track
        // then lowers each offset to its own sync sample at those times. For example, a request at
        // 4 s with video sync samples at 0 s and 10 s gives points at 0 s and 10 s.
        if (videoTrackIndex != -1) {
            SampleTable videoTable = tracks[videoTrackIndex].sampleTable;
            int sampleIndex = findSampleIndex(videoTable, timeUs);
            if (sampleIndex == -1) {
                return new SeekPoints(SeekPoint.START);
            }
            long sampleTimeUs = videoTable.timestampsUs[sampleIndex];
            firstOffset = videoTable.offsets[sampleIndex];
            int secondIndex;
            if (sampleTimeUs < timeUs && sampleIndex < videoTable.sampleCount - 1
                    && (secondIndex = videoTable.getIndexOfLaterOrEqualSynchronizationSample(timeUs)) != -1
                    && secondIndex != sampleIndex) {
                secondTimeUs = videoTable.timestampsUs[secondIndex];
                secondOffset = videoTable.offsets[secondIndex];
            } else {
                secondOffset = -1L;
                secondTimeUs = -9223372036854775807L;
            }
            firstTimeUs = sampleTimeUs;
        } else {
            // Without video the time stays timeUs, and the offset starts at Long.MAX_VALUE so that
            // the first track with a sync sample replaces it.
            firstOffset = Long.MAX_VALUE;
            secondOffset = -1L;
            secondTimeUs = -9223372036854775807L;
        }
        for (int i = 0; i < tracks.length; i++) {
            if (i != videoTrackIndex) {
                SampleTable table = tracks[i].sampleTable;
                firstOffset = findLimitOffset(table, firstTimeUs, firstOffset);
                if (secondTimeUs != -9223372036854775807L) {
                    secondOffset = findLimitOffset(table, secondTimeUs, secondOffset);
                }
            }
        }
        SeekPoint firstPoint = new SeekPoint(firstTimeUs, firstOffset);
        if (secondTimeUs == -9223372036854775807L) {
            return new SeekPoints(firstPoint);
        }
        return new SeekPoints(firstPoint, new SeekPoint(secondTimeUs, secondOffset));
    }

    public void updateSampleTables() {
        // Acts only in the exo or FFmpeg bridge states. Tracks from the cache set cacheResult back
        // to 0 so the cache is looked up again, and the helper state is reloaded. Tracks from the
        // bridge in the FFmpeg state are rebuilt from the FFmpeg index unless getVolume() is 5.
        // Chunked tables are rebuilt by a full moov parse. Either reload marks the extractor
        // unseekable with status 2 until the task finishes.
        if (isExoAvailable() || isFfmpegAvailable()) {
            if (cacheResult == 1 && !TextUtils.isEmpty(sourceUri.getPath())) {
                cacheResult = 0;
                updateIndexCache(sourceUri);
            }
            if (isFfmpegAvailable() && exoResult == 1 && extractorBridge.getVolume() != 5) {
                if (extractorBridge != null) {
                    extractorBridge.release3();
                }
                seekable = false;
                exoResult = 0;
                extractorStatus = 2;
                updateTrackTablesAsync(null, null, sourceUri);
            } else if (isExoAvailable() && exoParsing) {
                seekable = false;
                exoParsing = false;
                extractorStatus = 2;
                updateTrackTablesAsync(pendingAtom, pendingPadding, sourceUri);
            }
        }
    }

    public boolean prefetchIndex() {
        // Asks the bridge to prefetch IndexReader's index path and id; returns false when there is
        // no bridge.
        return extractorBridge != null && extractorBridge.prefetch(IndexReader.getIndexPath(), IndexReader.getIndexId());
    }

    public void selectTracks(int start, int end) {
        // Positive values are passed to sampleHelper only when they differ from its current run
        // length or chunk index; 0 or negative values leave it unchanged.
        if (isExoAvailable() || isFfmpegAvailable()) {
            if (end > 0 && end != sampleHelper.getRunLength()) {
                sampleHelper.setStartIndex(end);
            }
            if (start > 0 && start != sampleHelper.getChunkIndex()) {
                sampleHelper.initialize(start);
            }
        }
    }

    /**
     * Pairs a track with its output and the position of its next sample. sampleTable is not final
     * because the async reload replaces it.
     */
    public static final class TrackState {
        public final Track track;
        public final TrackOutput output;
        public int sampleIndex;
        public SampleTable sampleTable;

        public TrackState(Track track, SampleTable sampleTable, TrackOutput output) {
            this.track = track;
            this.sampleTable = sampleTable;
            this.output = output;
        }
    }
}
