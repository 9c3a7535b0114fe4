package media.avi;

import com.google.android.exoplayer2.extractor.avi.PayloadReader;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;

import com.google.common.primitives.Ints;
import com.google.android.exoplayer2.util.ParsableByteArray;

public class FrameReader {

    /**
     * Size of the format header read by {@link #readHeader}.
     */
    private static final int headerSize = 10;
    /**
     * Frame header parsed from the last sync word.
     */
    public final MpegAudioUtil.Header headerInfo;
    /**
     * Buffer for holding header bitstream data.
     */
    public final ParsableByteArray headerBuffer;
    /**
     * While enabled, readSamples passes each chunk through whole without looking for frame
     * boundaries.
     */
    public boolean enabled = true;
    public boolean synced = false;
    /**
     * Size of a single frame in bytes.
     */
    public int frameSize;
    /**
     * Number of frame headers checked by {@link #readFrame}.
     */
    public int frameCount;
    /**
     * Set on creation and after seek, so readSyncedFrames searches for a header before reading.
     */
    public boolean needSync;
    /**
     * Zero means no header has been seen, which lets searchSync accept any header whose frame size
     * equals the expected size.
     */
    public int lastHeaderValue;
    /**
     * Bytes of a frame that overran the previous chunk and must be skipped at the start of the
     * next one.
     */
    public int pendingSkip;
    public int consecutiveFrames;
    public ParsableByteArray sampleBuffer;
    /**
     * The time in microseconds of the next frame.
     */
    public long timeUs;

    public FrameReader() {
        this.headerBuffer = new ParsableByteArray(headerSize);
        this.headerInfo = new MpegAudioUtil.Header();
        needSync = true;
    }

    public static boolean isSyncFlag(int flags) {
        // Only the value 0x55 counts as a sync flag.
        return flags == 0x55;
    }

    public void seek(long timeUs) {
        resetBuffer();
        needSync = true;
        pendingSkip = 0;
        this.timeUs = timeUs;
    }

    /**
     * Reads a 10-byte little-endian block: a size short, a short and an int that are skipped, then
     * the frame size short; 4 more input bytes are skipped afterwards.
     */
    public void readHeader(ExtractorInput serviceStore) throws IOException {
        serviceStore.readFully(headerBuffer.getData(), 0, headerSize);
        log("cbSize=" + (int) headerBuffer.readLittleEndianShort());
        headerBuffer.readLittleEndianShort();
        headerBuffer.readLittleEndianInt();
        frameSize = headerBuffer.readLittleEndianShort();
        log("blockSize=" + frameSize);
        serviceStore.skipFully(4);

        headerBuffer.setPosition(0);
        // The sample buffer starts sized to one frame and empty, so readSyncedFrames sees no
        // carried-over bytes at first.
        sampleBuffer = new ParsableByteArray(frameSize);
        sampleBuffer.setLimit(0);
    }

    /**
     * Peeks the next frame header.
     *
     * @param serviceStore The {@link ExtractorInput} to read from.
     * @return Whether a valid frame header was found
     * @throws IOException  Thrown if there is an error while reading.
     * @throws InterruptedException Thrown if interrupted when attempting to read.
     */
    public final boolean readSyncWord(ExtractorInput serviceStore)
            throws IOException {
        // peek frame header
        serviceStore.peekFully(headerBuffer.getData(), 0, 4);
        headerBuffer.setPosition(0);
        int frameHeader = headerBuffer.readInt();
        return headerInfo.setForHeaderData(frameHeader);
    }

    /**
     * Reads the given number of bytes from the {@link ExtractorInput} into the sample buffer.
     *
     * @param serviceStore       The {@link ExtractorInput} to read from.
     * @return The data buffer for the frame.
     * @throws IOException  Thrown if there is an error while reading.
     * @throws InterruptedException Thrown if interrupted when attempting to read.
     */
    public final ParsableByteArray readBuffer(ExtractorInput serviceStore, int bytesToRead)
            throws IOException {
        // Growth is by at least 20%, e.g. a 1000-byte buffer asked for 1100 bytes grows to 1200,
        // so slowly rising sizes reallocate less often.
        if (bytesToRead > sampleBuffer.capacity()) {
            int newCapacity = (int) (sampleBuffer.capacity() * 1.2);
            sampleBuffer.reset(new byte[Math.max(newCapacity, bytesToRead)], 0);
        } else {
            sampleBuffer.setPosition(0);
        }
        sampleBuffer.setLimit(bytesToRead);
        serviceStore.readFully(sampleBuffer.getData(), 0, bytesToRead);
        return sampleBuffer;
    }

    public final void resetBuffer() {
        if (sampleBuffer != null) {
            sampleBuffer.setPosition(0);
            sampleBuffer.setLimit(0);
        }
    }

    /**
     * Reads the frames of the current chunk from the {@link ExtractorInput} and outputs them.
     * The first two calls check for a full frame header; once two were found in a row the
     * chunk is read directly, otherwise the frames are read after synchronizing.
     *
     * @param serviceStore       The {@link ExtractorInput} to read from.
     * @param bytesInChunk  The number of bytes remaining in the current <code>movi</code> chunk.
     * @param payloadReader The {@link PayloadReader} to output to.
     * @param pts      The pts to associate with the frame.
     * @return Returns false if the input ended or no bytes were left after synchronizing.
     * @throws IOException  Thrown if there is an error while reading.
     * @throws InterruptedException Thrown if interrupted when attempting to read.
     */
    public boolean readFrame(ExtractorInput serviceStore, int bytesInChunk,
                             PayloadReader payloadReader, long pts)
            throws IOException {
        // Only the first two calls probe for a full header; synced becomes true only if both of
        // them found one.
        if (this.frameCount < 2) {
            this.frameCount += 1;
            serviceStore.peekFully(headerBuffer.getData(), 0, 4);
            boolean isFullFrame = headerInfo.setForHeaderData(Ints.fromByteArray(headerBuffer.getData()));
            log("isFullFrame=" + isFullFrame);
            if (isFullFrame) {
                consecutiveFrames += 1;
                readSamples(serviceStore, bytesInChunk, payloadReader, pts);
                // consecutiveFrames is never cleared here, so one miss in the first two calls
                // leaves later calls on the resynchronizing path.
                synced = consecutiveFrames == 2;
                return true;
            }
        }

        if (synced) {
            readSamples(serviceStore, bytesInChunk, payloadReader, pts);
            return true;
        }
        return readSyncedFrames(serviceStore, bytesInChunk, payloadReader, pts);
    }

    public final void readSamples(ExtractorInput serviceStore, int bytesInChunk, PayloadReader output, long pts) throws IOException {
        if (enabled) {
            ParsableByteArray frameBuffer = readBuffer(serviceStore, bytesInChunk);
            output.consume(frameBuffer, pts, 1);
            return;
        }
        int bytesLeft = bytesInChunk;
        while (bytesLeft > 0) {
            if (pendingSkip > 0) {
                serviceStore.skipFully(pendingSkip);
                bytesLeft -= pendingSkip;
                pendingSkip = 0;
            }
            // unless the frame size is 384, look for the next frame header first
            if (frameSize != 384) {
                boolean findHeader;
                serviceStore.resetPeekPosition();
                while (true) {
                    findHeader = readSyncWord(serviceStore);
                    if (findHeader || bytesLeft < 4) {
                        break;
                    }
                    serviceStore.skipFully(1);
                    bytesLeft--;
                }
                serviceStore.resetPeekPosition();
                if (findHeader) {
                    frameSize = this.headerInfo.frameSize;
                }
                // Marks the stream as having consecutive frames once a header scan ran.
                consecutiveFrames = 2;
            }
            // A frame that runs past the chunk is not emitted; its tail is recorded in pendingSkip
            // and dropped from the next chunk.
            if (bytesLeft < frameSize) {
                serviceStore.skipFully(bytesLeft);
                pendingSkip = frameSize - bytesLeft;
                return;
            }
            ParsableByteArray frameBuffer = readBuffer(serviceStore, frameSize);
            output.consume(frameBuffer, timeUs, 1);
            bytesLeft -= frameSize;
            timeUs += getFrameDuration();
        }
    }

    public float getFrameDuration() {
        MpegAudioUtil.Header info = headerInfo;
        if (info.samplesPerFrame != 0 && info.sampleRate != 0) {
            // Frame duration in microseconds, e.g. 1152 samples at 48000 Hz gives 24000; without
            // header data 24000 is used.
            return info.samplesPerFrame * 1E06F / info.sampleRate;
        }
        return 24000.0F;
    }

    public final boolean readSyncedFrames(
            ExtractorInput serviceStore, int defaultBytesLeft, PayloadReader output, long pts) throws IOException {
        int bytesLeft;

        boolean status;
        if (needSync) {
            // 查询同步位置信息，标记同步
            needSync = false;
            // Bytes skipped while searching belong to this chunk, so they are taken off the bytes
            // still to be read.
            int searchedBytes = searchSync(serviceStore, defaultBytesLeft, frameSize);
            log("syncSize=" + searchedBytes);
            bytesLeft = defaultBytesLeft - searchedBytes;
            // When the whole chunk was consumed by the search, the next call searches again.
            if (bytesLeft <= 0) {
                needSync = true;
                return false;
            }
        } else {
            bytesLeft = defaultBytesLeft;
        }

        int requiredSize = 0;
        // Bytes left over in the buffer from the previous chunk are completed into the first frame
        // before new frames are read.
        int chunkSize = sampleBuffer.bytesLeft();
        status = true;
        while ((bytesLeft + chunkSize) >= frameSize) {
            requiredSize = frameSize;
            status = serviceStore.readFully(
                    sampleBuffer.getData(), chunkSize, frameSize - chunkSize, true);

            sampleBuffer.setPosition(0);
            sampleBuffer.setLimit(frameSize);
            if (status) {
                output.consume(sampleBuffer, pts, 1);
            }
            // bytes already in the buffer were taken from an earlier chunk
            bytesLeft -= (chunkSize > 0) ?
                    requiredSize - chunkSize :
                    requiredSize;
            chunkSize = 0;
        }

        // 不足一帧的剩余数据先读入缓冲
        if (bytesLeft > 0) {
            // A partial frame is appended after the carried bytes and completed on the next call.
            status = serviceStore.readFully(sampleBuffer.getData(), chunkSize, bytesLeft, true);
            sampleBuffer.setPosition(0);
            sampleBuffer.setLimit(chunkSize + bytesLeft);
        }
        return status;
    }

    /**
     * Checks whether two frame headers match outside the bits of the mask 0x1f3ff.
     *
     * @param header  The new header
     * @param lastHeader The header found at the last sync
     * @return Returns a boolean indicating bitwise equality of the passed
     * parameters after clearing the masked bits.
     */
    public final boolean matchesHeader(int header, long lastHeader) {
        // Bits under 0x1f3ff are ignored, so headers differing only there count as the same
        // stream.
        return (header & ~0x1f3ff) == (lastHeader & ~0x1f3ffL);
    }

    /**
     * Returns how many bytes were skipped before a matching header with a known frame size, or the
     * whole chunk size when none matched; running out of input throws EOFException.
     */
    public final int searchSync(ExtractorInput serviceStore, int chunkSize, int validSize) throws IOException {
        int searchBytes = 0;
        serviceStore.resetPeekPosition();
        while (searchBytes != chunkSize) {
            if (!serviceStore.peekFully(headerBuffer.getData(), 0, 4, true)) {
                throw new EOFException();
            }
            headerBuffer.setPosition(0);
            int frameHeader = headerBuffer.readInt();
            int frameSize = MpegAudioUtil.getFrameSize(frameHeader);
            boolean match = matchesHeader(frameHeader, lastHeaderValue);
            if (lastHeaderValue == 0 && frameSize == validSize)
                match = true;
            if (match && frameSize != -1) {
                // 查询到同步位置 跳出
                headerInfo.setForHeaderData(frameHeader);
                lastHeaderValue = frameHeader;
                serviceStore.resetPeekPosition();
                return searchBytes;
            }
            ++searchBytes;
            serviceStore.skipFully(1);
        }
        log("searchedBytes=" + searchBytes + "--chunkSize=" + chunkSize);
        return searchBytes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public final void log(String log) {
    }
}
