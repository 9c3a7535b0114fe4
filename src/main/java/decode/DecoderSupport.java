package decode;

import android.os.Build;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * What the device offers for decoding: its platform name and whether H.264 has a hardware decoder.
 */
public class DecoderSupport {
    public static String getPlatformName() {
        return Build.HARDWARE;
    }

    public static boolean isHardwareDecodeSupported() {
        try {
            MediaCodecInfo info = MediaCodecUtil.getDecoderInfo(MimeTypes.VIDEO_H264, false, false);
            return info != null && info.hardwareAccelerated;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            return false;
        }
    }
}
