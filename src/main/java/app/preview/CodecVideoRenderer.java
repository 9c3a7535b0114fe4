/*
 * Decodes video samples with a platform MediaCodec and renders them straight to the Surface of a
 * TextureView or SurfaceView. The setters store the sample reader, format and view. Each render
 * call lazily creates and configures the codec, then drains every ready output buffer to the
 * surface before filling free input buffers from the sample reader at the current seek position.
 * Buffer access branches on API level: below 21 the arrays cached at start are indexed, and from
 * 21 the codec is asked per index. The first rendered frame posts message -2 to eventHandler and,
 * for a TextureView, schedules rotation handling.
 */
package app.preview;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.TraceUtil;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.util.MediaFormatUtil;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

@TargetApi(16)
public class CodecVideoRenderer implements VideoRenderer {
    public static final String TAG = "g";
    @Nullable
    public ArrayDeque<MediaCodecInfo> codecInfos;
    public SampleReader sampleReader;
    /**
     * Set true by onFirstFrameRendered on the first rendered frame and reset to false by release;
     * it gates the one-time frame callback and the formatRequired choice in readInputSample.
     */
    public boolean released;
    public ByteBuffer outputBuffer;
    public final DecoderInputBuffer inputBuffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public View view;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public Format format;

    public MediaCodec codec;
    public Surface surface;
    public Handler eventHandler;
    public int outputIndex;
    /**
     * Index of the dequeued input buffer being filled, or -1 so feedInput dequeues a new one. This
     * index and outputIndex start at 0 as Java defaults and are set to -1 only once maybeInitCodec
     * succeeds.
     */
    public int inputIndex;
    /**
     * Number of seekTo calls since the last release, capped at 100; readInputSample compares it
     * against 10.
     */
    public int seekCount;
    public long seekPositionUs;

    public CodecVideoRenderer(Handler eventHandler) {
        this.eventHandler = eventHandler;
        // Replacement is disabled because inputBuffer never owns memory: feedInput points its data
        // at the codec's own input buffer.
        this.inputBuffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DISABLED);
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public void setSampleReader(SampleReader sampleReader) {
        this.sampleReader = sampleReader;
    }

    @Override
    public void setFormat(@Nullable Format format) {
        this.format = format;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void seekTo(long seekPositionUs) {
        this.seekPositionUs = seekPositionUs;
        if (seekCount < 100) {
            seekCount++;
        }
    }

    @Override
    public void release() {
        // With eventHandler dropped, no later first-frame message is posted, even after a further
        // render recreates the codec.
        eventHandler = null;
        released = false;
        clearInputState();
        clearOutputState();
        clearBuffers();
        if (codec != null) {
            // The nested finally blocks release the codec even if stop throws, and clear the field
            // even if release throws; the first exception still propagates.
            try {
                codec.stop();
            } finally {
                try {
                    codec.release();
                } finally {
                    codec = null;
                }
            }
        }
        // Whichever surface configureCodec stored is released here, whether it was created from a
        // SurfaceTexture or taken from a SurfaceHolder.
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
                Log.e(TAG, "surface release error=" + e.toString());
            } finally {
                surface = null;
            }
        }
        seekCount = 0;
    }

    @Override
    public void render() throws Exception {
        // Without both a format and a view there is nothing to configure, so rendering is silently
        // skipped until both are set.
        if (format == null || view == null) return;
        maybeInitCodec();
        if (codec == null) {
            throw new RuntimeException("Codec is null error!");
        }
        // Output is drained before input is fed, so decoded frames are released to the surface and
        // free codec buffers before new samples are queued.
        while (decodeOutput()) {
        }
        while (feedInput(seekPositionUs)) {
        }
    }

    public final boolean decodeOutput() throws Exception {
        if (codec == null) return false;
        if (!hasOutputBuffer()) {
            // A zero timeout keeps the render tick non-blocking. A negative index is either a
            // status code handled below or means no output is ready.
            int index = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (index < 0) {
                // A format change re-applies the scaling mode and loops again, because the next
                // dequeue may return a real buffer.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    setScalingMode();
                    return true;
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    updateOutputBuffers();
                    return true;
                }
                return false;
            }
            if (bufferInfo.size == 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return false;
            }
            outputIndex = index;
            outputBuffer = getOutputBuffer(outputIndex);
            if (outputBuffer != null) {
                // Position and limit narrow the view to the decoded bytes: offset 16 and size 100
                // give position 16 and limit 116.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            }
        }
        if (renderOutput()) {
            clearOutputState();
            return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0;
        }
        return false;
    }

    public final boolean isNvidiaDevice() {
        return "NVIDIA".equals(Util.MANUFACTURER);
    }

    public final boolean feedInput(long positionUs) throws Exception {
        if (codec == null) return false;
        if (inputIndex < 0) {
            // A held input index is reused, so a buffer is dequeued only when none is pending;
            // with no free buffer the feed loop stops.
            inputIndex = codec.dequeueInputBuffer(0);
            if (inputIndex < 0) return false;
            inputBuffer.data = getInputBuffer(inputIndex);
            // The seek position travels in timeUs because FrameExtractor seeks to this time before
            // every read, so each pass queues the sample found at seekPositionUs.
            inputBuffer.timeUs = positionUs;
            inputBuffer.clear();
        }
        int result = readInputSample(inputBuffer);
        // Zero or less means nothing was read, for example when no extractor was built; the buffer
        // is still queued empty so the codec gets it back.
        if (result <= 0) {
            codec.queueInputBuffer(inputIndex, 0, 0, 0L, 0);
            clearInputState();
            return false;
        }
        if (inputBuffer.isEndOfStream()) {
            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            clearInputState();
            return false;
        }
        inputBuffer.flip();
        // The sample is queued with presentation time 0 and no flags; returning true lets render
        // try the next free input buffer.
        codec.queueInputBuffer(inputIndex, 0, result, 0L, 0);
        clearInputState();
        return true;
    }

    public final void clearOutputState() {
        outputIndex = -1;
        outputBuffer = null;
    }

    public final void updateOutputBuffers() {
        // From API 21 buffers are fetched per index, so the cached array is refreshed only on
        // older levels.
        if (Util.SDK_INT < 21) {
            outputBuffers = codec.getOutputBuffers();
        }
    }

    public final int readInputSample(DecoderInputBuffer inputBuffer) {
        // formatRequired is true only after 10 or more seeks while no frame has been rendered
        // since the last release; ExtractorSampleReader hands it to FrameExtractor.readFrame,
        // which ignores it.
        if (seekCount < 10 || released) {
            return sampleReader.readData(null, inputBuffer, false);
        } else {
            return sampleReader.readData(null, inputBuffer, true);
        }
    }

    public final boolean hasOutputBuffer() {
        return outputIndex >= 0;
    }

    public final void scheduleRotation() {
        if (view != null && view instanceof TextureView && format != null) {
            // The rotation is posted to the view because render runs on the controller's handler
            // thread, while view properties must be changed on the view's own thread.
            view.post(() -> applyRotation());
        }
    }

    /**
     * Only below API 23 is rotation applied to the view by hand, and only for 90 or 270 degrees.
     */
    private void applyRotation() {
        int video_rotation = 0;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            video_rotation = format.rotationDegrees;
            if (video_rotation == 90 || video_rotation == 270)
                view.setRotation(video_rotation);
        }
    }

    public final void maybeInitCodec() throws Exception {
        // Only one codec exists at a time; release clears the field so the next render builds a
        // new one.
        if (codec != null || format == null) return;

        if (codecInfos == null || codecInfos.isEmpty()) {
            // getDecoderInfos keeps at most the first decoder, so a single candidate is tried per
            // refill.
            codecInfos = new ArrayDeque<>(getDecoderInfos(format.sampleMimeType));
        }
        if (codecInfos.isEmpty()) {
            throw new RuntimeException("No suitable decoder error!");
        }

        // Each failed candidate is dropped and the next one tried; when the last one fails, its
        // exception is rethrown to render.
        while (true) {
            MediaCodecInfo codecInfo = codecInfos.peekFirst();
            try {
                initCodec(codecInfo);
                break;
            } catch (Exception e) {
                codecInfos.removeFirst();
                if (codecInfos.isEmpty()) {
                    throw e;
                }
            }
        }
        // Both indices must become -1 before decoding, otherwise their default of 0 would be taken
        // as an already dequeued buffer.
        clearInputState();
        clearOutputState();
    }

    public final List<MediaCodecInfo> getDecoderInfos(String mimeType) throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> decoderInfos = MediaCodecUtil.getDecoderInfos(mimeType, false, false);
        // Only the first decoder the query returns is kept; an empty result makes maybeInitCodec
        // throw.
        return decoderInfos.isEmpty() ? Collections.emptyList() : Collections.singletonList(decoderInfos.get(0));
    }

    public final void initCodec(MediaCodecInfo codecInfo) throws Exception {
        MediaCodec mediaCodec = null;
        String name = codecInfo.name;
        Log.e(TAG, "codecInfo.name=" + name);

        try {
            mediaCodec = MediaCodec.createByCodecName(name);
            configureCodec(mediaCodec);
            mediaCodec.start();
            cacheBuffers(mediaCodec);
        } catch (Exception e) {
            // On any failure the partly created codec is released before rethrowing, so codec
            // stays null and maybeInitCodec can move to the next candidate.
            if (mediaCodec != null) {
                clearBuffers();
                mediaCodec.release();
            }
            throw e;
        }
        codec = mediaCodec;
    }

    public final void cacheBuffers(MediaCodec mediaCodec) {
        if (Util.SDK_INT < 21) {
            inputBuffers = mediaCodec.getInputBuffers();
            outputBuffers = mediaCodec.getOutputBuffers();
        }
    }

    public final MediaFormat createMediaFormat(Format format) {
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, format.sampleMimeType);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, format.width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, format.height);
        MediaFormatUtil.setCsdBuffers(mediaFormat, format.initializationData);
        MediaFormatUtil.maybeSetFloat(mediaFormat, MediaFormat.KEY_FRAME_RATE, format.frameRate);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the codec is told the rotation; below that, applyRotation rotates the
            // view instead, so exactly one of the two paths applies.
            MediaFormatUtil.maybeSetInteger(mediaFormat, "rotation-degrees", format.rotationDegrees);
        }
        MediaFormatUtil.maybeSetColorInfo(mediaFormat, format.colorInfo);
        if (Util.SDK_INT >= 23) {
            mediaFormat.setInteger("priority", 0 /* realtime priority */);
        }

        // Two vendor-specific keys are added only when the manufacturer matches the isNvidiaDevice
        // check.
        if (isNvidiaDevice()) {
            mediaFormat.setInteger("no-post-process", 1);
            mediaFormat.setInteger("auto-frc", 0);
        }

        return mediaFormat;
    }

    public final void configureCodec(MediaCodec mediaCodec) throws Exception {
        MediaFormat mediaFormat = createMediaFormat(format);
        Log.e(TAG, "mediaFormat=" + mediaFormat.toString());

        // A TextureView gets a new Surface wrapped around its SurfaceTexture, which exists only
        // once the view's texture is available; a SurfaceView's holder surface is used as is.
        if (view instanceof TextureView) {
            SurfaceTexture surfaceTexture = ((TextureView) view).getSurfaceTexture();
            if (surfaceTexture != null) {
                surface = new Surface(surfaceTexture);
            }
        } else {
            if (view instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                if (holder != null)
                    surface = holder.getSurface();
            }
        }
        // With no surface available, configure is skipped and the codec stays unconfigured when
        // initCodec calls start.
        if (surface == null) {
            return;
        }
        mediaCodec.configure(mediaFormat, surface, null, 0);
    }

    public final void clearBuffers() {
        if (Util.SDK_INT < 21) {
            inputBuffers = null;
            outputBuffers = null;
        }
    }

    public final void clearInputState() {
        inputIndex = -1;
        inputBuffer.data = null;
    }

    public final ByteBuffer getInputBuffer(int inputIndex) {
        if (Util.SDK_INT >= 21) {
            return codec.getInputBuffer(inputIndex);
        } else {
            return inputBuffers[inputIndex];
        }
    }

    public final ByteBuffer getOutputBuffer(int outputIndex) {
        if (Util.SDK_INT >= 21) {
            return codec.getOutputBuffer(outputIndex);
        } else {
            return outputBuffers[outputIndex];
        }
    }

    public final void setScalingMode() {
        codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    public final boolean renderOutput() throws Exception {
        if (Util.SDK_INT >= 21) {
            // Releasing with render set to true sends the frame to the configured surface and
            // returns the buffer to the codec.
            releaseOutputBuffer(codec, outputIndex);
        } else {
            releaseOutputBufferLegacy(codec, outputIndex);
        }
        onFirstFrameRendered();
        return true;
    }

    public final void onFirstFrameRendered() {
        // The guard makes the -2 message and rotation happen once, until release resets released.
        if (!released) {
            released = true;
            if (eventHandler != null) {
                eventHandler.obtainMessage(-2).sendToTarget();
            }
            scheduleRotation();
        }
    }

    public final void releaseOutputBufferLegacy(MediaCodec codec, int index) {
        codec.releaseOutputBuffer(index, true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void releaseOutputBuffer(MediaCodec codec, int index) {
        TraceUtil.beginSection("releaseOutputBuffer");
        codec.releaseOutputBuffer(index, true);
        TraceUtil.endSection();
    }
}
