package app.render2;

import android.content.Context;

import com.google.android.exoplayer2.decoder.VideoDecoderOutputBuffer;

/**
 * The plain renderer (type 1): only the overlay image, drawn with CombineRender's program with
 * its YUV layer off; decoded video frames are handed back at once.
 */
public class PlainRender extends CombineRender {

    public PlainRender(Context context) {
        super(context);
    }

    @Override
    public void submitFrame(VideoDecoderOutputBuffer frame) {
        if (frame != null) {
            frame.release();
        }
    }
}
