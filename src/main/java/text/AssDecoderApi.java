package text;

import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.util.List;

import attachment.Attachment;
import image.ImageOutput;

/**
 * A subtitle decoder as SubtitleTextRenderer drives it: samples in, output buffers (cues, or an
 * RGBA image for ASS/PGS) out, positioned by the playback time. Implemented by libass's
 * AssSubtitleDecoder and by the wrapper of ExoPlayer's text decoders.
 */
public interface AssDecoderApi {

    String getName();

    String getType();

    int getDecoderMode();

    void setAttachments(List<Attachment> attachments);

    void setPositionUs(long positionUs);

    ImageOutput.ImageBuffer allocImage();

    long getEffectNum();

    long getAvgDecodeSpentTime();

    boolean isReleasedComplete();

    SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException;

    void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException;

    SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException;

    void flush();

    void release();
}
