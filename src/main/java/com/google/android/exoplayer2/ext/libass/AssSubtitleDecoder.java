/*
 * Adapts AssLibrary to the SimpleSubtitleDecoder buffer pipeline. The constructor writes the font
 * configuration, joins initialization data into codec private text, sends it, starts the font
 * cache and then starts or stops the supplied MediaPlayer2 depending on whether the cache is
 * ready. decode only forwards subtitle events to the native renderer, setPositionUs moves
 * rendering forward in time, and rendered frames reach the caller when dequeueOutputBuffer pulls
 * an image into a pooled output buffer. flush resets the forward-only position so earlier times
 * render again.
 */
package com.google.android.exoplayer2.ext.libass;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import text.AssDecoderApi;
import text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import attachment.Attachment;

import media.player2.MediaPlayer2;

import com.google.android.exoplayer2.util.Util;
import app.log.Logger2;

import decoder.SimpleSubtitleDecoder;
import decoder.DecoderModeUtil;

import image.ImageOutput;

public final class AssSubtitleDecoder extends SimpleSubtitleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> implements AssDecoderApi {
    private static final String TAG = "AssSubtitleDecoder";
    private final String relativeConfigPath = "ass_mudule";
    private final String font_config = "fonts.conf";
    private final String name = "LibAssDecoder";
    private final AssLibrary mAssLibrary;
    private MediaPlayer2 mCoreCallback;
    private long lastTimeUs = 0;
    public long playbackPositionUs;

    @RequiresApi(api = 19)
    public AssSubtitleDecoder(Context context, @Nullable List<byte[]> initializationData, MediaPlayer2 mediaCallback, int screenWidth, int screenHeight) throws InterruptedException {
        // Two input and two output buffers form the pools the base class recycles.
        super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
        setInitialInputBufferSize(1024);
        this.mCoreCallback=mediaCallback;
        AssUtil.checkConfigFile(context);
        this.mAssLibrary = new AssLibrary(screenWidth, screenHeight, AssUtil.getFonsconfPath(context));
        StringBuilder mCodecPrivate=new StringBuilder();
        Iterator it;
        // Each entry is inserted at the front, so entries end up in reverse order: entries "A"
        // then "B" yield "BA".
        if (initializationData != null && !initializationData.isEmpty()) {
            it = initializationData.iterator();
            while(it.hasNext()){
                byte[] item = (byte[])it.next();
                byte[] temp;
                if (item.length > 3) {
                    // A trailing "\r\n" plus one byte becomes a single "\n"
                    if (item[item.length - 3] == 13 && item[item.length - 2] == 10) {
                        temp=new byte[item.length-2];
                        System.arraycopy(item, 0, temp, 0, item.length - 2);
                        temp[temp.length - 1] = 10;
                        mCodecPrivate.insert(0, Util.fromUtf8Bytes(temp));
                        continue;
                    }
                }
                mCodecPrivate.insert(0, Util.fromUtf8Bytes(item));
            }
        }
        Logger2.debug(TAG, "structure CodecPrivate="+mCodecPrivate.toString(), null);
        mAssLibrary.sendAssCodecPrivate(mCodecPrivate.toString());
        AssUtil.prepareCache(context, this.mAssLibrary);
        // Waits 20 ms after starting cache preparation before asking whether the cache is ready.
        Thread.sleep(20);
        // While the cache is still loading, the player is started and registered with AssUtil,
        // whose onCachePrepared, reached through AssLibrary.onCachePrepared, stops it and clears
        // the reference; a ready cache stops the player at once.
        if (!AssUtil.isCachePrepared(context, this.mAssLibrary)) {
            mediaCallback.play();
            AssUtil.setCoreCallback(mediaCallback);
            Logger2.info(TAG, " loading assfont's cache", null);
        } else {
            mediaCallback.stopPlayback();
            Logger2.info(TAG, "assfont's cache had loaded", null);
        }
    }

    @Override
    public void setAttachments(List<Attachment> attachments) {
        Logger2.debug(TAG, "setAttachments", null);
        // Only OpenType or TrueType attachments with a dotted file name and data are sent; each
        // sent one is removed from the caller's list through the iterator, so the list must
        // support removal and afterwards holds only the rest.
        if (attachments != null && !attachments.isEmpty()) {
            String[] nameSet;
            Iterator it = attachments.iterator();
            while(it.hasNext()){
                Attachment item = (Attachment)it.next();
                if("application/vnd.ms-opentype".equalsIgnoreCase(item.mimeType) || "application/x-truetype-font".equalsIgnoreCase(item.mimeType)) {
                    if (item.fileName != null) {
                        nameSet = item.fileName.split("\\.");
                        if (nameSet.length >= 2) {
                            // the attachment holds its bytes in data and their count in length
                            if (item.data != null && item.length > 0) {
                                // The font name is the part before the last dot: "Noto.Sans.ttf"
                                // gives "Sans" and "font.ttf" gives "font".
                                Logger2.debug(TAG, "setAttachments font=" + nameSet[nameSet.length - 2], null);
                                this.mAssLibrary.sendAssFont(nameSet[nameSet.length - 2], item.data, item.length);
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return name;
    }

    @Override
    public void setPositionUs(long positionUs) {
        // Positions earlier than the last one are ignored until flush sets lastTimeUs back to 0:
        // after 5,000,000 µs, a call with 4,000,000 µs renders nothing.
        if (this.lastTimeUs > positionUs) {
            return;
        }
        this.lastTimeUs = positionUs;
        this.playbackPositionUs = positionUs;
        if (positionUs >= 0) {
            this.mAssLibrary.render(positionUs);
        }
    }

    @Override
    public final SubtitleInputBuffer createInputBuffer() {
        // An offset of -1 marks the buffer as carrying no event, and decode skips it unless a real
        // offset has been set.
        SubtitleInputBuffer mInputBuffer = new SubtitleInputBuffer();
        mInputBuffer.subsampleOffsetUs = -1;
        return mInputBuffer;
    }

    @Override
    public final SubtitleOutputBuffer createOutputBuffer() {
        return new AssSubtitleOutputBuffer(this);
    }

    @Override
    @RequiresApi(api = 19)
    public final SubtitleDecoderException decode(SubtitleInputBuffer  mInputBuffer, SubtitleOutputBuffer outputBuffer, boolean mreset) {
        // The subsample offset is passed as the event's end argument, and decode-only buffers are
        // skipped; the text is decoded as UTF-8, which consumes the data buffer.
        if (mInputBuffer.subsampleOffsetUs >= 0 && !mInputBuffer.isDecodeOnly()) {
            this.mAssLibrary.sendAssSubtitle(Charset.forName("utf-8").decode(mInputBuffer.data).toString(), mInputBuffer.timeUs, mInputBuffer.subsampleOffsetUs);
        }
        // The output flags are replaced with the sign bit and no image is attached here; returning
        // null reports no error.
        outputBuffer.setFlags(Integer.MIN_VALUE);
        return null;
    }

    @Override
    public void flush() {
        this.lastTimeUs = 0;
        this.mAssLibrary.flush();
        Logger2.debug(TAG, "flush", null);
        super.flush();
    }

    @Override
    public void release() {
        Logger2.debug(TAG, "release", null);
        // the decode thread ends first: it uses the native renderer until then
        super.release();
        this.mAssLibrary.release();
    }

    @Override
    public ImageOutput.ImageBuffer allocImage() {
        return this.mAssLibrary.allocImage();
    }

    @Override
    public long getEffectNum() {
        return this.mAssLibrary.getEffectNum();
    }

    @Override
    public long getAvgDecodeSpentTime() {
        return this.mAssLibrary.getAvgDecodeSpentTime();
    }

    public int getVideoOutputMode() {
        return DecoderModeUtil.getVideoOutputMode(this);
    }

    @Override
    public int getDecoderMode() {
        return DecoderModeUtil.getDecoderMode(this);
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        if (this.mAssLibrary == null) {
            return null;
        }
        SubtitleOutputBuffer outputBuffer = null;
        synchronized (this.lock) {
            if (!this.released && this.availableOutputBufferCount > 0) {
                outputBuffer = this.availableOutputBuffers[this.availableOutputBufferCount - 1];
                this.availableOutputBufferCount = this.availableOutputBufferCount - 1;
            }
        }
        if (outputBuffer == null) {
            return null;
        }
        // The image is allocated only when the output buffer has none yet, sized to the screen
        // dimensions given at construction.
        if (outputBuffer.rgbaBuffer == null) {
            outputBuffer.rgbaBuffer = this.mAssLibrary.allocImage();
            if (outputBuffer.rgbaBuffer == null) {
                outputBuffer.release();
                return null;
            }
        }
        if (this.mAssLibrary.getImage(outputBuffer.rgbaBuffer)) {
            // Flag 1 marks an image-bearing buffer, distinct from the sign-bit flag decode sets,
            // and the buffer takes the frame's time.
            outputBuffer.setFlags(1);
            outputBuffer.timeUs = outputBuffer.rgbaBuffer.timeUs;
            synchronized (this.lock) {
                // The skipped-buffer count passes to this buffer and restarts at 0, under the lock
                // shared with the base class.
                outputBuffer.skippedOutputBufferCount = this.skippedOutputBufferCount;
                this.skippedOutputBufferCount = 0;
                this.queuedOutputBuffers.addLast(outputBuffer);
            }
            return super.dequeueOutputBuffer();
        }
        outputBuffer.release();
        return null;
    }

    @Override
    public void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        super.releaseOutputBuffer(outputBuffer);
    }

    @Override
    public SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
        return null;
    }
}
