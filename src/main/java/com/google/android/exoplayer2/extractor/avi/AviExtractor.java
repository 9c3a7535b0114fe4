/*
 * Extracts video and audio samples from AVI (RIFF) files for ExoPlayer. read() walks a state
 * machine: the hdrl header, then up to two stream lists that create the tracks, then a sample
 * index, then one movi chunk per call. The index comes from ObjectCache keyed by the source uri,
 * from the idx1 chunk after the movi list, or from FFmpeg, either during read() or later in the
 * background through g(). The SampleTable then backs the SeekMap methods, and seek() picks a
 * keyframe slot that readChunk() reaches by skipping forward or by requesting a seek. Stages share
 * scratch buffers and the timeUs and seekIndex cursors.
 */
package com.google.android.exoplayer2.extractor.avi;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.dravovio.bpl.common.IndexMetadata;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.extractor.TrackOutput;

import media.avi.AudioPayloadReader;
import media.avi.FormatInfo;
import media.avi.FrameReader;
import media.avi.SampleTable;

import app.memory.cache.ObjectCache;
import player.codec.FfmpegAvailability;
import media.player2.MediaPlayer2;
import task.Task;
import task.TaskExecutor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.audio.AacUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Serves as its own SeekMap; the loaders pass this instance to output.seekMap once the index stage
 * is done.
 */
public class AviExtractor implements Extractor, SeekMap {

    /**
     * one of BEFORE_LOADING, HEADER_PART, STREAM_PART, LOADED_COMPLETED
     */
    private int state = BEFORE_LOADING;
    /**
     * read() moves state upward from BEFORE_LOADING through HEADER_PART and STREAM_PART to
     * LOADED_COMPLETED. checkBroken and the index loaders can jump straight to LOADED_COMPLETED,
     * after which each read() call parses one chunk.
     */
    private static final int BEFORE_LOADING = 1;
    private static final int HEADER_PART = 2;
    private static final int STREAM_PART = 3;
    private static final int LOADED_COMPLETED = 4;

    /**
     * Each stage gets its own 4-byte scratch array (sniffing and padding, header, stream lists,
     * chunk headers, index scanning), so one helper does not overwrite bytes another stage still
     * inspects. readChunk relies on this when it keeps the chunk id in headerScratch while reading
     * the size through chunkHeaderScratch.
     */
    private final ParsableByteArray scratch4 = new ParsableByteArray(4);
    private final ParsableByteArray headerScratch = new ParsableByteArray(4);
    private final ParsableByteArray streamScratch = new ParsableByteArray(4);
    private final ParsableByteArray chunkHeaderScratch = new ParsableByteArray(4);
    private final ParsableByteArray indexScratch = new ParsableByteArray(4);
    /**
     * Reused for every sample handed to the payload readers. readSampleData grows it on demand, so
     * its contents are valid only until the next sample is read.
     */
    private final ParsableByteArray sampleBuffer = new ParsableByteArray(64 * 1024);

    /**
     * Two-character codes packed as 16-bit big-endian values. They match what
     * ParsableByteArray.readShort returns for the last two bytes of a chunk id such as "00dc" or
     * "01wb".
     */
    private final static int CHUNK_DB = Util.getIntegerCodeForString("db");
    private final static int CHUNK_DC = Util.getIntegerCodeForString("dc");
    private final static int CHUNK_WB = Util.getIntegerCodeForString("wb");

    /**
     * Holds the character code of '2'. readChunk compares it with the raw second digit byte of a
     * chunk id, so "00wb" and "01wb" pass and "02wb" does not.
     */
    private static final int INDEX_VERSION_2 = Util.getIntegerCodeForString("2");
    private static final String TAG = "a";

    /**
     * First set from the avih header, then overwritten by parseVideoStream from the video stream's
     * scale and rate. It drives both index timestamps and the running timeUs.
     */
    private long microSecPerFrame;
    /**
     * Starts as the header's TotalFrames. Each index loader replaces it with the number of entries
     * it produced, and readChunk uses it as the upper bound for seekIndex.
     */
    private int frameCount;
    private int streamCount;
    private long durationUs;
    /**
     * Position of the "movi" fourcc, recorded by scanToMovi. The first movi chunk is at moviOffset
     * + 4, and relative idx1 offsets are added to it. It stays 0 when no scan ran.
     */
    private long moviOffset;

    private ExtractorOutput output;
    /**
     * Either replaced by a cached table or filled in place by the loaders. offsets, timesUs and
     * flags stay null until a loader sets them, and the search and seek methods check for that.
     */
    private SampleTable index;

    private VideoPayloadReader videoSampleWriter;
    private AudioPayloadReader audioReader;
    private FFmpegExtractorInvoke ffmpegInvoke;

    private boolean isIndex20;
    private boolean indexLoaded;
    /**
     * Serves both as the target chosen by seek() and as the cursor into index.flags that readChunk
     * advances once per video chunk.
     */
    private int seekIndex;
    /**
     * Set by every seek(). The next readChunk consumes it and moves the input to the chosen chunk
     * before reading.
     */
    private boolean seekPending;
    private String indexCostInfo;

    private FrameReader extraReader;
    /**
     * Running presentation time. seek() sets it, each video chunk and each empty "dc" chunk
     * advances it by microSecPerFrame, and audio chunks are stamped with it unchanged.
     */
    private long timeUs;

    private Thread loadThread;
    private Uri sourceUri;
    /**
     * Background load status, exposed through c(). It becomes 2 once g() schedules the FFmpeg load
     * and 0 after an FFmpeg load fails.
     */
    private int loadState;
    /**
     * Set by checkBroken when the movi list would run past the input. seek() then leaves seekIndex
     * alone, and readChunk resumes from the first movi chunk.
     */
    private boolean indexBroken;
    /**
     * May be null. Without a host, getUri gives null, so nothing is cached, and canLoadIndexAsync
     * is false.
     */
    private final MediaPlayer2 host;

    /** ExoPlayer's DefaultExtractorsFactory builds this class by its name, without a host. */
    public AviExtractor() {
        this(null);
    }

    public AviExtractor(MediaPlayer2 host) {
        // Starts with an empty SampleTable so the loaders can fill its arrays in place.
        this.index = new SampleTable();
        this.host = host;
    }

    // The source's uri, as the host (the media source factory) holds it.
    private Uri getUri() {
        try {
            // Any failure while reading or parsing the host's url yields null, which turns off
            // caching.
            return host != null && host.getUrl() != null ? Uri.parse(host.getUrl()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void log(String text) {
        Log.d(TAG, text);
    }

    /**
     * Searches keyframes in the index which are before or at the specified time. If a keyframe is
     * present in the index for the specified time, the exact position of the keyframe is returned. If
     * no keyframe before the {@code timeUs} is present, -1 is returned.
     *
     * @param timeUs The time at which to search for a key frame.
     * @return The position of a previous key frame before or at the requested time, or
     * -1 if the index is not available or if no information is present in the index
     * for the requested time.
     */
    private int findKeyframeBefore(long timeUs) {
        // Returns -1 until a loader has filled timesUs and flags.
        if (index == null || index.timesUs == null || index.flags == null) {
            return -1;
        }
        // Search for the keyframe closest to that timestamp.
        int timestampIndex = Util.binarySearchFloor(index.timesUs, timeUs, true, false);

        // binarySearchFloor may return -1 when timeUs precedes the first entry, which leaves the
        // loop empty. Otherwise the loop walks back to the nearest entry whose flag bit 0 is set.
        // Example: times 0, 40000, 80000, 120000 with flags 1, 0, 0, 1 and timeUs 100000 give
        // floor 2, and 0 is returned.
        for (int i = timestampIndex; i >= 0; i--) {
            if ((index.flags[i] & 1) != 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches keyframes in the index which are after the specified time. If a keyframe is present in
     * the index for the specified time, the exact position of the keyframe is returned. If no keyframe
     * after the {@code timeUs} is present, -1 is returned.
     *
     * @param timeUs The time at which to search for a key frame.
     * @return The position of a key frame after or at the requested time, or -1
     * if the index is not available or if no information is present in the index for the
     * requested time.
     */
    private int findKeyframeAfter(long timeUs) {
        if (index == null || index.timesUs == null || index.flags == null) {
            return -1;
        }
        // Search for the keyframe closest to that timestamp.
        int timestampIndex = Util.binarySearchCeil(index.timesUs, timeUs, true, false);

        // binarySearchCeil returns timesUs.length when timeUs is past the last entry, so the loop
        // does not run and -1 follows. With the timings above, timeUs 50000 gives a ceiling of 2,
        // and the search stops at keyframe 3.
        for (int i = timestampIndex; i < index.timesUs.length; i++) {
            if ((index.flags[i] & 1) != 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param uri cache file url
     * @return if has cache index, then return cache
     */
    private SampleTable getCachedIndex(Uri uri) {
        // Looks the uri string up in the process-wide ObjectCache. A null or empty uri, or a hit
        // of any other type, gives null, so the index is rebuilt.
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && ObjectCache.getInstance().get(uri.toString()) != null) {
            Object cache = ObjectCache.getInstance().get(uri.toString());
            if (cache instanceof SampleTable) {
                return (SampleTable) cache;
            }
        }
        return null;
    }

    private int readChunkNumber(byte[] buffer, int offset) {
        // Turns two ASCII digits into a number, e.g. "01" gives 1 and "12" gives 12. Any non-digit
        // gives 100, which callers compare against streamCount, so non-numeric ids fail their
        // stream checks.
        if ((buffer[offset] < '0') || (buffer[offset] > '9')) {
            return 100;
        }
        if ((buffer[offset + 1] < '0') || (buffer[offset + 1] > '9')) {
            return 100;
        }
        return 10 * (buffer[offset] - '0') + (buffer[offset + 1] - '0');
    }

    /**
     * loads the sample index from the cache, the movi list or FFmpeg
     * @param input fixed input data
     * @return whether the index was loaded
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    private boolean loadIndex(ExtractorInput input) throws IOException {
        // Tries three sources in order: a non-empty cached table; a scan to the movi list without
        // reading an index, when canLoadIndexAsync allows a later background load; or
        // loadIndexByMode. A true result makes read() return a seek back to the movi list.
        Uri url = getUri();
        SampleTable cachedIndex = getCachedIndex(url);
        boolean result;
        // A cached table with empty offsets counts as a miss.
        if (cachedIndex != null && cachedIndex.offsets != null && cachedIndex.offsets.length != 0) {
            if (extraReader != null && isIndex20) {
                // For index 2.0 files, the readerEnabled choice stored by the first FFmpeg load is
                // reapplied to the FrameReader.
                extraReader.setEnabled(cachedIndex.readerEnabled);
            }
            this.indexLoaded = true;
            // The cached table sets frameCount, so seeks are bounded by its entries rather than by
            // the header's TotalFrames.
            frameCount = cachedIndex.offsets.length;
            this.index = cachedIndex;

            if (output != null) {
                output.seekMap(this);
            }
            state = LOADED_COMPLETED;
            if (host != null) {
                host.setViewport(1, 2);
            }
            return true;
        } else {
            // This path registers the seek map without any index arrays, which stay unset unless
            // g() later loads them with FFmpeg. If the scan throws, loading falls back to
            // loadIndexByMode on the same input.
            if (canLoadIndexAsync()) {
                try {
                    parseMovieAndFinish(input);
                    if (host != null) {
                        host.setViewport(2, 2);
                    }
                    result = true;
                } catch (Exception e) {
                    result = loadIndexByMode(input, url);
                }
            } else {
                result = loadIndexByMode(input, url);
            }
        }

        // Stores whatever table this load produced under the uri, including one without offsets;
        // getCachedIndex later treats such a table as a miss.
        if (result && url != null && url.toString() != null) {
            ObjectCache.getInstance().put(url.toString(), index);
        }
        return result;
    }

    private void parseMovieAndFinish(ExtractorInput input) throws IOException {
        scanToMovi(input);
        finishLoading();
    }

    private boolean loadIndexByMode(ExtractorInput input, Uri uri) throws IOException {
        boolean result;
        // FFmpeg is used for a looping host when it is available and the uri is a local file with
        // a path; its timing string goes to host.setUserAgent. Otherwise index 2.0 files use
        // FFmpeg and other files read idx1. The first setViewport argument is 1 for a cache hit, 2
        // for a movi scan and 3 for this branch.
        if (host != null && host.isLooping() && FfmpegAvailability.isFfmpegAvailable() && uri != null
                && !TextUtils.isEmpty(uri.getPath()) && Util.isLocalFileUri(uri)) {
            result = loadIndexWithFFmpeg(uri);
            if (result) {
                host.setUserAgent(indexCostInfo);
                host.setViewport(3, 2);
            }
        } else {
            if (isIndex20) {
                result = loadIndexWithFFmpeg(uri);
            } else {
                result = scanMovieChunks(input);
            }
            if (result && host != null && !isIndex20) {
                host.setViewport(2, 2);
            }
        }
        return result;
    }

    private void parseAudioStream(ExtractorInput input, int streamHeaderLen, int streamListLen) throws IOException {
        // Continues inside strh just after the fccType that parseStreamList read. The handler
        // fourcc is logged as hex, then 12 bytes of flags, priority, language and initial frames
        // are skipped before scale and rate.
        readFullyInto(input, streamScratch, 4);
        log("pass audioCvid=" + bytesToHex(streamScratch.getData()));
        input.skipFully(4 * 3);
        int scale = readInt(input, streamScratch);
        int rate = readInt(input, streamScratch);//sampleRate
        log("pass audioScale=" + scale + "--audioRate=" + rate);

        // Start and length are skipped here. With the fccType this makes 36 bytes of strh
        // consumed, so the next skip is streamHeaderLen - 36, e.g. 20 bytes for a 56-byte header.
        input.skipFully(4 * 2);

        //skip rest of strh Header
        input.skipFully(streamHeaderLen - 9 * 4);

        //strf Header chunk
        String audioStrf = readFourcc(input, streamScratch);
        if (!"strf".equals(audioStrf)) {
            throw ParserException.createForMalformedContainer("Parse stream audioStrf error=" + audioStrf, null);
        }

        // The strf payload starts with the WAVEFORMATEX fields read below: format tag, channels,
        // sample rate, byte rate, block align and bits per sample, 16 bytes in all.
        int strfLen = readInt(input, streamScratch);

        short tag = readShort(input, streamScratch);
        log("codec tag=" + tag);

        short channelCount = readShort(input, streamScratch);
        log("pass channelCount=" + channelCount);

        int sampleRate = readInt(input, streamScratch);
        log("pass sampleRate=" + sampleRate);

        input.skipFully(4);//4-7 byte : number of bytes per second

        short blockAlign = readShort(input, streamScratch);
        log("blockAlign="+blockAlign);

        short bitsPerSample = readShort(input, streamScratch);
        log("codec bitsPerSample=" + bitsPerSample);
        int readBytes = 16;// current read byte count(above)

        // For tags that FrameReader flags as sync, its readHeader consumes 14 more strf bytes.
        // readChunk later passes each audio chunk through this same FrameReader.
        if (FrameReader.isSyncFlag(tag)) {
            extraReader = new FrameReader();
            extraReader.readHeader(input);
            readBytes += 14;
        }

        // Skips any strf bytes past those already read. If strf is shorter than that, leftBytes is
        // negative and nothing is skipped.
        int leftBytes = strfLen - readBytes;
        if (leftBytes > 0) {
            input.skipFully(leftBytes);//useless header part
        }

        // The list payload holds "strl", the strh id and length, the strh data, the strf id and
        // length, and the strf data, which is 5 * 4 bytes plus both sizes. Example: a 124-byte
        // list with a 56-byte strh and a 48-byte strf leaves 0. Any further chunks inside the list
        // are skipped here.
        int restSkipLen = streamListLen - streamHeaderLen - strfLen - 5 * 4;
        input.skipFully(restSkipLen);

        // An unknown combination of tag and bit depth ends parsing with an
        // IllegalArgumentException; no audio track is created.
        String mimeType = AudioPayloadReader.getMimeType(tag, bitsPerSample);

        if (mimeType == null || mimeType.length() == 0) {
            throw new IllegalArgumentException("audio mimeType is null, tag=" + tag + "--bitsPerSample=" + bitsPerSample);
        }

        int encoding = AudioPayloadReader.getEncodingFlags(tag, bitsPerSample);
        // Without a positive channel count and sample rate, no audio track is created and
        // audioReader stays null, so readChunk skips every "wb" chunk.
        if (channelCount > 0 && sampleRate > 0) {
            List<byte[]> initializationData = null;
            // Only tags 17, 255, 352 and 353 get codec initialization data; every other tag keeps
            // it null.
            switch (tag) {
                case 17:
                case 255:
                case 352:
                case 353:
                    initializationData = new ArrayList<>();
                    byte[] avi_bytes;
                    switch (tag) {
                        // Tag 17 carries bitsPerSample as two big-endian bytes.
                        case 17:
                            avi_bytes = new byte[2];
                            avi_bytes[0] = (byte) ((bitsPerSample >> 8) & 0xFF);
                            avi_bytes[1] = (byte) (bitsPerSample & 0xFF);
                            break;
                        // Tags 352 and 353 write little-endian fields. Tag 352 gets shorts 0 and
                        // 1. Tag 353 gets an int 0 followed by a short 1 in a 10-byte array whose
                        // last 4 bytes stay zero.
                        case 352:
                            avi_bytes = new byte[4];
                            ByteBuffer.wrap(avi_bytes).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 0);//extra size
                            ByteBuffer.wrap(avi_bytes).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) 1);//samples bits
                            break;
                        case 353:
                            avi_bytes = new byte[10];
                            int dword_cbSize, dword_dwChannelMask;
                            dword_cbSize = 0; //extra size
                            dword_dwChannelMask = 1; //samples bits
                            ByteBuffer.wrap(avi_bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(0, dword_cbSize);
                            ByteBuffer.wrap(avi_bytes).order(ByteOrder.LITTLE_ENDIAN).putShort(0 + 4, (short) dword_dwChannelMask);
                            break;
                        case 255:
                            // Tag 255 builds an AAC LC AudioSpecificConfig from the sample rate
                            // and channel count.
                            avi_bytes = AacUtil.buildAacLcAudioSpecificConfig(sampleRate, channelCount);
                            break;
                        default:
                            avi_bytes = null;
                            break;
                    }
                    initializationData.add(avi_bytes);
                    // Tags 352 and 353 add a second entry holding blockAlign as a little-endian
                    // int.
                    if (tag == 352 || tag == 353) {
                        avi_bytes = new byte[4];
                        ByteBuffer.wrap(avi_bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(0, blockAlign);
                        initializationData.add(avi_bytes);
                    }
                    break;
            }
            // Audio goes on track id 1 with type 1, ExoPlayer's audio track type.
            TrackOutput audioWriter = output.track(1, 1);
            Format format = new Format.Builder().setSampleMimeType(mimeType).setChannelCount(channelCount).setSampleRate(sampleRate)
                    .setPcmEncoding(encoding).setInitializationData(initializationData).setContainerMimeType("avi").build();
            audioWriter.format(format);
            audioReader = new AudioPayloadReader(audioWriter);
        }
    }

    /*
     * parse avi header
     * RIFF(4) + fileSize(4, except RIFF and fileSize 8 bytes) + AVI(4) + LIST(4) + LIST size(4) + hdrl(4)
     *   + avih(4) + avi header remain length(4) + microSecPerFrame(4) + MaxBytesPerSec(4) + PaddingGranularity(4)
     *   + Flags(4) + TotalFrames(4) + InitialFrames(4) + Streams(4) + SuggestedBufferSize(4)
     *   + Width(4) + Height(4) + reserve 4*4
     */
    private boolean parseHeader(ExtractorInput input) throws IOException {
        sourceUri = getUri();
        // Only fixed fourccs are checked; the RIFF size and the LIST size are skipped. Any
        // mismatch throws a ParserException.
        input.skipFully(4 * 3);//RIFF(4) + fileSize(4) + AVI(4)

        String headerLIST = readFourcc(input, headerScratch);
        if (!"LIST".equals(headerLIST)) {
            throw ParserException.createForMalformedContainer("Parse header listTag error=" + headerLIST, null);
        }

        input.skipFully(4 * 1);//skip LIST bytes length

        String hdrl = readFourcc(input, headerScratch);
        if (!"hdrl".equals(hdrl)) {
            throw ParserException.createForMalformedContainer("Parse header hdrl error=" + hdrl, null);
        }

        String avih = readFourcc(input, headerScratch);
        if (!"avih".equals(avih)) {
            throw ParserException.createForMalformedContainer("Parse header avih error=" + avih, null);
        }

        input.skipFully(4 * 1);

        // The 56-byte avih body is read field by field: microSecPerFrame, 12 skipped bytes,
        // TotalFrames, InitialFrames (skipped), Streams, SuggestedBufferSize, width and height
        // (logged only), and 16 reserved bytes. This leaves the input at the first stream list.
        microSecPerFrame = readInt(input, headerScratch);//microseconds per frame
        log("pass microSecPerFrame=" + microSecPerFrame);

        input.skipFully(4 * 3);//skip MaxBytesPerSec + PaddingGranularity + Flags
        frameCount = readInt(input, headerScratch);
        log("pass totalFrames=" + frameCount);//TotalFrames

        input.skipFully(4 * 1);
        streamCount = readInt(input, headerScratch);//Streams
        log("pass numOfStream=" + streamCount);//NumStreams

        int suggestedBufferSize = readInt(input, headerScratch);
        log("pass suggestedBufferSize=" + suggestedBufferSize);//SuggestedBufferSize

        log("pass width=" + readInt(input, headerScratch) + "--height=" + readInt(input, headerScratch));//width +height

        input.skipFully(4 * 4);//reserve four 4 bytes
        state = HEADER_PART;
        return true;
    }

    //----------- build index -----
    private boolean loadIndexWithFFmpeg(Uri uri) throws IOException {
        try {
            long l = System.currentTimeMillis();
            // With a host, its context and playback values are passed to openPathAt; without one,
            // the file is opened by path only.
            ffmpegInvoke = new FFmpegExtractorInvoke(host != null ? host.getContext() : null);
            if (host != null) {
                ffmpegInvoke.openPathAt(uri.getPath(), host.getWidth(), host.getPosition(), host.getState2(), host.getDuration3());
            } else {
                ffmpegInvoke.openPath(uri.getPath());
            }
            // loadFullIndex supplies parallel offset, time, flag and size arrays, plus two timing
            // values that are joined into indexCostInfo.
            IndexMetadata metadata = ffmpegInvoke.loadFullIndex();

            if (output != null) {
                output.seekMap(this);
            }
            indexCostInfo = metadata.initExtractorCostTime + "_" + metadata.loadIndexCostTime;
            long[] offsetArray = metadata.offsetArray;
            frameCount = offsetArray.length;
            // The FFmpeg arrays replace the table's offsets, times and flags; sizes are not
            // copied.
            index.offsets = offsetArray;
            index.timesUs = metadata.timeArray;
            index.flags = metadata.flagArray;
            Log.e(TAG, "pass openDML index, time=" + (System.currentTimeMillis() - l));
            indexLoaded = true;
            state = LOADED_COMPLETED;
            // For each of the first three frames, the gap to the next frame is offset[i+1] -
            // offset[i] - size[i], and gaps of at most 9 bytes are counted. Example: offsets 100,
            // 208, 316, 424 with sizes of 100 give gaps of 8, 8, 8, so cnt is 3. Reading entries 0
            // to 3 needs at least four frames; a shorter array throws inside the try.
            if (extraReader != null) {
                // count the first frames whose gap to the next frame is at most 9 bytes
                long mTime = offsetArray[1] - offsetArray[0];
                int mSize = metadata.sizeArray[0];
                long mOffset1 = mTime - mSize;
                long mOffset2 = offsetArray[2] - offsetArray[1] - metadata.sizeArray[1];
                long mOffset3 = offsetArray[3] - offsetArray[2] - metadata.sizeArray[2];
                int cnt = 0;
                if (mOffset1 <= 9L) {
                    cnt++;
                }
                if (mOffset2 <= 9L) {
                    cnt++;
                }
                if (mOffset3 <= 9L) {
                    cnt++;
                }
                if (!isIndex20) {
                    extraReader.setEnabled(true);
                } else {
                    // For index 2.0 files, the FrameReader is turned off when two or more gaps are
                    // small, and the choice is stored in the table for the cache path. For other
                    // files it is turned on.
                    boolean disable = cnt >= 2;
                    extraReader.setEnabled(!disable);
                    index.readerEnabled = !disable;
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure resets loadState and is rethrown as an IOException. When called from
            // loadIndexByMode, that exception propagates out of read().
            loadState = 0;
            Log.e(TAG, "loadIndex error=" + e.toString());
            throw new IOException("loadIndex error=" + e.toString());
        }
    }

    //------------- compat non index with AVI index file --------
    private boolean scanMovieChunks(ExtractorInput input) throws IOException {
        // Reads through the whole movi list to reach the idx1 chunk that follows it, then
        // registers the seek map.
        int moviLen = scanToMovi(input);
        parseIndexChunk(input, moviLen);
        finishLoading();
        return true;
    }

    private void parseIndexChunk(ExtractorInput input, int moviLen) throws IOException {
        // If the input ends before moviOffset + moviLen, the file is treated as truncated and idx1
        // is not read. A negative length, reported when the input size is unknown, also takes this
        // path.
        if (checkBroken(input.getLength(), moviOffset + moviLen, "movie")) return;
        // ExoPlayer's ExtractorInput cannot be repositioned in place, so local files skip the movi
        // list by reading too.
        input.skipFully(moviLen - 4);
        // The skip above works because moviLen counts the "movi" fourcc already read by
        // scanToMovi. Example: a list size of 1004 skips 1000 bytes, and the next fourcc must be
        // idx1.
        String indexLIST = readFourcc(input, indexScratch);
        if (!"idx1".equals(indexLIST)) {
            throw ParserException.createForMalformedContainer("Parse index indexLIST error=" + indexLIST + "--index20=" + isIndex20, null);
        }

        int indexLen = readInt(input, indexScratch);
        // Sizes whose top bit is set read as negative and are rejected before allocating. The next
        // check rejects an idx1 larger than the remaining input when the input length is known.
        if (indexLen < 0 || frameCount < 0) {
            throw ParserException.createForMalformedContainer("Parse index size error=" + indexLen + "--frameCount=" + frameCount, null);
        }
        long inputLength = input.getLength();
        if (inputLength >= 0 && input.getPosition() + indexLen > inputLength) {
            throw ParserException.createForMalformedContainer("Parse index size error=" + indexLen + "--length=" + inputLength, null);
        }
        // each idx1 entry takes 16 bytes, so there are never more frames than entries
        frameCount = Math.min(frameCount, indexLen / 16);
        // Example: an indexLen of 1600 holds 100 entries, so a header TotalFrames of 120 is cut to
        // 100 and the arrays below fit.
        ParsableByteArray data = new ParsableByteArray(indexLen);
        readFullyInto(input, data, indexLen);

        index.offsets = new long[frameCount];
        index.sizes = new long[frameCount];
        index.timesUs = new long[frameCount];
        index.flags = new int[frameCount];

        int bytesHasRead = 0;
        int readIndex = 0;
        long offset = moviOffset;
        boolean isFirst = true;
        // Each 16-byte entry holds a chunk id, flags, an offset and a size. A trailing partial
        // entry is ignored.
        while (indexLen - bytesHasRead >= 16) {
            data.skipBytes(2);
            // The stream digits are skipped, and the last two id bytes are read as a big-endian
            // short to compare with the packed "db" and "dc" codes. Entries for other chunk types,
            // and video entries past frameCount, skip their remaining 12 bytes.
            short indexChunkType = data.readShort();
            if ((indexChunkType == CHUNK_DB || indexChunkType == CHUNK_DC) && readIndex < frameCount) {
                // The flags field is little-endian, so its first byte holds the low flag bits. Bit
                // 0x10 marks a keyframe and becomes flag 1.
                int indexFlags = data.readUnsignedByte();
                data.skipBytes(3);
                int tempOffset = data.readLittleEndianInt();
                int indexSize = data.readLittleEndianInt();
                // The first video entry decides the base. If its offset equals moviOffset + 4,
                // offsets are used as file positions; otherwise moviOffset is added to every
                // entry.
                if (isFirst) {
                    isFirst = false;
                    // offsets relative to the movi list
                    if (tempOffset == moviOffset + 4) {
                        offset = 0;
                    }
                }
                index.sizes[readIndex] = indexSize;
                index.offsets[readIndex] = tempOffset + offset;
                // Times assume a constant frame rate. With a microSecPerFrame of 40000, entry 3
                // gets 120000 us.
                index.timesUs[readIndex] = microSecPerFrame * readIndex;
                index.flags[readIndex] = (indexFlags & 0x10) > 0 ? 1 : 0;
                readIndex++;
            } else {
                data.skipBytes(12);
            }
            bytesHasRead += 16;
        }
        // indexLoaded is what turns on isSeekable and the indexed path of getSeekPoints.
        indexLoaded = true;
        log("bytesHasRead=" + bytesHasRead + "--indexLen=" + indexLen);
    }
    //------------- end compat non index -----------

    /**
     * parse one stream list and its video or audio stream header
     *
     * @param input input
     */
    private void parseStreamHeader(ExtractorInput input) throws IOException {
        // A null result means parseStreamList met a non-LIST chunk and skipped it. Stream types
        // other than "vids" and "auds" get no track.
        FormatInfo formatInfo = parseStreamList(input);
        if (formatInfo == null) {
            return;
        }
        if ("vids".equalsIgnoreCase(formatInfo.getMimeType())) {
            parseVideoStream(input, formatInfo.getHeaderSize(), formatInfo.getListSize());
        } else if ("auds".equalsIgnoreCase(formatInfo.getMimeType())) {
            parseAudioStream(input, formatInfo.getHeaderSize(), formatInfo.getListSize());
        }
    }

    /**
     * Reads a single AVI chunk.
     */
    private int readChunk(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // At or past the input length, returns -1 for end of input.
        if (input.getPosition() >= input.getLength()) {
            return -1;
        }
        // A pending seek is applied before reading. An out-of-range seekIndex returns 1 without
        // reading. With a broken index, or with no offsets, the target is the first movi chunk.
        if (seekPending) {
            seekPending = false;
            if (seekIndex < 0 || seekIndex >= frameCount) {
                return 1;
            }
            long offset = (indexBroken || (index != null && index.offsets == null)) ? moviOffset + 4 : index.offsets[seekIndex];
            long skip = offset - input.getPosition();
            // A forward target less than 256 KiB away is reached by reading through the gap, e.g.
            // 100000 bytes ahead. Farther or backward targets set the position holder and return
            // 1, so ExoPlayer reopens the input there.
            if (skip >= 0 && skip < 262144) {
                input.skipFully((int) skip);
            } else {
                seekPosition.position = offset;
                return 1;
            }
        }

        // The chunk layout is chunk id (2 stream number digits and 2 type bytes) followed by size (4 bytes).
        readFullyInto(input, chunkHeaderScratch, 4);
        // The id is copied into headerScratch because the size read below reuses
        // chunkHeaderScratch. skipInvalidChunk and the empty-chunk check need the original four
        // bytes.
        System.arraycopy(chunkHeaderScratch.getData(), 0, headerScratch.getData(), 0, 4);

        chunkHeaderScratch.skipBytes(1);//skip the first stream number digit
        // streamNum is the raw byte of the second digit, e.g. 48 for '0', not its numeric value.
        int streamNum = chunkHeaderScratch.readUnsignedByte();// second stream number digit
        short chunkType = chunkHeaderScratch.readShort();
        int size = readInt(input, chunkHeaderScratch);

        // For an empty chunk only the header is consumed. An empty "dc" chunk still advances
        // timeUs by one frame, so later video frames keep their place in time.
        if (size <= 0) {
            if (headerScratch.getData()[2] == 'd' && headerScratch.getData()[3] == 'c') {
                timeUs += microSecPerFrame;
            }
            log("chunkType=" + chunkType + "--chunkSize=" + size);
            return 0;
        }

        if (chunkType != CHUNK_DB && chunkType != CHUNK_DC) {
            // Audio chunks pass through the FrameReader when the stream created one. Otherwise the
            // whole chunk becomes one sample with flag 1. When there is no audio track, the chunks
            // are skipped.
            if (chunkType == CHUNK_WB && streamNum < INDEX_VERSION_2) {
                if (audioReader != null) {
                    if (extraReader != null) {
                        extraReader.readFrame(input, size, audioReader, timeUs);
                    } else {
                        audioReader.consume(readSampleData(input, size), timeUs, 1);
                    }
                } else {
                    input.skipFully(size);
                }
            } else {
                // skipInvalidChunk consumes known non-sample chunks and returns 0. For anything
                // else it returns 2; the payload is then skipped, unless it reaches the end of the
                // input, which ends extraction.
                if (skipInvalidChunk(headerScratch.getData(), input, size) == 0) {
                    return 0;
                }
                if (input.getPosition() + size >= input.getLength()) {
                    return -1;
                }
                input.skipFully(size);
            }
        } else {
            // timeUs advances before the sample is written, so after a seek to T the first video
            // frame is stamped T plus one frame.
            timeUs += microSecPerFrame;
            int flag = 1;
            // Flags come from the index at seekIndex, which then advances. Without flags, or past
            // their end, every frame is sent as a keyframe (1).
            if (index.flags != null && seekIndex < index.flags.length) {
                flag = index.flags[seekIndex++];
            }
            videoSampleWriter.consume(readSampleData(input, size), timeUs, flag);
        }

        // RIFF follows an odd-sized chunk with one pad byte. It is skipped only when it reads as
        // zero, so a chunk id that starts right away is left intact.
        if (size % 2 == 1) {
            peekInto(input, scratch4, 1);
            if (scratch4.getData()[0] == 0) {
                // Skip padding bytes.
                input.skipFully(1);
            }
        }

        return 0;
    }

    private FormatInfo parseStreamList(ExtractorInput input) throws IOException {
        FormatInfo formatInfo = new FormatInfo();
        // Reads the list id and size. The input ends just after the strh fccType, where
        // parseVideoStream and parseAudioStream continue.
        String fccType = readFourcc(input, streamScratch);
        int streamListLen = readInt(input, streamScratch);

        // A non-LIST chunk is skipped whole and yields no stream.
        if (!"LIST".equals(fccType)) {
            input.skipFully(streamListLen);
            return null;
        }
        String listType = readFourcc(input, streamScratch);
        if (!"strl".equals(listType)) {
            throw ParserException.createForMalformedContainer("Parse stream strl error=" + listType, null);
        }

        String cvid = readFourcc(input, streamScratch);
        if (!"strh".equals(cvid)) {
            throw ParserException.createForMalformedContainer("Parse stream strh error=" + cvid, null);
        }

        int streamHeaderLen = readInt(input, streamScratch);
        String mimeType = readFourcc(input, streamScratch);

        formatInfo.setListSize(streamListLen);
        formatInfo.setHeaderSize(streamHeaderLen);
        formatInfo.setMimeType(mimeType);

        return formatInfo;
    }

    private boolean parseStreams(ExtractorInput input) throws IOException {
        // Only the first two stream lists are parsed, however many streams the header declares.
        // Filler chunks after them are skipped before endTracks closes track creation.
        if (streamCount <= 0) {
            throw ParserException.createForMalformedContainer("No any available stream=" + streamCount, null);
        }
        parseStreamHeader(input);//1.parse stream1 with info
        if (streamCount >= 2) {
            parseStreamHeader(input);//2.parse stream2 with info
        }
        skipJunkChunks(input);
        output.endTracks();
        state = STREAM_PART;
        return true;
    }

    private void parseVideoStream(ExtractorInput input, int streamHeaderLen, int streamListLen) throws IOException {
        // Same strh walk as parseAudioStream: the handler fourcc (the codec id), 12 skipped bytes,
        // scale, rate, start (skipped), then length, 36 bytes in all.
        String cvid = readFourcc(input, streamScratch);
        log("pass cvid=" + cvid);

        input.skipFully(4 * 3);
        int scale = readInt(input, streamScratch);
        int rate = readInt(input, streamScratch);
        log("pass scale=" + scale + "--rate=" + rate);

        input.skipFully(4);
        int streamLen = readInt(input, streamScratch);
        log("pass streamLen=" + streamLen);

        input.skipFully(streamHeaderLen - 9 * 4);
        String videoStrf = readFourcc(input, streamScratch);//strf
        if (!"strf".equals(videoStrf)) {
            throw ParserException.createForMalformedContainer("Parse stream strf error=" + videoStrf, null);
        }

        // biSize holds the strf chunk length, and the int after it is only logged. With width,
        // height, planes and bit count, 16 bytes of strf are consumed, so biSize - 16 skips the
        // rest.
        int biSize = readInt(input, streamScratch);
        log("biSize=" + readInt(input, streamScratch));

        int biWidth = readInt(input, streamScratch);
        int biHeight = readInt(input, streamScratch);
        log("pass biWidth=" + biWidth + "--biHeight=" + biHeight);//bi width + height

        short biPlanes = readShort(input, streamScratch);
        short bitCount = readShort(input, streamScratch);
        log("pass biPlanes=" + biPlanes + "--bitCount=" + bitCount);

        input.skipFully(biSize - 16);
        // Peeks without consuming. An "indx" chunk right after strf marks an index 2.0 file, which
        // changes how loadIndex picks its source.
        String index2Header = peekFourcc(input, streamScratch);
        if ("indx".equalsIgnoreCase(index2Header)) {
            isIndex20 = true;
            log("is index2.0=" + index2Header);
        }

        // Same arithmetic as restSkipLen in parseAudioStream; it also skips any indx chunk found
        // above.
        int leftLen = streamListLen - biSize - streamHeaderLen - 5 * 4;
        input.skipFully(leftLen);//skip the rest of the stream list
        // Unsupported codecs throw here, after the stream list has been consumed.
        if (!VideoPayloadReader.isSupportedCodec(cvid)) {
            throw new PayloadReader.UnsupportedFormatException("don't support mimeType-->" + cvid);
        }

        String mimeType = VideoPayloadReader.fourccToMimeType(cvid);
        if (mimeType == null || mimeType.length() == 0) {
            throw new IllegalArgumentException("mimeType is null...");
        }
        log("mimeType=" + mimeType);

        // The frame rate falls back to 25 when scale or rate is not positive, or when the ratio
        // exceeds 60. Example: rate 30000 and scale 1001 give about 29.97, while rate 120 and
        // scale 1 give 25.
        float frameRate = 25;
        if (scale > 0 && rate > 0) {
            frameRate = (float) rate / scale;
        }

        if (frameRate > 60) {
            frameRate = 25;
        }
        List<byte[]> initializationData = null;

        // tscc streams carry bitCount as a little-endian short in their initialization data.
        if ("tscc".equalsIgnoreCase(cvid)) {
            initializationData = new ArrayList<>();
            byte[] bytes = new byte[2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putShort(0, bitCount);
            initializationData.add(bytes);
        }

        // Video goes on track id 0 with type 2, ExoPlayer's video track type.
        TrackOutput videoWriter = output.track(0, 2);
        Format format = new Format.Builder().setSampleMimeType(mimeType).setWidth(biWidth).setHeight(biHeight).setFrameRate(frameRate)
                .setInitializationData(initializationData).setPixelWidthHeightRatio(1f).setContainerMimeType("avi").build();
        videoWriter.format(format);

        videoSampleWriter = new VideoPayloadReader(videoWriter, cvid);
        // Duration is length frames times scale/rate seconds. Example: 1500 frames at scale 1 and
        // rate 25 give 60,000,000 us, and microSecPerFrame becomes 40000.
        durationUs = (long) (streamLen * (scale / (float) rate) * 1000000f);
        microSecPerFrame = (long) (scale / (float) rate * 1000000f);
    }

    //---------------------------   common part -----------------
    private void peekInto(ExtractorInput input, ParsableByteArray scratch, int length) throws IOException {
        // A null input or scratch leaves the scratch untouched. Otherwise the bytes are peeked
        // into the array and its read position is reset to 0.
        if (input == null || scratch == null) {
            return;
        }
        input.peekFully(scratch.getData(), 0, length);
        scratch.setPosition(0);
    }

    private String peekFourcc(ExtractorInput input, ParsableByteArray scratch) throws IOException {
        // Each peek advances the input's peek position, so consecutive peeks (as in sniff) see
        // consecutive bytes until a read or skip moves the input.
        peekInto(input, scratch, 4);
        return bytesToString(scratch.getData());
    }

    private ParsableByteArray readSampleData(ExtractorInput input, int readSize) throws IOException {
        // When too small, the buffer grows to the larger of 1.2 times its capacity and readSize.
        // Example: at capacity 65536, a 70000-byte chunk gives 78643 bytes and a 100000-byte chunk
        // gives 100000. The limit is set to readSize so readers see only this sample.
        if (readSize > sampleBuffer.capacity()) {
            int newCapacity = (int) (sampleBuffer.capacity() * 1.2);
            sampleBuffer.reset(new byte[Math.max(newCapacity, readSize)], 0);
        } else {
            sampleBuffer.setPosition(0);
        }
        sampleBuffer.setLimit(readSize);
        input.readFully(sampleBuffer.getData(), 0, readSize);
        return sampleBuffer;
    }

    private void readFullyInto(ExtractorInput input, ParsableByteArray scratch, int length) throws IOException {
        // Same null guard and reset as peekInto, but the bytes are consumed.
        if (input == null || scratch == null) {
            return;
        }
        input.readFully(scratch.getData(), 0, length);
        scratch.setPosition(0);
    }

    private short readShort(ExtractorInput input, ParsableByteArray scratch) throws IOException {
        readFullyInto(input, scratch, 2);
        // RIFF fields are little-endian.
        return scratch.readLittleEndianShort();
    }

    private int readInt(ExtractorInput input, ParsableByteArray scratch) throws IOException {
        readFullyInto(input, scratch, 4);
        return scratch.readLittleEndianInt();
    }

    private String readFourcc(ExtractorInput input, ParsableByteArray scratch) throws IOException {
        readFullyInto(input, scratch, 4);
        return bytesToString(scratch.getData());
    }

    private String bytesToString(byte[] bytes) {
        // Decodes the whole array as UTF-8, so callers pass 4-byte scratch arrays to get a fourcc.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }

    private boolean canLoadIndexAsync() {
        // True only with a host on track 0, a file that is not index 2.0, and an attached output.
        // It gates both the scan-only path in loadIndex and the background load in g().
        return host != null && host.getCurrentTrackIndex() == 0 && !isIndex20 && output != null;
    }

    /**
     * common load index operation
     *
     * @param rangeParam input length
     * @param position   end position of the movi list
     * @param tag        show broken reason
     */
    private boolean checkBroken(long rangeParam, long position, String tag) {
        // When the input is shorter than the end of the movi list, the output gets an Unseekable
        // map with the stream duration and loading stops. Later seeks leave seekIndex alone and
        // restart at the first movi chunk.
        if (rangeParam < position) {
            log("is broken " + tag);
            output.seekMap(new SeekMap.Unseekable(durationUs));
            indexBroken = true;
            state = LOADED_COMPLETED;
            return true;
        }
        return false;
    }

    private void finishLoading() {
        // Registers this instance as the seek map; isSeekable still depends on indexLoaded.
        if (output != null) {
            output.seekMap(this);
        }
        state = LOADED_COMPLETED;
    }

    private int skipInvalidChunk(byte[] buffer, ExtractorInput input, int size) throws IOException {
        int streamIndex;
        // Index and filler chunks are skipped together with their payload: "ixNN" with a stream
        // number below streamCount, JUNK, idx1 and indx.
        if (buffer[0] == 'i' && buffer[1] == 'x' && readChunkNumber(buffer, 2) < streamCount //ix00
                || buffer[0] == 'J' && buffer[1] == 'U' && buffer[2] == 'N' && buffer[3] == 'K'
                || buffer[0] == 'i' && buffer[1] == 'd' && buffer[2] == 'x' && buffer[3] == '1'
                || buffer[0] == 'i' && buffer[1] == 'n' && buffer[2] == 'd' && buffer[3] == 'x') {
            input.skipFully(size);
            return 0;
        }

        int headerSize;
        // For LIST, only the 4-byte list type is skipped, so its child chunks are read one by one.
        // "NNwc" skips 56 bytes and a RIFF id skips 28, not their declared sizes. Anything else
        // returns 2 and is left to the caller.
        if (buffer[0] == 'L' && buffer[1] == 'I' && buffer[2] == 'S' && buffer[3] == 'T') {
            //LISTs
            headerSize = 4;
        } else {
            streamIndex = readChunkNumber(buffer, 0);
            if (buffer[2] == 'i' && buffer[3] == 'x' && streamIndex < streamCount) {//00ix
                input.skipFully(size);
                return 0;
            } else if (buffer[2] == 'w' && buffer[3] == 'c' && streamIndex < streamCount) {
                headerSize = 7 * 8;
            } else if (buffer[0] == 'R' && buffer[1] == 'I' && buffer[2] == 'F' && buffer[3] == 'F') {
                headerSize = 7 * 4;
            } else {
                return 2;
            }
        }

        input.skipFully(headerSize);
        return 0;
    }

    /**
     * common operation
     *
     * @param input Extractor stream source
     * @return movi chunk length
     * @throws IOException          read data error
     * @throws InterruptedException InterruptedException
     */
    private int scanToMovi(ExtractorInput input) throws IOException {
        // Walks chunks from the current position, skipping each by its size, until it finds a LIST
        // of type "movi". The input is left just after that fourcc, and the list size is returned.
        String movieListType = "";
        int moviLen = 0;
        while (!"movi".equals(movieListType)) {
            String chunkId = readFourcc(input, indexScratch);
            log("movieLIST=" + chunkId);
            int chunkLen = readInt(input, indexScratch);
            if ("LIST".equals(chunkId)) {
                String tempTag = readFourcc(input, indexScratch);
                log("tempTag=" + tempTag);
                if ("movi".equals(tempTag)) {
                    // getPosition is already past the list type here, so subtracting 4 gives the
                    // position of the "movi" fourcc.
                    moviOffset = input.getPosition() - 4;
                    movieListType = tempTag;
                    moviLen = chunkLen;
                    continue;
                }
                // The list type of other lists has already been read, so 4 fewer bytes are
                // skipped. Example: a LIST of size 4000 with type INFO skips 3996 more bytes.
                chunkLen -= 4;
            }
            input.skipFully(chunkLen);
        }
        return moviLen;
    }

    //============  begin read Extractor =============
    // state of the background index loading
    public int c() {
        // Returns loadState, which g() and the FFmpeg loader set.
        return loadState;
    }

    private int findIndexPosition(long timeUs) {
        // stayInBounds keeps the result at 0 for times before the first entry, so getSeekPoints
        // can index the arrays directly.
        return Util.binarySearchFloor(index.timesUs, timeUs, true, true);
    }

    @Override
    public void seek(long seekPosition, long timeUs) {
        // Before the index stage completes, timeUs and seekIndex are left as they are. seekPending
        // is still set, and readChunk applies it once chunks are read.
        if (state == LOADED_COMPLETED) {
            this.timeUs = timeUs;
            if (!indexBroken) {
                // Prefers the keyframe at or before timeUs, then the first one after it, then
                // entry 0. Entry 0 is also used when no index arrays are loaded.
                int checkIndexSeek = findKeyframeBefore(timeUs);
                if (checkIndexSeek == -1) {
                    checkIndexSeek = findKeyframeAfter(timeUs);
                }
                seekIndex = checkIndexSeek == -1 ? 0 : checkIndexSeek;//no keyframe found
            }
        }
        seekPending = true;
        if (extraReader != null) {
            // The FrameReader receives the target time too.
            extraReader.seek(timeUs);
        }
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        while (true) {
            // Loops so that consecutive setup stages run in one call. The return values 0, 1 and
            // -1 mean continue, seek and end of input, as in ExoPlayer.
            if (state > LOADED_COMPLETED) {
                return 0;
            }
            switch (state) {
                case BEFORE_LOADING:
                    if (!parseHeader(input)) {
                        return -1;
                    }
                    continue;
                case HEADER_PART:
                    if (!parseStreams(input)) {
                        return -1;
                    }
                    continue;
                case STREAM_PART:
                    // After index loading the input has usually been read past the movi list.
                    // Returning a seek (1) sends ExoPlayer back to the first movi chunk, or to the
                    // current position when no scan set moviOffset.
                    if (loadIndex(input)) {
                        // RESULT_SEEK: go back to the first chunk of the movi list the index scan passed
                        // (ExoPlayer keeps the load's start position in the holder otherwise).
                        seekPosition.position = moviOffset > 0 ? moviOffset + 4 : input.getPosition();
                        return 1;
                    }
                    continue;
                case LOADED_COMPLETED:
                    return readChunk(input, seekPosition);
                default:
                    throw new IllegalStateException("no such state to read in AviExtractor...");
            }
        }
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Without a loaded index, every time maps to offset 0. With one, the floor entry is
        // returned, paired with the next entry when the floor time is before timeUs and is not the
        // last entry. Example: times 0, 40000, 80000 and a timeUs of 50000 give points at 40000
        // and 80000.
        int framePosition = frameCount;
        SeekPoint sp;
        if (indexLoaded && index != null && index.timesUs != null && index.offsets != null) {
            int position = findIndexPosition(timeUs);
            sp = new SeekPoint(index.timesUs[position], index.offsets[position]);
            if (sp.timeUs < timeUs && position != --framePosition) {
                SeekPoint next = new SeekPoint(index.timesUs[position + 1], index.offsets[position + 1]);
                return new SeekMap.SeekPoints(sp, next);
            }
            return new SeekMap.SeekPoints(sp);
        }
        sp = new SeekPoint(0, 0);
        return new SeekMap.SeekPoints(sp);
    }

    // loads the index with FFmpeg in the background
    public void g() {
        // Starts at most one background FFmpeg load, only when no index is loaded and
        // canLoadIndexAsync holds.
        if (loadThread == null && !indexLoaded && canLoadIndexAsync()) {
            loadState = 2;
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    // Records the worker thread so release() can interrupt it.
                    loadThread = Thread.currentThread();
                    try {
                        long l = SystemClock.elapsedRealtime();
                        // Uses sourceUri, which parseHeader records; before the header is parsed
                        // it is null, so the load fails and loadState becomes 0. On success,
                        // loadIndexWithFFmpeg fills the table, sets indexLoaded and registers the
                        // seek map from this thread.
                        loadIndexWithFFmpeg(sourceUri);
                        l = SystemClock.elapsedRealtime() - l;
                        // ExoPlayer's ExtractorOutput has no message channel for the index load time: logged
                        log("index load time=" + l);
                    } catch (IOException e) {
                        loadState = 0;
                        Log.e(TAG, "load index error=" + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public boolean isSeekable() {
        // True only after a loader sets indexLoaded. The scan-only path and a broken index leave
        // it false.
        return indexLoaded;
    }

    /**
     * Produces two lowercase hex digits per byte, e.g. bytes 0x0A and 0xFF give "0aff". It is used
     * only for logging.
     */
    private String bytesToHex(byte[] b) {
        if ((b == null) || (b.length < 1))
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        StringBuilder hs = new StringBuilder();
        for (byte aB : b) {
            int stmp = aB & 0xFF;
            if (stmp < 16) {
                hs.append("0");
            }
            hs.append(Integer.toHexString(stmp));
        }
        return hs.toString().toLowerCase();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // The three peeks read bytes 0-3, 4-7 and 8-11: "RIFF", the RIFF size, and a form type
        // that must contain "AVI".
        String s = peekFourcc(input, scratch4);
        if (!"RIFF".equals(s)) {
            Log.e(TAG, "parse RIFF error=" + s);
            return false;
        }

        peekInto(input, scratch4, 4);
        // The size excludes the 8-byte RIFF header, so a field of 1000 means a 1008-byte file. The
        // value is only logged.
        long fileSize = scratch4.readLittleEndianInt() + 8;//RIFF fileSize contains RIFF(4) + fileSize(4)
        log("pass fileSize=" + fileSize);

        s = peekFourcc(input, scratch4);
        if (!s.contains("AVI")) {
            Log.e(TAG, "parse signature error=" + s);
            return false;
        }

        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public void init(ExtractorOutput output) {
        // The output must be set before read(), because track creation, endTracks and the seek map
        // all go through it.
        this.output = output;
    }

    @Override
    public void release() {
        // Releases the FFmpeg extractor if one was opened and interrupts the background loader
        // thread. Errors are logged, not thrown.
        indexCostInfo = null;
        try {
            if (ffmpegInvoke != null) {
                ffmpegInvoke.releaseExtractor();
            }
            if (loadThread != null && !loadThread.isInterrupted()) {
                loadThread.interrupt();
            }
        } catch (Exception e) {
            Log.e(TAG, "releaseExtractor err=" + e.toString());
        }
    }

    private void skipJunkChunks(ExtractorInput input) throws IOException {
        while (true) {
            // Skips any run of JUNK, vprp, strd, strn and ISFT chunks after the stream lists,
            // matched without regard to case.
            String s = peekFourcc(input, streamScratch);
            if (s.equalsIgnoreCase("JUNK") || s.equalsIgnoreCase("vprp") || s.equalsIgnoreCase("strd")
                    || s.equalsIgnoreCase("strn") || s.equalsIgnoreCase("ISFT")) {
                log("skip-->" + s);
                input.skipFully(4);
                int length = readInt(input, streamScratch);
                // RIFF pads odd chunk sizes to even, so a length of 7 skips 8 bytes.
                if (length % 2 == 1) {
                    length += 1;
                }
                input.skipFully(length);
            } else {
                break;
            }
        }
    }

}
