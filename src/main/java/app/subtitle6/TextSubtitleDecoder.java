package app.subtitle6;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.util.List;

import attachment.Attachment;
import decoder.DecoderModeUtil;
import image.ImageOutput;
import text.AssDecoderApi;
import text.SubtitleOutputBuffer;

/**
 * One of ExoPlayer's text decoders (SubRip, WebVTT, SSA, TTML, PGS...) as SubtitleTextRenderer
 * drives it: its output comes out as the renderer's output buffers holding the same subtitle.
 */
final class TextSubtitleDecoder implements AssDecoderApi {
    private final SubtitleDecoder decoder;

    TextSubtitleDecoder(SubtitleDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public String getName() {
        return decoder.getName();
    }

    @Override
    public String getType() {
        return decoder.getName();
    }

    @Override
    public int getDecoderMode() {
        return DecoderModeUtil.getDecoderMode(this);
    }

    @Override
    public void setAttachments(List<Attachment> attachments) {
    }

    @Override
    public void setPositionUs(long positionUs) {
        decoder.setPositionUs(positionUs);
    }

    @Override
    public ImageOutput.ImageBuffer allocImage() {
        return null;
    }

    @Override
    public long getEffectNum() {
        return 0L;
    }

    @Override
    public long getAvgDecodeSpentTime() {
        return 0L;
    }

    @Override
    public boolean isReleasedComplete() {
        return true;
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        return decoder.dequeueInputBuffer();
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        decoder.queueInputBuffer(inputBuffer);
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        com.google.android.exoplayer2.text.SubtitleOutputBuffer decoded = decoder.dequeueOutputBuffer();
        if (decoded == null) {
            return null;
        }
        Output output = new Output(decoded);
        if (decoded.isEndOfStream()) {
            output.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
        } else {
            // ExoPlayer's output is itself the subtitle, its event times already offset
            output.setContent(decoded.timeUs, decoded, 0);
        }
        return output;
    }

    @Override
    public void flush() {
        decoder.flush();
    }

    @Override
    public void release() {
        decoder.release();
    }

    private static final class Output extends SubtitleOutputBuffer {
        private final com.google.android.exoplayer2.text.SubtitleOutputBuffer decoded;

        Output(com.google.android.exoplayer2.text.SubtitleOutputBuffer decoded) {
            this.decoded = decoded;
        }

        @Override
        public void release() {
            decoded.release();
        }
    }
}
