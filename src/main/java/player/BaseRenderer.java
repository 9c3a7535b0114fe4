package player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;

import java.util.List;

import attachment.Attachment;

/**
 * ExoPlayer's BaseRenderer with what the player's own renderers add: a name, a stream offset, the
 * subtitle attachments and time offset, the decoder's state and info. The subtitle members do
 * nothing here; a subtitle renderer overrides them.
 */
public abstract class BaseRenderer extends com.google.android.exoplayer2.BaseRenderer {
    private final String name;
    private long streamOffsetUs;

    public BaseRenderer(int trackType, String name) {
        super(trackType);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        streamOffsetUs = offsetUs;
        onStreamChanged(formats, startPositionUs);
    }

    protected void onStreamChanged(Format[] formats, long startPositionUs) {
    }

    protected final long getStreamOffsetUs() {
        return streamOffsetUs;
    }

    /** Reads a sample (or the format, when formatRequired) into the buffer: C.RESULT_* as ExoPlayer's. */
    protected final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        return readSource(formatHolder, buffer, formatRequired ? SampleStream.FLAG_REQUIRE_FORMAT : 0);
    }

    public List<Attachment> getAttachments() {
        return null;
    }

    public void setAttachments(List<Attachment> attachments) {
    }

    public void setTimeOffset(long timeOffsetUs) {
    }

    public long getEffectNum() {
        return 0L;
    }

    public boolean isDecoderReleasedComplete() {
        return true;
    }

    public TextDecodeInfo textDecodeInfo() {
        return null;
    }
}
