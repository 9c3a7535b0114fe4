package text;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.subtitle6.ContentDataSource;
import image.ImageOutput;

/**
 * One decoded subtitle: either the rendered RGBA image of an ASS frame (rgbaBuffer, time timeUs)
 * or a Subtitle whose event times are shifted by subsampleOffsetUs and whose cues come out as
 * ContentDataSource (text, or the cue's bitmap as an RGBA image).
 */
public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer {
    public ImageOutput.ImageBuffer rgbaBuffer;
    private Subtitle subtitle;
    private long subsampleOffsetUs;

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

    public ImageOutput.ImageBuffer getRgbaBuffer() {
        return rgbaBuffer;
    }

    public int getEventTimeCount() {
        return subtitle == null ? 0 : subtitle.getEventTimeCount();
    }

    public long getEventTime(int index) {
        return subtitle.getEventTime(index) + subsampleOffsetUs;
    }

    public int getNextEventTimeIndex(long timeUs) {
        return subtitle == null ? -1 : subtitle.getNextEventTimeIndex(timeUs - subsampleOffsetUs);
    }

    public List<ContentDataSource> getCues(long timeUs) {
        if (subtitle == null) {
            return Collections.emptyList();
        }
        List<ContentDataSource> cues = new ArrayList<>();
        for (Cue cue : subtitle.getCues(timeUs - subsampleOffsetUs)) {
            ImageOutput.ImageBuffer image = null;
            Bitmap bitmap = cue.bitmap;
            if (bitmap != null) {
                image = new ImageOutput.ImageBuffer(bitmap.getWidth(), bitmap.getHeight(), timeUs);
                bitmap.copyPixelsToBuffer(image.data);
                image.data.rewind();
            }
            cues.add(new ContentDataSource(cue.text, image));
        }
        return cues;
    }

    @Override
    public void clear() {
        super.clear();
        subtitle = null;
    }
}
