/*
 * Decodes a subtitle track and shows it, either as images on an EGL overlay or as cue lists handed
 * to the render callback. In render, samples are read through readSource into the decoder's input
 * buffers, and decoded output buffers are pulled back out. For text/x-ssa, the decoder's position
 * is set under a per-second rate limit and each output buffer's RGBA image is drawn once. Every
 * other format, PGS included, steps through the event times of each output buffer. When the stream
 * changes while a decoder exists, an end-of-stream buffer is queued and, once it comes back out,
 * the decoder is recreated. Surface objects, sizes and readiness arrive through handleMessage(int,
 * Object), and listener and cue callbacks are posted to a Handler on the output looper when one
 * was given.
 */
package app.subtitle6;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.render2.EglRenderManager;
import attachment.Attachment;
import media.player2.MediaPlayer2;
import player.BaseRenderer;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import player.SurfaceInfo;
import player.TextDecodeInfo;

import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import app.log.Logger2;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import text.AssDecoderApi;
import text.SubtitleOutputBuffer;

import image.ImageOutput;

public final class SubtitleTextRenderer extends BaseRenderer implements Handler.Callback {

    private static final String TAG = "TextRenderer";

    /**
     * Message for {@link RenderCallback#attachRenderers(List)}
     */
    private static final int MSG_ON_CONTENT_DATA = 0;
    /**
     * Message for {@link SubtitleRenderListener#onPrepareSurface()}.
     */
    private static final int MSG_PREPARE_SURFACE = 1;
    /**
     * Message for {@link SubtitleRenderListener#onFirstFrameRendered()}.
     */
    private static final int MSG_FIRST_FRAME_RENDERED = 2;

    /**
     * Values of decoderState: REINITIALIZE makes render queue an end-of-stream input buffer and
     * switch to END_OF_STREAM; when that end-of-stream output appears, resetDecoder recreates the
     * decoder and the state returns to NOT_INITIALIZED.
     */
    private static final int DECODER_STATE_NOT_INITIALIZED = 0;
    private static final int DECODER_STATE_REINITIALIZE = 1;
    private static final int DECODER_STATE_END_OF_STREAM = 2;

    public final RenderCallback renderCallback;
    @Nullable
    public final Handler handler;
    public final SubtitleDecoderFactory decoderFactory;

    /**
     * Reused on every readSource call; the format it holds after a read supplies subsampleOffsetUs
     * for the buffer that was just read.
     */
    public final FormatHolder formatHolder;
    public final MediaPlayer2 drmSessionManager;
    /**
     * Wall-clock times in milliseconds of recent successful ASS dequeues, trimmed by
     * recordDecodeTimestamp to the last second.
     */
    public final List<Long> decodeTimestamps;

    public List<Attachment> attachments;
    public boolean assFormat;
    public boolean pgsFormat;
    /**
     * While true, buffers that have been read are kept in nextInputBuffer and not queued, so each
     * later read overwrites them until a key frame arrives.
     */
    public boolean waitingForKeyFrame;
    /**
     * The constructor overwrites this default; shouldDecodeNow divides by it, so it has to be
     * positive.
     */
    public int maxDecodesPerSecond = 20;
    /**
     * Display dimensions of the video, swapped for 90 and 270 degree rotation, and passed to the
     * EGL render manager.
     */
    public int videoWidth;
    public int videoHeight;

    @Nullable
    public Format streamFormat;
    @Nullable
    public AssDecoderApi decoder;

    @Nullable
    public SubtitleInputBuffer nextInputBuffer;
    @Nullable
    public SubtitleOutputBuffer currentOutputBuffer;
    @Nullable
    public SubtitleOutputBuffer nextOutputBuffer;

    public int decoderState;
    public long lastDecodeTimeMs;
    /**
     * Added to the playback position in render only when the sum is not negative.
     */
    public long timeOffsetUs;
    /**
     * Index into currentOutputBuffer's event times; -1 means there is no current buffer, which
     * makes getNextEventTimeUs return Long.MAX_VALUE.
     */
    public int nextEventIndex;

    public int surfaceWidth;
    public int surfaceHeight;

    @Nullable
    public EglRenderManager eglRender;
    /**
     * Cleared by handleMessage id 1000011; while false, the ASS branch of render does nothing at
     * all.
     */
    public boolean outputEnabled = true;
    public boolean renderedFirstFrame;

    /**
     * surfaceReady is set by handleMessage id 1000010; pendingSurfaceInit records that initDecoder
     * wanted a surface before then, so the request can be replayed.
     */
    public boolean surfaceReady;
    public boolean pendingSurfaceInit;
    public SurfaceInfo outputSurface;
    public Context context;

    public SubtitleRenderListener renderListener;

    /**
     * inputEnded stops the read loop once an end-of-stream sample has been read; outputEnded is
     * set only by the non-ASS path and lets render return early.
     */
    public boolean inputEnded;
    public boolean outputEnded;

    public SubtitleTextRenderer(Context context, RenderCallback subtitleRenderCallback, @Nullable Looper outputLooper, MediaPlayer2 drmSessionManager, SubtitleRenderListener surfaceFactory) {
        this(context, subtitleRenderCallback, outputLooper, SubtitleDecoderFactory.DEFAULT, drmSessionManager, surfaceFactory);
    }

    /**
     * Without an outputLooper, handler stays null: cues are then delivered directly, the
     * first-frame notice is never sent, and prepareSurfaceView cannot post its message.
     */
    public SubtitleTextRenderer(Context context, RenderCallback subtitleRenderCallback, @Nullable Looper outputLooper, SubtitleDecoderFactory decoderFactory, MediaPlayer2 drmSessionManager, SubtitleRenderListener surfaceFactory) {
        super(3, "TextRenderer");
        this.renderCallback = Assertions.checkNotNull(subtitleRenderCallback);
        this.handler = outputLooper == null ? null : Util.createHandler(outputLooper, this);
        this.decoderFactory = decoderFactory;
        formatHolder = new FormatHolder();
        this.drmSessionManager = drmSessionManager;
        this.renderListener = surfaceFactory;
        // The application context is kept so the renderer does not hold on to an Activity; it is
        // passed to the decoder factory and to EglRenderManager.
        this.context = context.getApplicationContext();

        decodeTimestamps = new ArrayList<>();
        // The decode limit comes from DiscoveryManager, so the initial value of 20 matters only
        // until this line runs.
        maxDecodesPerSecond = DiscoveryManager.getDecodeLimit();

        surfaceReady = false;
        pendingSurfaceInit = false;
        outputSurface = null;
    }

    /**
     * Drops entries one second old or more from the front and then appends now. Example: with
     * [100, 900] and now 1150, 100 is removed (diff 1050), 900 stays (diff 250), and the list
     * becomes [900, 1150].
     */
    public final void recordDecodeTimestamp() {
        long now = Calendar.getInstance().getTimeInMillis();
        long diff = 1000L;
        // Starting diff at 1000 forces at least one check whenever the list is not empty; the loop
        // stops at the first entry younger than a second, since entries are appended in time
        // order.
        while (!decodeTimestamps.isEmpty() && diff >= 1000L) {
            diff = now - decodeTimestamps.get(0);
            if (diff >= 1000L) {
                decodeTimestamps.remove(0);
            }
        }

        decodeTimestamps.add(now);
    }

    /**
     * Permits a decode when at least 1000/maxDecodesPerSecond ms have passed since the last one
     * and that gap also covers the decoder's average decode time. Example with a limit of 20 (50
     * ms) and an average of 80 ms, last at 1000: 1040 fails, 1060 fails, and 1090 passes and
     * records 1090.
     */
    public final boolean shouldDecodeNow() {
        long now = Calendar.getInstance().getTimeInMillis();
        // The first call after construction or onPositionReset always passes, because the list is
        // empty and lastDecodeTimeMs is 0.
        if (decodeTimestamps.isEmpty() && lastDecodeTimeMs == 0L) {
            lastDecodeTimeMs = now;
            return true;
        }

        long diff = now - lastDecodeTimeMs;
        if (diff < 1000 / maxDecodesPerSecond) {
            return false;
        }

        // The decoder has to exist here, because checkNotNull throws otherwise.
        if (diff >= Assertions.checkNotNull(decoder).getAvgDecodeSpentTime()) {
            lastDecodeTimeMs = now;
            return true;
        }
        return false;
    }

    /**
     * For ASS or PGS with a live decoder, the image allocated by the decoder goes down the image
     * render path; otherwise an empty cue list goes through outputCues, which does nothing in PGS
     * mode.
     */
    public final void clearOutput() {
        Logger2.info(TAG, "clearOutput", null);
        if (assFormat || pgsFormat) {
            if (decoder != null) {
                ImageOutput.ImageBuffer buffer = decoder.allocImage();
                outputSubtitleBuffer(buffer);
                return;
            }
        }
        outputCues(Collections.emptyList());
    }

    /**
     * Returns the time of the next unreached event in currentOutputBuffer, or Long.MAX_VALUE when
     * there is no buffer or the index is past the last event. Example: with 3 event times and
     * nextEventIndex 3, the result is Long.MAX_VALUE.
     */
    public final long getNextEventTimeUs() {
        if (nextEventIndex == -1) {
            return Long.MAX_VALUE;
        }
        Assertions.checkNotNull(currentOutputBuffer);
        return nextEventIndex < currentOutputBuffer.getEventTimeCount()
                ? currentOutputBuffer.getEventTime(nextEventIndex)
                : Long.MAX_VALUE;
    }

    /**
     * Clears what is on screen and replaces the decoder; resetDecoder requires a non-null decoder.
     */
    public final void onDecodeError(SubtitleDecoderException e) {
        Logger2.error(TAG, "Subtitle decoding failed. streamFormat=" + streamFormat, e);
        clearOutput();
        resetDecoder();
    }

    /**
     * Requires streamFormat to be set, which onStreamChanged does before calling this. For ASS or
     * PGS, surface preparation is requested now if the surface is ready, or otherwise deferred
     * until handleMessage id 1000010.
     */
    public final void initDecoder() {
        Logger2.info(TAG, "initDecoder ass=" + assFormat + " pgs=" + pgsFormat, null);
        // A new decoder has to start from a key frame, so input is held back until one is read.
        waitingForKeyFrame = true;
        decoder = decoderFactory.create(context, Assertions.checkNotNull(streamFormat), drmSessionManager);
        if (assFormat || pgsFormat) {
            if (attachments != null) {
                Assertions.checkNotNull(decoder).setAttachments(attachments);
            }
            if (surfaceReady) {
                prepareSurfaceView();
            } else {
                pendingSurfaceInit = true;
            }
        }
    }

    /**
     * Releases the EGL render manager if nothing released it earlier.
     */
    @Override
    public void finalize() throws Throwable {
        Logger2.info(TAG, "finalize", null);
        releaseEglRender();
        super.finalize();
    }

    public final void deliverCues(List<ContentDataSource> cues) {
        renderCallback.attachRenderers(cues);
    }

    @Override
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public long getEffectNum() {
        if (decoder != null) {
            return decoder.getEffectNum();
        }
        return 0L;
    }

    /**
     * A null image is ignored. With an EGL manager, the image is submitted and a negative timeUs
     * requests a render, while any other value stops the manager; without one, the image goes to
     * renderCallback.submitOverlay2.
     */
    public final void renderOutputBuffer(ImageOutput.ImageBuffer buffer) {
        if (buffer == null) {
            return;
        }

        if (eglRender != null) {
            eglRender.submitOverlay(buffer);

            if (buffer.timeUs < 0) {
                eglRender.requestRender();
            } else {
                eglRender.stop();
            }
        } else {
            renderCallback.submitOverlay2(buffer);
        }
    }

    @Override
    public void handleMessage(int id, @Nullable Object obj) throws ExoPlaybackException {
        if (assFormat || pgsFormat) {
            // The object with this id is cast to SurfaceInfo, and a different type would throw
            // ClassCastException.
            if (id == 1000009) {
                SurfaceInfo sfInfo = (SurfaceInfo) obj;
                outputSurface = sfInfo;
                setOutput(outputSurface);
            } else if (id == 10103) {
                Point size = (Point) obj;
                onSurfaceSizeChanged(size.x, size.y);
            }
        }

        if (id == 1000010) {
            surfaceReady = true;
            // Replays the surface request that initDecoder deferred because the surface was not
            // ready yet.
            if (pendingSurfaceInit) {
                prepareSurfaceView();
            }
        } else if (id == 1000011) {
            outputEnabled = false;
        }
        super.handleMessage(id, obj);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_CONTENT_DATA:
                deliverCues((List) msg.obj);
                return true;
            case MSG_PREPARE_SURFACE:
                if (renderListener != null) {
                    renderListener.onPrepareSurface();
                }
                return true;
            case MSG_FIRST_FRAME_RENDERED:
                if (renderListener != null) {
                    renderListener.onFirstFrameRendered();
                }
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Needs a non-null handler; the listener is invoked later on the output looper.
     */
    public final void prepareSurfaceView() {
        Logger2.info(TAG, "prepareSurfaceView", null);
        handler.obtainMessage(MSG_PREPARE_SURFACE).sendToTarget();
    }

    @Override
    public boolean isDecoderReleasedComplete() {
        // Counts as released when there is no decoder at all.
        return decoder == null || decoder.isReleasedComplete();
    }

    @Override
    public boolean isEnded() {
        // ASS ends as soon as its input ends, because its output depends on the position it is
        // given; other formats end only when render sets outputEnded after the last event.
        if (assFormat) {
            return inputEnded;
        } else {
            return outputEnded;
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Only drops the reference to the pending input buffer, releases both output buffers, and sets
     * the event index to -1 so no events remain.
     */
    public final void releaseBuffers() {
        nextInputBuffer = null;
        nextEventIndex = -1;
        if (currentOutputBuffer != null) {
            currentOutputBuffer.release();
            currentOutputBuffer = null;
        }
        if (nextOutputBuffer != null) {
            nextOutputBuffer.release();
            nextOutputBuffer = null;
        }
    }

    /**
     * Signals surface destruction before release, then clears the field so onSurfaceChanged can
     * create a new manager.
     */
    public final void releaseEglRender() {
        Logger2.info(TAG, "releaseEglRender", null);
        if (eglRender != null) {
            eglRender.onSurfaceDestroyed();
            eglRender.release();
            eglRender = null;
        }
    }

    /**
     * The decoder must be non-null here; a new one is built from the current streamFormat and the
     * flags.
     */
    public final void resetDecoder() {
        releaseDecoder();
        initDecoder();
    }


    /**
     * In PGS mode each cue's image is drawn through the image path, and an empty list draws
     * nothing; otherwise the list is posted to the output looper, or delivered directly when there
     * is no handler.
     */
    public final void outputCues(List<ContentDataSource> cues) {
        if (pgsFormat) {
            if (!cues.isEmpty()) {
                for (int i = 0; i < cues.size(); i++) {
                    ImageOutput.ImageBuffer img = cues.get(i).image;
                    outputSubtitleBuffer(img);
                }
            }
        } else {
            if (handler != null) {
                handler.obtainMessage(MSG_ON_CONTENT_DATA, cues).sendToTarget();
            } else {
                deliverCues(cues);
            }
        }
    }

    /**
     * Sends the first-frame notice at most once until onDisabled or onPositionReset clears
     * renderedFirstFrame; without a handler the flag never changes.
     */
    public void maybeNotifyRenderedFirstFrame() {
        if (!renderedFirstFrame && handler != null) {
            handler.obtainMessage(MSG_FIRST_FRAME_RENDERED).sendToTarget();
            renderedFirstFrame = true;
        }
    }

    public final void outputSubtitleBuffer(ImageOutput.ImageBuffer img) {
        renderOutputBuffer(img);
    }

    @Override
    public void onDisabled() {
        Logger2.info(TAG, "onDisabled", null);
        renderedFirstFrame = false;
        if (!assFormat && !pgsFormat) {
            streamFormat = null;
            clearOutput();
        } else {
            streamFormat = null;
            // In ASS or PGS mode, the EGL manager is paused around clearOutput and then resumed.
            if (eglRender != null) {
                eglRender.onPause();
            }
            clearOutput();
            if (eglRender != null) {
                eglRender.onResume();
            }
        }

        releaseDecoder();
    }

    @Override
    @RequiresApi(api = 24)
    public void onPositionReset(long positionUs, boolean joining) {
        // Clears the screen, resets both end flags, and either rebuilds the decoder (when a
        // reinitialize or end-of-stream is pending) or flushes it in place.
        Logger2.info(TAG, "onPositionReset positionUs=" + positionUs, null);
        renderedFirstFrame = false;
        clearOutput();
        inputEnded = false;
        outputEnded = false;
        if (decoderState != DECODER_STATE_NOT_INITIALIZED) {
            resetDecoder();
        } else {
            releaseBuffers();
            Assertions.checkNotNull(decoder).flush();
            // Resetting the rate-limit state lets the first decode after a seek happen at once.
            decodeTimestamps.clear();
            lastDecodeTimeMs = 0L;
        }
    }

    @Override
    public void onStarted() {
        Logger2.info(TAG, "onStarted", null);
        if (eglRender != null) {
            eglRender.onResume();
        }
    }

    @Override
    public void onStopped() {
        Logger2.info(TAG, "onStopped", null);
        if (eglRender != null) {
            eglRender.onPause();
        }
    }

    @Override
    public void onStreamChanged(Format[] formats, long startPositionUs) {
        Logger2.info(TAG, "handleMessage onStreamChanged", null);
        // Only the first format is used. Example: 1920x1080 with rotationDegrees 90 gives
        // videoWidth 1080 and videoHeight 1920.
        streamFormat = formats[0];
        videoWidth = streamFormat.width;
        videoHeight = streamFormat.height;
        if (streamFormat.rotationDegrees == 90 || streamFormat.rotationDegrees == 270) {
            videoWidth = streamFormat.height;
            videoHeight = streamFormat.width;
        }
        // The MIME type picks the render path: text/x-ssa selects the ASS branch, application/pgs
        // selects the image output inside the cue path, and any other type produces cue lists.
        assFormat = "text/x-ssa".equals(streamFormat.sampleMimeType);
        pgsFormat = "application/pgs".equals(streamFormat.sampleMimeType);
        // An existing decoder is not replaced immediately; render first drains it with an
        // end-of-stream buffer and then calls resetDecoder.
        if (decoder != null) {
            decoderState = DECODER_STATE_REINITIALIZE;
        } else {
            initDecoder();
        }

        if (eglRender != null) {
            eglRender.setVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Creates and starts an EGL render manager the first time a SurfaceInfo with a non-null
     * surface arrives. After that, every call, including one with null, is passed on to
     * setSurface.
     */
    public final void onSurfaceChanged(@Nullable SurfaceInfo surfaceInfo) {
        if (eglRender == null && surfaceInfo != null && surfaceInfo.surface != null) {
            Logger2.info(TAG, "onSurfaceChanged create egl render", null);
            eglRender = new EglRenderManager(context, 3);
            eglRender.setVideoSize(videoWidth, videoHeight);
            eglRender.onSurfaceCreated();
            eglRender.start();
        }

        if (eglRender != null) {
            Logger2.info(TAG, "onSurfaceChanged setSurface", null);
            eglRender.setSurface(surfaceInfo);
        }
    }

    /**
     * The size is kept even when no EGL manager exists yet, but a manager created later is not
     * sent it here.
     */
    public final void onSurfaceSizeChanged(int width, int height) {
        Logger2.info(TAG, "onSurfaceSizeChanged width=" + width + " height=" + height, null);
        surfaceWidth = width;
        surfaceHeight = height;
        if (eglRender != null) {
            eglRender.onSurfaceChanged(width, height);
        }
    }

    /**
     * Requires a decoder; setting decoderState to NOT_INITIALIZED means any pending
     * reinitialization is considered done.
     */
    public final void releaseDecoder() {
        releaseBuffers();
        Assertions.checkNotNull(decoder).release();
        decoder = null;
        decoderState = DECODER_STATE_NOT_INITIALIZED;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        if (assFormat) {
            if (!outputEnabled) {
                return;
            }
            // Example: with an offset of -2,000,000 and a position of 1,500,000, the sum is
            // negative, so the offset is skipped and 1,500,000 is used.
            if (timeOffsetUs + positionUs >= 0) {
                positionUs += timeOffsetUs;
            }
            if (nextOutputBuffer == null) {
                try {
                    // The decoder is moved to the new position only when the surface is ready and
                    // the rate limit allows it; the dequeue below happens on every call.
                    if (surfaceReady && shouldDecodeNow()) {
                        long streamOffsetUs = getStreamOffsetUs();
                        Assertions.checkNotNull(decoder).setPositionUs(positionUs - streamOffsetUs);
                    }

                    nextOutputBuffer = Assertions.checkNotNull(decoder).dequeueOutputBuffer();
                    if (null != nextOutputBuffer) {
                        recordDecodeTimestamp();
                    }
                } catch (SubtitleDecoderException e) {
                    onDecodeError(e);
                    return;
                }
            }
            if (getState() != 2) {
                return;
            }
            boolean textRenderNeeded = false;
            // The current subtitle is shown once its time has been reached.
            if (currentOutputBuffer != null && currentOutputBuffer.timeUs <= positionUs) {
                textRenderNeeded = true;
            }
            if (nextOutputBuffer != null) {
                SubtitleOutputBuffer nextSubtitle = nextOutputBuffer;
                if (nextSubtitle.isEndOfStream()) {
                    // An end-of-stream output is handled only when nothing is waiting to be drawn:
                    // a pending reinitialize rebuilds the decoder, otherwise the buffers are
                    // simply released.
                    if (!textRenderNeeded) {
                        if (decoderState == DECODER_STATE_END_OF_STREAM) {
                            resetDecoder();
                        } else {
                            releaseBuffers();
                        }
                    }
                } else if (nextSubtitle.timeUs <= positionUs) {
                    // Advance to the next subtitle and trigger an update.
                    if (currentOutputBuffer != null) {
                        currentOutputBuffer.release();
                    }
                    this.currentOutputBuffer = nextOutputBuffer;
                    nextOutputBuffer = null;
                    textRenderNeeded = true;
                } else if (Math.abs(nextSubtitle.timeUs - positionUs) > 200_000L) {
                    nextOutputBuffer.release();
                    nextOutputBuffer = null;
                }
            }
            if (textRenderNeeded) {
                Assertions.checkNotNull(currentOutputBuffer);
                // If textRendererNeedsUpdate then render the latest subtitle.
                outputSubtitleBuffer(currentOutputBuffer.getRgbaBuffer());
                // Each ASS output is drawn once and released at once; the image path keeps what
                // was submitted.
                currentOutputBuffer.release();
                currentOutputBuffer = null;
                maybeNotifyRenderedFirstFrame();
            }
            if (decoderState == DECODER_STATE_END_OF_STREAM) {
                return;
            }
            try {
                // The input loop below is shared logic: it reuses a pending input buffer, turns it
                // into end-of-stream when reinitializing, and queues samples once a key frame has
                // been seen.
                while (!inputEnded) {
                    SubtitleInputBuffer nextInputBuffer = this.nextInputBuffer;
                    if (nextInputBuffer == null) {
                        nextInputBuffer = Assertions.checkNotNull(decoder).dequeueInputBuffer();
                        if (nextInputBuffer == null) {
                            return;
                        }
                        this.nextInputBuffer = nextInputBuffer;
                    }
                    if (decoderState == DECODER_STATE_REINITIALIZE) {
                        // We need to manually end the stream so we can reinitialize the decoder.
                        // Set the end-of-stream flag and queue the buffer.
                        nextInputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                        Assertions.checkNotNull(decoder).queueInputBuffer(nextInputBuffer);
                        this.nextInputBuffer = null;
                        decoderState = DECODER_STATE_END_OF_STREAM;
                        return;
                    }
                    // -4: a buffer was read, -3: nothing was read.
                    int result = readSource(formatHolder, nextInputBuffer, false);
                    if (result == -3) {
                        return;
                    } else if (result == -4) {
                        if (nextInputBuffer.isEndOfStream()) {
                            inputEnded = true;
                            waitingForKeyFrame = false;
                        } else {
                            Format format = formatHolder.format;
                            if (format == null) {
                                return;
                            }
                            nextInputBuffer.subsampleOffsetUs = format.subsampleOffsetUs;
                            nextInputBuffer.flip();
                            waitingForKeyFrame &= !nextInputBuffer.isKeyFrame();
                        }
                        if (!waitingForKeyFrame) {
                            Assertions.checkNotNull(decoder).queueInputBuffer(nextInputBuffer);
                            this.nextInputBuffer = null;
                        }
                    }
                }
            } catch (SubtitleDecoderException e) {
                onDecodeError(e);
            }
        } else {
            // In this branch the decoder's position is set on every call with no rate limit, and
            // outputs are kept until their events have passed.
            if (timeOffsetUs + positionUs >= 0) {
                positionUs += timeOffsetUs;
            }
            if (outputEnded) {
                return;
            }
            if (nextOutputBuffer == null) {
                Assertions.checkNotNull(decoder).setPositionUs(positionUs);
                try {
                    nextOutputBuffer = Assertions.checkNotNull(decoder).dequeueOutputBuffer();
                } catch (SubtitleDecoderException e) {
                    onDecodeError(e);
                    return;
                }
            }
            if (getState() != 2) {
                return;
            }
            boolean textRendererNeedsUpdate = false;
            if (currentOutputBuffer != null) {
                // We're iterating through the events in a subtitle. Set textRendererNeedsUpdate
                // if we advance to the next event.
                long nextEventTimeUs = getNextEventTimeUs();
                // Advances past every event already reached. Example: with events at 0, 2 s and 4
                // s, index 1 and a position of 4.5 s, the index goes to 2 and then 3, and the next
                // time becomes Long.MAX_VALUE.
                while (nextEventTimeUs <= positionUs) {
                    nextEventIndex++;
                    nextEventTimeUs = getNextEventTimeUs();
                    textRendererNeedsUpdate = true;
                }
            }
            if (nextOutputBuffer != null) {
                SubtitleOutputBuffer nextSubtitle = nextOutputBuffer;
                if (nextSubtitle.isEndOfStream()) {
                    // End of stream is acted on only after the current buffer's events are used
                    // up; otherwise it waits in nextOutputBuffer.
                    if (!textRendererNeedsUpdate && getNextEventTimeUs() == Long.MAX_VALUE) {
                        if (decoderState == DECODER_STATE_END_OF_STREAM) {
                            resetDecoder();
                        } else {
                            releaseBuffers();
                            outputEnded = true;
                        }
                    }
                } else if (nextSubtitle.timeUs <= positionUs) {
                    // Advance to the next subtitle. Sync the next event index and trigger an update.
                    if (currentOutputBuffer != null) {
                        currentOutputBuffer.release();
                    }
                    // Moves the index to the first event after positionUs so that events already
                    // passed are not replayed.
                    nextEventIndex = nextSubtitle.getNextEventTimeIndex(positionUs);
                    this.currentOutputBuffer = nextSubtitle;
                    nextOutputBuffer = null;
                    textRendererNeedsUpdate = true;
                }
            }
            if (textRendererNeedsUpdate) {
                Assertions.checkNotNull(currentOutputBuffer);
                // If textRendererNeedsUpdate then render the latest subtitle.
                outputCues(currentOutputBuffer.getCues(positionUs));
                maybeNotifyRenderedFirstFrame();
            }
            if (decoderState == DECODER_STATE_END_OF_STREAM) {
                return;
            }
            try {
                while (!inputEnded) {
                    SubtitleInputBuffer nextInputBuffer = this.nextInputBuffer;
                    if (nextInputBuffer == null) {
                        nextInputBuffer = Assertions.checkNotNull(decoder).dequeueInputBuffer();
                        if (nextInputBuffer == null) {
                            return;
                        }
                        this.nextInputBuffer = nextInputBuffer;
                    }
                    if (decoderState == DECODER_STATE_REINITIALIZE) {
                        // We need to manually end the stream so we can reinitialize the decoder.
                        // Set the end-of-stream flag and queue the buffer.
                        nextInputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                        Assertions.checkNotNull(decoder).queueInputBuffer(nextInputBuffer);
                        this.nextInputBuffer = null;
                        decoderState = DECODER_STATE_END_OF_STREAM;
                        return;
                    }
                    // -4: a buffer was read, -3: nothing was read.
                    int result = readSource(formatHolder, nextInputBuffer, false);
                    if (result == -3) {
                        return;
                    } else if (result == -4) {
                        if (nextInputBuffer.isEndOfStream()) {
                            inputEnded = true;
                            waitingForKeyFrame = false;
                        } else {
                            Format format = formatHolder.format;
                            if (format == null) {
                                return;
                            }
                            nextInputBuffer.subsampleOffsetUs = format.subsampleOffsetUs;
                            nextInputBuffer.flip();
                            waitingForKeyFrame &= !nextInputBuffer.isKeyFrame();
                        }
                        if (!waitingForKeyFrame) {
                            Assertions.checkNotNull(decoder).queueInputBuffer(nextInputBuffer);
                            this.nextInputBuffer = null;
                        }
                    }
                }
            } catch (SubtitleDecoderException e) {
                onDecodeError(e);
            }
        }

    }

    @Override
    public void setAttachments(List<Attachment> subtitleAttachments) {
        if (subtitleAttachments == null) {
            return;
        }
        this.attachments = subtitleAttachments;
        if (decoder != null) {
            Assertions.checkNotNull(decoder).setAttachments(attachments);
        }
    }

    public final void setOutput(SurfaceInfo surfacePlugin) {
        onSurfaceChanged(surfacePlugin);
    }

    @Override
    public void setTimeOffset(long timeOffsetUs) {
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public int supportsFormat(Format format) {
        if (decoderFactory.supportsFormat(format, drmSessionManager)) {
            return RendererCapabilities.create(
                    format.drmInitData == null
                            ? 4
                            : 2);
        }
        return RendererCapabilities.create(
                MimeTypes.isText(format.sampleMimeType)
                        ? 1
                        : 0);
    }

    @Override
    public TextDecodeInfo textDecodeInfo() {
        // Returns null when there is no decoder; otherwise reports the decoder's name and type,
        // with -1 for the other two values.
        if (decoder == null) {
            return null;
        }

        return new TextDecodeInfo(decoder.getName(), decoder.getType(), -1, -1);
    }
}
