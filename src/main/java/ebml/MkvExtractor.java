package ebml;

import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import media.player2.MediaPlayer2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Matroska/WebM extractor (the ParserOutput of MatroskaReader): MatroskaReader walks the EBML
 * elements and hands them here; this turns them into ExoPlayer tracks and samples (SimpleBlocks and
 * the Blocks of BlockGroups, laced or not; text as SubRip samples), a seek map from the cues (or
 * from the FFmpeg/cached index the reader loads) and the attached files (fonts for the ASS
 * renderer). Cluster positions in cues are relative to the segment's content.
 */
public final class MkvExtractor implements Extractor, ParserOutput {
    // element ids (Matroska specification)
    public static final int ID_SEGMENT = 0x18538067;
    public static final int ID_EBML = 0x1A45DFA3;
    public static final int ID_INFO = 0x1549A966;
    public static final int ID_TIMECODE_SCALE = 0x2AD7B1;
    public static final int ID_DURATION = 0x4489;
    public static final int ID_TRACKS = 0x1654AE6B;
    public static final int ID_TRACK_ENTRY = 0xAE;
    public static final int ID_TRACK_NUMBER = 0xD7;
    public static final int ID_TRACK_TYPE = 0x83;
    public static final int ID_CODEC_ID = 0x86;
    public static final int ID_CODEC_PRIVATE = 0x63A2;
    public static final int ID_LANGUAGE = 0x22B59C;
    public static final int ID_NAME = 0x536E;
    public static final int ID_VIDEO = 0xE0;
    public static final int ID_PIXEL_WIDTH = 0xB0;
    public static final int ID_PIXEL_HEIGHT = 0xBA;
    public static final int ID_AUDIO = 0xE1;
    public static final int ID_CHANNELS = 0x9F;
    public static final int ID_SAMPLING_FREQUENCY = 0xB5;
    public static final int ID_CUES = 0x1C53BB6B;
    public static final int ID_CUE_POINT = 0xBB;
    public static final int ID_CUE_TIME = 0xB3;
    public static final int ID_CUE_TRACK_POSITIONS = 0xB7;
    public static final int ID_CUE_CLUSTER_POSITION = 0xF1;
    public static final int ID_CLUSTER = 0x1F43B675;
    public static final int ID_TIMECODE = 0xE7;
    public static final int ID_SIMPLE_BLOCK = 0xA3;
    public static final int ID_BLOCK_GROUP = 0xA0;
    public static final int ID_BLOCK = 0xA1;
    public static final int ID_BLOCK_DURATION = 0x9B;
    public static final int ID_REFERENCE_BLOCK = 0xFB;
    public static final int ID_DEFAULT_DURATION = 0x23E383;
    public static final int ID_AUDIO_BIT_DEPTH = 0x6264;
    public static final int ID_ATTACHMENTS = 0x1941A469;
    public static final int ID_ATTACHED_FILE = 0x61A7;
    public static final int ID_FILE_NAME = 0x466E;
    public static final int ID_FILE_MIME_TYPE = 0x4660;
    public static final int ID_FILE_DATA = 0x465C;
    // ExoPlayer's Matroska format: a SubRip text sample is this cue header and the block's text; the
    // end time (at 19) is the block's duration
    public static final byte[] SUBRIP_PREFIX = Util.getUtf8Bytes("1\n00:00:00,000 --> 00:00:00,000\n");

    public final MatroskaReader reader = new MatroskaReader();
    public final SparseArray<Track> tracks = new SparseArray<>();
    public final List<Attachment> attachments = new ArrayList<>();
    public final List<Long> cueTimes = new ArrayList<>();
    public final List<Long> cueClusterPositions = new ArrayList<>();
    public final ParsableByteArray blockHeader = new ParsableByteArray(8 + 3);
    public final byte[] laceScratch = new byte[8];
    public final ParsableByteArray subtitleSample = new ParsableByteArray();
    public ExtractorOutput output;
    public Track currentTrack;
    public Attachment currentAttachment;
    public boolean cuePositionSeen;
    public boolean seekMapSent;
    public boolean tracksSent;
    public long timecodeScale = 1000000;
    public long durationTimecode = C.TIME_UNSET;
    public long segmentContentPosition = C.POSITION_UNSET;
    public long segmentContentSize = C.LENGTH_UNSET;
    public long clusterTimecode;
    // the block read last; a BlockGroup's (blockTrack) is committed when the group ends
    public Track blockTrack;
    public long blockTimeUs;
    public int blockFlags;
    public int[] blockSampleSizes;
    public long blockDurationUs = C.TIME_UNSET;
    public boolean blockHasReferenceBlock;

    public MkvExtractor() {
        this(null);
    }

    public MkvExtractor(MediaPlayer2 host) {
        reader.init(this, host);
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return new EbmlHeaderReader().readHeader(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return reader.read(input) ? RESULT_CONTINUE : RESULT_END_OF_INPUT;
    }

    @Override
    public void seek(long position, long timeUs) {
        reader.reset();
    }

    @Override
    public void release() {
        reader.release();
    }

    @Override
    public int getElementType(int id) {
        switch (id) {
            case ID_EBML: case ID_SEGMENT: case ID_INFO: case ID_TRACKS: case ID_TRACK_ENTRY: case ID_VIDEO: case ID_AUDIO:
            case ID_CUES: case ID_CUE_POINT: case ID_CUE_TRACK_POSITIONS: case ID_CLUSTER: case ID_ATTACHMENTS: case ID_ATTACHED_FILE:
            case ID_BLOCK_GROUP:
                return 1;
            case ID_TIMECODE_SCALE: case ID_TRACK_NUMBER: case ID_TRACK_TYPE: case ID_PIXEL_WIDTH: case ID_PIXEL_HEIGHT:
            case ID_CHANNELS: case ID_CUE_TIME: case ID_CUE_CLUSTER_POSITION: case ID_TIMECODE:
            case ID_BLOCK_DURATION: case ID_REFERENCE_BLOCK: case ID_DEFAULT_DURATION: case ID_AUDIO_BIT_DEPTH:
                return 2;
            case ID_CODEC_ID: case ID_LANGUAGE: case ID_NAME: case ID_FILE_NAME: case ID_FILE_MIME_TYPE:
                return 3;
            case ID_CODEC_PRIVATE: case ID_SIMPLE_BLOCK: case ID_BLOCK: case ID_FILE_DATA:
                return 4;
            case ID_DURATION: case ID_SAMPLING_FREQUENCY:
                return 5;
            default:
                // any other element is skipped whole by the reader
                return 6;
        }
    }

    @Override
    public boolean shouldParse(int id) {
        return id == ID_SEGMENT || id == ID_INFO || id == ID_TRACKS || id == ID_CUES || id == ID_CLUSTER || id == ID_ATTACHMENTS
                || id == ID_SIMPLE_BLOCK || id == ID_BLOCK_GROUP || id == ID_TIMECODE;
    }

    @Override
    public void startMaster(int id, long contentPosition, long contentSize) throws ParserException {
        switch (id) {
            case ID_SEGMENT:
                segmentContentPosition = contentPosition;
                segmentContentSize = contentSize;
                break;
            case ID_TRACK_ENTRY:
                currentTrack = new Track();
                break;
            case ID_CUE_POINT:
                cuePositionSeen = false;
                break;
            case ID_ATTACHED_FILE:
                currentAttachment = new Attachment();
                break;
            case ID_CLUSTER:
                // ExoPlayer prepares once it has a seek map: cues read later replace this one
                if (!seekMapSent) {
                    sendSeekMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void endMaster(int id) throws ParserException {
        switch (id) {
            case ID_TRACK_ENTRY:
                if (currentTrack.mimeType != null) {
                    tracks.put(currentTrack.number, currentTrack);
                }
                currentTrack = null;
                break;
            case ID_TRACKS:
                sendTracks();
                break;
            case ID_ATTACHED_FILE:
                attachments.add(currentAttachment);
                currentAttachment = null;
                break;
            case ID_BLOCK_GROUP:
                // without a ReferenceBlock the group's first frame is a key frame
                if (blockTrack != null) {
                    commitSamples(blockTrack, blockFlags | (blockHasReferenceBlock ? 0 : C.BUFFER_FLAG_KEY_FRAME));
                }
                blockTrack = null;
                blockHasReferenceBlock = false;
                blockDurationUs = C.TIME_UNSET;
                break;
            case ID_CUES:
                if (!cueTimes.isEmpty()) {
                    sendSeekMap();
                } else if (reader.masterPending) {
                    // the cues were buffered whole: the reader parses them in the background
                    if (reader.getState() == 0) {
                        reader.start();
                    }
                } else if (!seekMapSent) {
                    sendSeekMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void uintElement(int id, long value) throws ParserException {
        switch (id) {
            case ID_TIMECODE_SCALE: timecodeScale = value; break;
            case ID_TRACK_NUMBER: currentTrack.number = (int) value; break;
            case ID_TRACK_TYPE: currentTrack.type = (int) value; break;
            case ID_PIXEL_WIDTH: currentTrack.width = (int) value; break;
            case ID_PIXEL_HEIGHT: currentTrack.height = (int) value; break;
            case ID_CHANNELS: currentTrack.channelCount = (int) value; break;
            case ID_TIMECODE: clusterTimecode = value; break;
            case ID_BLOCK_DURATION: blockDurationUs = value * timecodeScale / 1000; break;
            case ID_REFERENCE_BLOCK: blockHasReferenceBlock = true; break;
            case ID_DEFAULT_DURATION: currentTrack.defaultSampleDurationNs = value; break;
            case ID_AUDIO_BIT_DEPTH: currentTrack.bitDepth = (int) value; break;
            case ID_CUE_TIME: cueTimes.add(value); break;
            case ID_CUE_CLUSTER_POSITION:
                // only the first track position of a cue point counts
                if (!cuePositionSeen) {
                    cuePositionSeen = true;
                    cueClusterPositions.add(value);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void floatElement(int id, double value) throws ParserException {
        if (id == ID_DURATION) {
            durationTimecode = (long) value;
        } else if (id == ID_SAMPLING_FREQUENCY) {
            currentTrack.sampleRate = (int) value;
        }
    }

    @Override
    public void stringElement(int id, String value) throws ParserException {
        switch (id) {
            case ID_CODEC_ID:
                currentTrack.codecId = value;
                currentTrack.mimeType = getMimeType(value);
                break;
            case ID_LANGUAGE: currentTrack.language = value; break;
            case ID_NAME: currentTrack.name = value; break;
            case ID_FILE_NAME: currentAttachment.label = value; break;
            case ID_FILE_MIME_TYPE: currentAttachment.mimeType = value; break;
            default:
                break;
        }
    }

    @Override
    public void binaryElement(int id, int contentsSize, ExtractorInput input) throws IOException {
        if (id == ID_CODEC_PRIVATE) {
            currentTrack.codecPrivate = new byte[contentsSize];
            input.readFully(currentTrack.codecPrivate, 0, contentsSize);
        } else if (id == ID_FILE_DATA) {
            currentAttachment.buffer = new ParsableByteArray(contentsSize);
            input.readFully(currentAttachment.buffer.getData(), 0, contentsSize);
        } else if (id == ID_SIMPLE_BLOCK || id == ID_BLOCK) {
            readBlock(id, contentsSize, input);
        } else {
            input.skipFully(contentsSize);
        }
    }

    // track number (an EBML varint), 16-bit timecode relative to the cluster, flags; then the frame,
    // or the laced frames
    public void readBlock(int id, int contentsSize, ExtractorInput input) throws IOException {
        input.readFully(blockHeader.getData(), 0, 1);
        int length = VarintReader.getVarintLength(blockHeader.getData()[0] & 0xFF);
        if (length == -1) {
            throw ParserException.createForMalformedContainer("Invalid block track number", null);
        }
        input.readFully(blockHeader.getData(), 1, length - 1 + 3);
        int trackNumber = (int) VarintReader.parseVarint(blockHeader.getData(), length, true, 0);
        blockHeader.setPosition(length);
        int relativeTimecode = blockHeader.readShort();
        int flags = blockHeader.readUnsignedByte();
        int frameSize = contentsSize - length - 3;
        Track track = tracks.get(trackNumber);
        if (track == null || track.output == null) {
            input.skipFully(frameSize);
            return;
        }
        blockSampleSizes = readLaceSizes(flags, frameSize, input);
        blockTimeUs = (clusterTimecode + relativeTimecode) * timecodeScale / 1000;
        // audio frames are all key frames; a SimpleBlock's flags tell of the others
        blockFlags = track.type == 2 || (id == ID_SIMPLE_BLOCK && (flags & 0x80) != 0) ? C.BUFFER_FLAG_KEY_FRAME : 0;
        for (int size : blockSampleSizes) {
            if ("S_TEXT/UTF8".equals(track.codecId)) {
                subtitleSample.reset(SUBRIP_PREFIX.length + size);
                System.arraycopy(SUBRIP_PREFIX, 0, subtitleSample.getData(), 0, SUBRIP_PREFIX.length);
                input.readFully(subtitleSample.getData(), SUBRIP_PREFIX.length, size);
            } else {
                for (int written = 0; written < size; ) {
                    written += track.output.sampleData(input, size - written, false);
                }
            }
        }
        if (id == ID_SIMPLE_BLOCK) {
            commitSamples(track, blockFlags);
        } else {
            // a Block's samples wait for the end of its group (BlockDuration, ReferenceBlock)
            blockTrack = track;
        }
    }

    // Matroska lacing (flags bits 1-2: 1 Xiph, 2 fixed size, 3 EBML): the frame count less one, then
    // the sizes of all frames but the last, which takes the rest
    public int[] readLaceSizes(int flags, int size, ExtractorInput input) throws IOException {
        int lacing = (flags & 0x06) >> 1;
        if (lacing == 0) {
            return new int[]{size};
        }
        input.readFully(laceScratch, 0, 1);
        int count = (laceScratch[0] & 0xFF) + 1;
        int[] sizes = new int[count];
        int rest = size - 1;
        for (int i = 0; i < count - 1; i++) {
            if (lacing == 1) {
                do {
                    input.readFully(laceScratch, 0, 1);
                    rest--;
                    sizes[i] += laceScratch[0] & 0xFF;
                } while ((laceScratch[0] & 0xFF) == 0xFF);
            } else if (lacing == 3) {
                input.readFully(laceScratch, 0, 1);
                int length = VarintReader.getVarintLength(laceScratch[0] & 0xFF);
                if (length == -1) {
                    throw ParserException.createForMalformedContainer("Invalid lace size", null);
                }
                input.readFully(laceScratch, 1, length - 1);
                rest -= length;
                long value = VarintReader.parseVarint(laceScratch, length, true, 0);
                // after the first, a size is a signed difference to the one before
                sizes[i] = i == 0 ? (int) value : sizes[i - 1] + (int) (value - ((1L << (7 * length - 1)) - 1));
            } else {
                sizes[i] = (size - 1) / count;
            }
            rest -= sizes[i];
        }
        sizes[count - 1] = rest;
        return sizes;
    }

    // Laced frames follow each other by the track's default duration. A text sample goes out here, as
    // a SubRip cue that ends after the block's duration; a laced one, or one without a duration, is
    // skipped (as ExoPlayer's Matroska extractor does).
    public void commitSamples(Track track, int firstFlags) {
        int offset = 0;
        for (int size : blockSampleSizes) {
            offset += size;
        }
        for (int i = 0; i < blockSampleSizes.length; i++) {
            int size = blockSampleSizes[i];
            offset -= size;
            if ("S_TEXT/UTF8".equals(track.codecId)) {
                if (blockSampleSizes.length > 1 || blockDurationUs == C.TIME_UNSET) {
                    return;
                }
                long d = blockDurationUs;
                byte[] end = Util.getUtf8Bytes(String.format(Locale.US, "%02d:%02d:%02d,%03d",
                        d / 3600000000L, d / 60000000L % 60, d / 1000000L % 60, d / 1000L % 1000));
                System.arraycopy(end, 0, subtitleSample.getData(), 19, end.length);
                size = subtitleSample.limit();
                track.output.sampleData(subtitleSample, size);
            }
            track.output.sampleMetadata(blockTimeUs + i * track.defaultSampleDurationNs / 1000, i == 0 ? firstFlags : blockFlags, size, offset, null);
        }
    }

    @Override
    public void setTrackInfo(List<TrackMetadata> trackList, List<FormatMetadata> formats) {
        // FFmpeg's stream list takes the place of the Tracks element
        for (int i = 0; i < formats.size() && i < trackList.size(); i++) {
            FormatMetadata format = formats.get(i);
            Track track = new Track();
            track.number = format.id;
            track.type = trackList.get(i).type;
            track.mimeType = format.sampleMimeType;
            track.width = format.width;
            track.height = format.height;
            track.channelCount = format.channelCount;
            track.sampleRate = format.sampleRate;
            track.language = format.language;
            track.codecPrivate = format.initializationData != null && !format.initializationData.isEmpty()
                    ? format.initializationData.get(0) : null;
            tracks.put(track.number, track);
        }
        sendTracks();
    }

    @Override
    public void setIndex(IndexMetadata indexMetadata, int indexType) {
        // an index from FFmpeg (1) or the cache (2): absolute offsets and times in microseconds
        if (indexMetadata == null || indexMetadata.timeArray == null || indexMetadata.offsetArray == null) {
            return;
        }
        cueTimes.clear();
        cueClusterPositions.clear();
        for (int i = 0; i < indexMetadata.timeArray.length && i < indexMetadata.offsetArray.length; i++) {
            cueTimes.add(indexMetadata.timeArray[i] * 1000 / timecodeScale);
            cueClusterPositions.add(indexMetadata.offsetArray[i] - Math.max(segmentContentPosition, 0));
        }
        sendSeekMap();
    }

    @Override
    public SparseArray<Track> getTracks() {
        return tracks;
    }

    public long getDurationUs() {
        return durationTimecode == C.TIME_UNSET ? C.TIME_UNSET : durationTimecode * timecodeScale / 1000;
    }

    public void sendTracks() {
        if (tracksSent || output == null) {
            return;
        }
        tracksSent = true;
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.valueAt(i);
            int trackType = track.type == 1 ? C.TRACK_TYPE_VIDEO : track.type == 2 ? C.TRACK_TYPE_AUDIO
                    : track.type == 17 ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
            track.output = output.track(track.number, trackType);
            Format.Builder format = new Format.Builder().setId(track.number).setSampleMimeType(track.mimeType)
                    .setLanguage(track.language).setLabel(track.name).setContainerMimeType("mkv");
            if (track.codecPrivate != null) {
                format.setInitializationData(Collections.singletonList(track.codecPrivate));
            }
            if (trackType == C.TRACK_TYPE_VIDEO) {
                format.setWidth(track.width).setHeight(track.height);
            } else if (trackType == C.TRACK_TYPE_AUDIO) {
                format.setChannelCount(track.channelCount).setSampleRate(track.sampleRate)
                        .setPcmEncoding("audio/raw".equals(track.mimeType) ? Util.getPcmEncoding(track.bitDepth) : Format.NO_VALUE);
            }
            track.output.format(format.build());
        }
        output.endTracks();
    }

    public void sendSeekMap() {
        if (output == null) {
            return;
        }
        seekMapSent = true;
        int count = Math.min(cueTimes.size(), cueClusterPositions.size());
        long durationUs = getDurationUs();
        if (count == 0 || segmentContentPosition == C.POSITION_UNSET) {
            output.seekMap(new SeekMap.Unseekable(durationUs));
            return;
        }
        int[] sizes = new int[count];
        long[] offsets = new long[count];
        long[] durationsUs = new long[count];
        long[] timesUs = new long[count];
        for (int i = 0; i < count; i++) {
            timesUs[i] = cueTimes.get(i) * timecodeScale / 1000;
            offsets[i] = segmentContentPosition + cueClusterPositions.get(i);
        }
        long end = segmentContentSize > 0 ? segmentContentPosition + segmentContentSize : offsets[count - 1];
        for (int i = 0; i < count; i++) {
            sizes[i] = (int) ((i + 1 < count ? offsets[i + 1] : end) - offsets[i]);
            durationsUs[i] = (i + 1 < count ? timesUs[i + 1] : Math.max(durationUs, timesUs[i])) - timesUs[i];
        }
        output.seekMap(new ChunkIndex(sizes, offsets, durationsUs, timesUs));
    }

    public static String getMimeType(String codecId) {
        switch (codecId) {
            case "V_MPEG4/ISO/AVC": return "video/avc";
            case "V_MPEGH/ISO/HEVC": return "video/hevc";
            case "V_VP8": return "video/x-vnd.on2.vp8";
            case "V_VP9": return "video/x-vnd.on2.vp9";
            case "V_AV1": return "video/av01";
            case "V_MPEG4/ISO/SP": case "V_MPEG4/ISO/ASP": case "V_MPEG4/ISO/AP": return "video/mp4v-es";
            case "A_AAC": return "audio/mp4a-latm";
            case "A_MPEG/L3": return "audio/mpeg";
            case "A_AC3": return "audio/ac3";
            case "A_EAC3": return "audio/eac3";
            case "A_OPUS": return "audio/opus";
            case "A_VORBIS": return "audio/vorbis";
            case "A_FLAC": return "audio/flac";
            case "A_PCM/INT/LIT": return "audio/raw";
            case "S_TEXT/UTF8": return "application/x-subrip";
            case "S_TEXT/ASS": case "S_TEXT/SSA": return "text/x-ssa";
            case "S_HDMV/PGS": return "application/pgs";
            default: return null;
        }
    }

    public static final class Track {
        public int number;
        public int type;
        public String codecId;
        public String mimeType;
        public String language;
        public String name;
        public int width;
        public int height;
        public int channelCount;
        public int sampleRate;
        public int bitDepth;
        public long defaultSampleDurationNs;
        public byte[] codecPrivate;
        public TrackOutput output;
    }
}
