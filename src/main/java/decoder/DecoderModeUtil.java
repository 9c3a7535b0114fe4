package decoder;

import com.google.android.exoplayer2.C;

/** How a subtitle decoder works: in software (the app's own library), with no video output. */
public final class DecoderModeUtil {
    public static final int DECODER_MODE_SOFTWARE = 1;

    private DecoderModeUtil() {
    }

    public static int getDecoderMode(Object decoder) {
        return DECODER_MODE_SOFTWARE;
    }

    public static int getVideoOutputMode(Object decoder) {
        return C.VIDEO_OUTPUT_MODE_NONE;
    }
}
