/*
 * Reads an EBML (Matroska) stream one element at a time and reports each element to a ParserOutput
 * through master start and end, unsigned int, string, binary and float callbacks. read() runs a
 * three-step state machine (ID, size, content) on a VarintReader. It keeps a stack of open master
 * elements, and reaching a master's end position triggers endMaster. Two master IDs are not parsed
 * inline: their bytes are peeked into pendingBuffer and skipped, and loadCachedIndex then either
 * sets a one-entry index from an ObjectCache JSON entry or calls loadIndex. loadIndex asks
 * mediaInfo for an index, or replays the buffered bytes through seekAndReadElements. start() runs
 * loadIndex on a TaskExecutor thread, and wakeUp or release can end that thread's wait on lock
 * early.
 */
package ebml;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import app.memory.cache.ObjectCache;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import media.player2.MediaPlayer2;

import player.codec.FfmpegAvailability;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import util.FormatHelper;
import com.google.android.exoplayer2.util.Util;

import task.Task;
import task.TaskExecutor;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatroskaReader implements Extractor {
    /**
     * A float element is decoded only when its declared size is one of these two values; any other
     * size reaches no callback.
     */
    private static final int VALID_FLOAT32_ELEMENT_SIZE_BYTES = 4;
    private static final int VALID_FLOAT64_ELEMENT_SIZE_BYTES = 8;
    /**
     * Longest ID varint accepted; the resync scanners also use four times twenty, an 80-byte
     * window.
     */
    private static final int ID_EBML_MAX_ID_LENGTH = 4;
    /**
     * Values of parseState: read() advances through them, and it returns to READ_ID after each
     * element it handles.
     */
    private static final int ELEMENT_STATE_READ_ID = 0;
    private static final int ELEMENT_STATE_READ_CONTENT_SIZE = 1;
    private static final int ELEMENT_STATE_READ_CONTENT = 2;
    /**
     * Eight bytes is the widest unsigned value that fits a long, so callers pass sizes of at most
     * 8 to the readUnsigned methods.
     */
    private static final int SCRATCH_SIZE = 8;

    /**
     * Shared by readUnsignedBytes and readUnsignedBytesFromBuffer, each of which overwrites it
     * from index 0.
     */
    public final byte[] scratch;
    /**
     * Open master elements, innermost on top; each holds the absolute end position that read()
     * compares with the input position.
     */
    public final ArrayDeque<ElementInfo> elementStack;
    public final VarintReader varintReader;
    /**
     * loadIndex waits on this monitor, and wakeUp and release notify it.
     */
    public final Object lock = new Object();
    /**
     * Set once a deferred master has been buffered; loadIndex replays pendingBuffer only when this
     * is true.
     */
    public boolean masterPending = false;
    /**
     * Recorded by the start() task so that release() can interrupt it.
     */
    public Thread parseThread;
    /**
     * Returned by getState(); start() sets it to 2 and a failed replay in loadIndex sets it to 0.
     */
    public int state = 0;
    public ParserOutput output;
    public MediaPlayer2 mediaInfo;
    /**
     * Holds the content of the deferred master; while it is non-null, end of input gives no
     * synthetic endMaster.
     */
    public ParsableByteArray pendingBuffer;
    public Uri dataUri;
    /**
     * pendingId, blockLength and blockPosition describe the deferred master for
     * seekAndReadElements: its ID, buffered byte count and content start.
     */
    public int pendingId;
    public long blockLength;
    public long blockPosition;
    /**
     * Kept in fields so that a call entering in a later state can continue with the element ID and
     * size read before.
     */
    public int parseState;
    public int elementId;
    public long elementSize;
    /**
     * Makes the synthetic end-of-input endMaster fire at most once.
     */
    public boolean endOfStream;

    public MatroskaReader() {
        scratch = new byte[SCRATCH_SIZE];
        elementStack = new ArrayDeque<>();
        varintReader = new VarintReader();
    }

    /**
     * Must precede read(), which asserts that output is non-null; getUri also depends on
     * mediaInfo.
     */
    @Override
    public void init(ParserOutput output, MediaPlayer2 mediaInfo) {
        this.output = output;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public boolean read(ExtractorInput extractorInput) throws IOException {
        // Resolved once; if getUri gives null, the next call tries again.
        if(dataUri == null){
            dataUri = getUri();
        }
        Assertions.checkNotNull(output);
        while (true) {
            // Checked before any read, so masters that end at the same position are closed one per
            // call, innermost first.
            if (!elementStack.isEmpty() && extractorInput.getPosition() >= ElementInfo.getEndPosition(elementStack.peek())) {
                output.endMaster(ElementInfo.getId(elementStack.pop()));
                return true;
            }
            int elementType;
            if (parseState == ELEMENT_STATE_READ_ID) {
                long elementId = varintReader.readVarint(extractorInput, true, false, ID_EBML_MAX_ID_LENGTH);
                // As handled here, readVarint signals an invalid ID with -2 and end of input with
                // -1; resync scans forward for an ID that output accepts.
                if (elementId == -2) {
                    // Try to resync
                    elementId = scanForElementId(extractorInput);
                }
                // End of input
                if (elementId == -1){
                    // Clears the open masters and reports endMaster with 475249515, the same ID as
                    // one of the deferred masters, so the output sees an end even without a
                    // Cues-style block.
                    if(pendingBuffer == null && !endOfStream){
                        endOfStream = true;
                        elementStack.clear();
                        output.endMaster(475249515);
                        return true;
                    }else {
                        return false;
                    }
                }
                this.elementId = (int) elementId;
                elementType = output.getElementType(this.elementId);
                // Type 0 elements get their size read and their bytes skipped only when the size
                // is positive, fits in an int and lies within the remaining length (or the length
                // is unknown); parseState stays READ_ID.
                if (elementType == 0) {
                    elementSize = varintReader.readVarint(extractorInput, false, true, 8);
                    if (elementSize > 0 && elementSize <= Integer.MAX_VALUE
                            && (extractorInput.getLength() == -1
                            || elementSize <= extractorInput.getLength() - extractorInput.getPosition())) {
                        extractorInput.skipFully((int) elementSize);
                    }
                    return true;
                } else {
                    parseState = ELEMENT_STATE_READ_CONTENT_SIZE;
                }
            } else {
                // On entry in a later state the type is not looked up again, so the switch takes
                // case 0 and the loop returns to reading an ID.
                elementType = 0;
            }

            if (parseState == ELEMENT_STATE_READ_CONTENT_SIZE) {
                // Size varint of up to 8 bytes with the length marker removed.
                elementSize = varintReader.readVarint(extractorInput, false, true, 8);
                parseState = ELEMENT_STATE_READ_CONTENT;
            }
            long contentPosition;
            switch (elementType) {
                case 0:
                    break;
                case 1: // master element
                    contentPosition = extractorInput.getPosition();
                    // Despite its name this is the absolute end of the content; content starting
                    // at 100 with size 50 gives 150.
                    long elementContentSize = (elementSize + contentPosition);
                    // 374648427 is the Tracks element ID
                    if(elementId == 374648427){
                        // If parseTrackInfo supplies the tracks, the Tracks content is skipped;
                        // processing still falls through to the push and startMaster below, with
                        // the end computed before the skip.
                        if(parseTrackInfo()){
                            extractorInput.skipFully((int) elementSize);
                        }
                    }
                    // These two IDs are buffered whole instead of being parsed child by child.
                    if(elementId == 475249515 ||
                            elementId == 1807438620){

                        pendingId = elementId;
                        masterPending = true;
                        blockLength = elementSize;
                        blockPosition = contentPosition;

                        // If the declared size is positive and fully available, the master ends at
                        // its declared end; otherwise it is taken to run to the end of input. With
                        // length 1000, position 400 and size 700, only 600 bytes remain, so
                        // blockLength becomes 600 and the end becomes 1000.
                        if(blockLength > 0 && extractorInput.getLength() - extractorInput.getPosition() >= blockLength){
                            elementStack.push(new ElementInfo(elementId, elementContentSize));
                        } else {
                            elementStack.push(new ElementInfo(elementId, extractorInput.getLength()));
                            blockLength = extractorInput.getLength() - extractorInput.getPosition();
                        }

                        // Keeps the int casts and the buffer allocation valid; an unknown length
                        // (-1) makes blockLength negative and is rejected here.
                        if (blockLength < 0 || blockLength > Integer.MAX_VALUE) {
                            throw ParserException.createForMalformedContainer("Invalid element size " + elementSize, null);
                        }
                        pendingBuffer = new ParsableByteArray((int) blockLength);
                        // peeked, not read: the block is skipped once just below
                        extractorInput.peekFully(pendingBuffer.getData(), 0, (int) blockLength, true);
                        // Runs on the reading thread while pendingBuffer is filled and before the
                        // skip, so a replay inside it reads the buffered bytes.
                        loadCachedIndex();
                        extractorInput.skipFully((int) blockLength);
                    } else {
                        // Any other master is announced with its content position and size, and
                        // its children are read in later calls.
                        elementStack.push(new ElementInfo(elementId, elementContentSize));
                        output.startMaster(elementId, contentPosition, elementSize);
                    }
                    parseState = ELEMENT_STATE_READ_ID;
                    return true;
                case 2: // unsigned int element
                    // Larger sizes cannot fit scratch or a long, so such elements reach no
                    // callback.
                    if(elementSize <= 8) {
                        output.uintElement(elementId, readUnsignedBytes(extractorInput, (int) elementSize));
                    }
                    parseState = ELEMENT_STATE_READ_ID;
                    return true;
                case 3: // string element
                    // Same bounds as the type 0 skip, except that a size of 0 is allowed and
                    // yields an empty string.
                    if(elementSize >= 0 && elementSize <= Integer.MAX_VALUE
                            && (extractorInput.getLength() == -1
                            || elementSize <= extractorInput.getLength() - extractorInput.getPosition())) {
                        output.stringElement(elementId, readString(extractorInput, (int) elementSize));
                    }
                    parseState = ELEMENT_STATE_READ_ID;
                    return true;
                case 4: // binary element
                    // The output receives the input itself and the size, and is left to consume
                    // the element's bytes.
                    output.binaryElement(elementId, (int) elementSize, extractorInput);
                    parseState = ELEMENT_STATE_READ_ID;
                    return true;
                case 5: // float element
                    if(elementSize == VALID_FLOAT32_ELEMENT_SIZE_BYTES || elementSize == VALID_FLOAT64_ELEMENT_SIZE_BYTES) {
                        output.floatElement(elementId, readDouble(extractorInput, (int) elementSize));
                    }
                    parseState = ELEMENT_STATE_READ_ID;
                    return true;
                case 6: // skipped element
                    // Skipped only when the size is positive and within the remaining length; the
                    // break keeps the loop going without returning.
                    if (elementSize > 0 && extractorInput.getLength() - extractorInput.getPosition() >= elementSize) {
                        extractorInput.skipFully((int) elementSize);
                    }
                    break;
                default:
                    throw ParserException.createForMalformedContainer("Invalid element type " + elementType, null);
            }
            // Reached only from cases 0 and 6, so those elements do not end the call.
            parseState = ELEMENT_STATE_READ_ID;
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void start() {
        state = 2;
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                parseThread = Thread.currentThread();
                long startTime = SystemClock.elapsedRealtime();
                loadIndex();
                long cost = (SystemClock.elapsedRealtime()-startTime);
                if(output != null){
                    try {
                        output.stringElement(11111, String.valueOf(cost));
                    } catch (ParserException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void wakeUp(){
        synchronized (lock){
            lock.notifyAll();
        }
    }

    /**
     * Looks up a JSON string cached under the hash of dataUri's path plus "index", and removes it
     * so it is used at most once. If timeUs is at most getCurrentTrackIndex()*1000, a one-entry
     * index is built from position, timeUs and durations and passed to setIndex with mode 2; for
     * example, 5000 gives a limit of 5,000,000, so a timeUs of 3,000,000 is used. A later time, a
     * missing entry or a JSON error calls loadIndex.
     */
    public final void loadCachedIndex(){
        if(mediaInfo == null || mediaInfo.getCurrentTrackIndex() == 0){
            return;
        }
        String indexFindJson = (String) ObjectCache.getInstance().getStrong(dataUri.getPath().hashCode()+"index");
        ObjectCache.getInstance().removeStrong(dataUri.getPath().hashCode()+"index");
        if(!TextUtils.isEmpty(indexFindJson)){
            try {
                JSONObject object = new JSONObject(indexFindJson);
                long commandTime = object.getLong("timeUs");
                long commandPosition = object.getLong("position");
                long commandDuration = object.getLong("durations");
                if(commandTime > mediaInfo.getCurrentTrackIndex()*1000){// ms to us
                    loadIndex();
                }else {
                    long[] commdandOffsets = new long[]{commandPosition};
                    long[] commdandTimeList = new long[]{commandTime};
                    long[] commdandDurationList = new long[]{commandDuration};
                    IndexMetadata indexMetadata = new IndexMetadata();
                    indexMetadata.offsetArray = commdandOffsets;
                    indexMetadata.timeArray = commdandTimeList;
                    indexMetadata.durationArray = commdandDurationList;
                    output.setIndex(indexMetadata, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadIndex();
            }
        }else {
            loadIndex();
        }
    }

    /**
     * Returns true only when mediaInfo is looping and ready, FFmpeg is available, dataUri is a
     * local file outside /android_asset/, and both track and format lists are non-null; it then
     * applies the formats and passes both lists to output. Any exception gives false, and an
     * FFmpegException message is recorded through setDataSource.
     */
    public boolean parseTrackInfo(){
        if(mediaInfo != null && mediaInfo.isLooping()){
            if(mediaInfo.isReady() && FfmpegAvailability.isFfmpegAvailable()
                    && dataUri != null && !TextUtils.isEmpty(dataUri.getPath()) && Util.isLocalFileUri(dataUri) && !dataUri.getPath().startsWith("/android_asset/")){
                try {
                    List<TrackMetadata> trackList = mediaInfo.getTracks();
                    List<FormatMetadata> formats = mediaInfo.getFormats();
                    if(trackList != null && formats != null){
                        FormatHelper.applyFormats(formats, mediaInfo);
                        output.setTrackInfo(trackList, formats);
                        return true;
                    }else {
                        return false;
                    }
                } catch (Exception e) {
                    if(e instanceof FFmpegExtractorInvoke.FFmpegException){
                        mediaInfo.setDataSource("parseTrackInfo:"+e.getMessage()+"_2;");
                    }
                    e.printStackTrace();
                }
            }
            return false;
        }else {
            return false;
        }
    }

    // The source's uri, as the host (the media source factory) holds it.
    public final Uri getUri() {
        // Any exception while parsing gives null, which read() retries on its next call.
        try {
            return mediaInfo != null && mediaInfo.getUrl() != null ? Uri.parse(mediaInfo.getUrl()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void reset() {
        parseState = ELEMENT_STATE_READ_ID;
        elementStack.clear();
        varintReader.clear();
    }

    @Override
    public void release() {
        wakeUp();
        if(parseThread != null && !parseThread.isInterrupted()){
            parseThread.interrupt();
        }
    }

    /**
     * Peeks a window of up to 80 bytes and finds its first non-zero byte. If that byte starts a
     * varint of at most 4 bytes and output.shouldParse accepts the parsed ID, it skips the zeros
     * and the ID and returns the ID. Otherwise it skips through that byte and tries again; for
     * bytes 00 00 1A with a 4-byte ID accepted, i is 2 and 6 bytes are skipped. An all-zero window
     * is skipped whole, and an empty remainder returns -1.
     */
    public final long scanForElementId(ExtractorInput input) throws IOException {
        long readPosition = input.getPosition();
        // The window is 80 bytes, or fewer when a known length leaves less; 30 remaining bytes
        // give 30. The buffer is sized once, and later windows are never larger.
        long maxBytesToSkip = (input.getLength() == C.LENGTH_UNSET || input.getLength() - readPosition > ID_EBML_MAX_ID_LENGTH * 20L ? ID_EBML_MAX_ID_LENGTH * 20L : (input.getLength() - readPosition));

        byte[] tempBuf = new byte[(int) maxBytesToSkip];

        while(true) {
            // Puts the peek position back at the read position, so each round peeks from where the
            // last skip left off.
            input.resetPeekPosition();
            readPosition = input.getPosition();

            long bytesRead;
            if (input.getLength() == C.LENGTH_UNSET || input.getLength() - readPosition > ID_EBML_MAX_ID_LENGTH * 20L) {
                bytesRead = ID_EBML_MAX_ID_LENGTH * 20L;
            }else{
                bytesRead = input.getLength() - readPosition;
            }

            if(bytesRead == 0){
                return -1;
            }

            int r = (int) bytesRead;
            // With an unknown length the window is filled by repeated peeks until it is full or
            // input ends; a partial window is scanned as it is.
            if (input.getLength() == C.LENGTH_UNSET) {
                int peeked;
                r = 0;
                while (r < bytesRead && (peeked = input.peek(tempBuf, r, (int) bytesRead - r)) != C.RESULT_END_OF_INPUT) {
                    r += peeked;
                }
                if (r == 0) {
                    return -1;
                }
            } else {
                input.peekFully(tempBuf, 0, r);
            }

            int i;
            boolean foundNonZero = false;
            for(i = 0; i < r; ++i) {
                if (0 != tempBuf[i]) {
                    foundNonZero = true;
                    break;
                }
            }

            if (foundNonZero) {
                int byteLength = VarintReader.getVarintLength(tempBuf[i]);
                if(byteLength != -1 && byteLength <= ID_EBML_MAX_ID_LENGTH) {
                    int id = (int) VarintReader.parseVarint(tempBuf, byteLength, false, i);
                    if(output.shouldParse(id)) {
                        input.skipFully(i + byteLength);
                        return id;
                    }
                }
                // Skipping one byte past the rejected byte guarantees that every round advances.
                ++i;
                // Skip the last checked bytes
                input.skipFully(i);
            } else {
                // Skip the last read bytes
                input.skipFully(r);
            }
        }
    }

    /**
     * Same scan as scanForElementId over a ParsableByteArray, copying from its backing array at
     * the current position instead of peeking; bytesLeft only shrinks, so the first-sized buffer
     * always fits.
     */
    public final long scanForElementIdInBuffer(ParsableByteArray inputBuffer) throws IOException {
        long maxBytesToSkip = (inputBuffer.bytesLeft() > ID_EBML_MAX_ID_LENGTH * 20L ? ID_EBML_MAX_ID_LENGTH * 20L : inputBuffer.bytesLeft());

        byte[] tempBuf = new byte[(int) maxBytesToSkip];

        while(true) {
            long bytesRead;

            if (inputBuffer.bytesLeft() > ID_EBML_MAX_ID_LENGTH * 20L) {
                bytesRead = (inputBuffer.bytesLeft() > ID_EBML_MAX_ID_LENGTH * 20L ? ID_EBML_MAX_ID_LENGTH * 20L : inputBuffer.bytesLeft());
            }else{
                bytesRead = inputBuffer.bytesLeft();
            }

            if(bytesRead == 0){
                return -1;
            }

            int r = (int) bytesRead;
            System.arraycopy(inputBuffer.getData(), inputBuffer.getPosition(), tempBuf, 0, r);

            int i;
            boolean foundNonZero = false;
            for(i = 0; i < r; ++i) {
                if (0 != tempBuf[i]) {
                    foundNonZero = true;
                    break;
                }
            }

            if (foundNonZero) {
                int byteLength = VarintReader.getVarintLength(tempBuf[i]);
                if(byteLength != -1 && byteLength <= ID_EBML_MAX_ID_LENGTH) {
                    int id = (int) VarintReader.parseVarint(tempBuf, byteLength, false, i);
                    if(output.shouldParse(id)) {
                        inputBuffer.skipBytes(i + byteLength);
                        return id;
                    }
                }
                ++i;
                // Skip the last checked bytes
                inputBuffer.skipBytes(i);
            } else {
                // Skip the last read bytes
                inputBuffer.skipBytes(r);
            }
        }
    }

    /**
     * Skips FFmpeg when any track has mime type video/av01. When the looping, FFmpeg and
     * local-file conditions hold, it asks mediaInfo.requestFrame for an index and passes a
     * complete one to setIndex with mode 1. In every other case, including a failed or incomplete
     * index, it replays the buffered block if one is pending.
     */
    public final void loadIndex(){
        SparseArray<MkvExtractor.Track> trackMap = output.getTracks();
        IndexMetadata indexMetadata = null;
        boolean hasAV1Stream = false;
        if(trackMap != null){
            for(int i = 0; i < trackMap.size(); ++i) {
                if(trackMap.valueAt(i).mimeType != null && "video/av01".equals(trackMap.valueAt(i).mimeType)){
                    hasAV1Stream = true;
                    break;
                }
            }
        }

        if(mediaInfo != null && mediaInfo.isLooping() && FfmpegAvailability.isFfmpegAvailable()
                && dataUri != null && !TextUtils.isEmpty(dataUri.getPath())
                && Util.isLocalFileUri(dataUri) && !dataUri.getPath().startsWith("/android_asset/")
                && !hasAV1Stream){
            try {
                synchronized (lock){
                    try {
                        // Waits up to 5 seconds, or until wakeUp or release notifies, but only
                        // while getVolume() returns 1.
                        if(mediaInfo != null && mediaInfo.getVolume() == 1){
                            lock.wait(5_000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A single track without a positive width and height is requested with mode 1; any
                // other track set uses mode 2.
                if(trackMap != null && trackMap.size() == 1 && trackMap.valueAt(0) != null &&
                    (trackMap.valueAt(0).width <= 0 || trackMap.valueAt(0).height <= 0)){
                    indexMetadata = (IndexMetadata) mediaInfo.requestFrame(0, 1, true);// only audio
                }else {
                    indexMetadata = (IndexMetadata) mediaInfo.requestFrame(0, 2, true);
                }
            } catch (Exception e) {
                if(e instanceof FFmpegExtractorInvoke.FFmpegException){
                    mediaInfo.setDataSource("parseIndex:"+e.getMessage()+"_2;");
                }
                e.printStackTrace();
            }
            // Usable only when both time and offset arrays are present; otherwise a marker is
            // recorded and the buffered block is parsed instead.
            if(indexMetadata == null || indexMetadata.timeArray == null || indexMetadata.offsetArray == null){
                if(mediaInfo != null){
                    mediaInfo.setDataSource("parseIndex:-11_2;");
                }
                try {
                    if(masterPending){
                        seekAndReadElements(blockPosition);
                        output.endMaster(pendingId);
                    }
                } catch (Exception e) {
                    // A failed replay leaves state at 0 for getState callers.
                    state = 0;
                    e.printStackTrace();
                }
            }else {
                // Mode 1 here versus mode 2 in loadCachedIndex tells the output where the index
                // came from; the two cost times are also passed to mediaInfo.
                output.setIndex(indexMetadata, 1);
                if(mediaInfo != null){
                    mediaInfo.setUserAgent(indexMetadata.initExtractorCostTime+"_"+indexMetadata.loadIndexCostTime);
                    mediaInfo.setViewport(3,2);
                }
            }
        }else {
            try {
                // Without the FFmpeg path, the deferred block is always parsed from pendingBuffer,
                // and its end is reported after the replay.
                if(masterPending){
                    seekAndReadElements(blockPosition);
                    output.endMaster(pendingId);
                }
            } catch (Exception e) {
                state = 0;
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays pendingBuffer as the content of the deferred master, announced with blockPosition
     * and blockLength. A fresh VarintReader is used so the member reader's state is untouched.
     * Master contents are not skipped, so children are read inline; only masters 187 and 183 are
     * announced, with position 0, and none are ended here. Unsigned ints are delivered, other
     * kinds are skipped, and the loop stops when the buffer yields -1.
     */
    public final void seekAndReadElements(long contentPosition) throws IOException {
        if(mediaInfo != null){
            mediaInfo.setViewport(2,2);
        }
        output.startMaster(pendingId, contentPosition, blockLength);

        VarintReader varintReader = new VarintReader();

        while (true) {
            long elementId = varintReader.readVarintFromBuffer(pendingBuffer, true, false, ID_EBML_MAX_ID_LENGTH);
            if (elementId == -2) {
                // Try to resync
                elementId = scanForElementIdInBuffer(pendingBuffer);
            }
            if (elementId == -1){
                break; // Buffer end
            }
            int elementType = output.getElementType((int)elementId);
            // Unlike read(), which returns here, this loop continues with the next ID.
            if (elementType == 0) {
                long unknownSize = varintReader.readVarintFromBuffer(pendingBuffer, false, true, 8);
                if (unknownSize > 0 && pendingBuffer.bytesLeft() >= unknownSize) {
                    pendingBuffer.skipBytes((int) unknownSize);
                }
                continue;
            }

            long elementSize = varintReader.readVarintFromBuffer(pendingBuffer, false, true, 8);
            switch (elementType) {
            case 0:
                break;
            case 1: // master element
                // 187 and 183 are the cue point element IDs
                if(elementId == 187 || elementId == 183) {
                    output.startMaster((int) elementId, 0, elementSize);
                }
                break;
            case 2: // unsigned int element
                if(elementSize <= 8) {
                    output.uintElement((int) elementId, readUnsignedBytesFromBuffer(pendingBuffer, (int) elementSize));
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                if(elementSize > 0 && pendingBuffer.bytesLeft() >= elementSize) {
                    pendingBuffer.skipBytes((int) elementSize);
                }
                break;

            default:
                throw ParserException.createForMalformedContainer("Invalid element type " + elementType, null);
            }
        }
    }

    public final double readDouble(ExtractorInput input, int size) throws IOException {
        // Big-endian bits read as a float for size 4, otherwise as a double; bytes 3F 80 00 00
        // give 1.0.
        long valueLong = readUnsignedBytes(input, size);
        return size == 4 ? Float.intBitsToFloat((int) valueLong) : Double.longBitsToDouble(valueLong);
    }

    public final String readString(ExtractorInput input, int size) throws IOException {
        // Trailing NUL bytes are dropped before decoding with the platform charset; "abc\0\0"
        // gives "abc". A size of 0 returns before any read.
        if (size == 0) {
            return "";
        }
        byte[] stringBytes = new byte[size];
        input.readFully(stringBytes, 0, size, true);
        while (size > 0 && stringBytes[size - 1] == '\0') {
            size--;
        }
        return new String(stringBytes, 0, size);
    }

    public final long readUnsignedBytes(ExtractorInput input, int size) throws IOException {
        // Accumulates big-endian bytes; 01 00 gives 256, and size 0 gives 0 without consuming
        // input.
        input.readFully(scratch, 0, size, true);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    public final long readUnsignedBytesFromBuffer(ParsableByteArray extractorInput, int size) throws IOException {
        // Buffer counterpart of readUnsignedBytes, with the same big-endian accumulation, which
        // advances the buffer by size.
        extractorInput.readBytes(scratch, 0, size);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    /**
     * An open master's ID and the absolute position where read() closes it.
     */
    public static final class ElementInfo {

        public final int id;
        public final long endPosition;

        public ElementInfo(int id, long endPosition) {
            this.id = id;
            this.endPosition = endPosition;
        }

        public static long getEndPosition(ElementInfo info) {
            return info.endPosition;
        }

        public static int getId(ElementInfo info) {
            return info.id;
        }

    }
}
