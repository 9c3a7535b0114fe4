package media.format;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.ColorInfo;

/**
 * Holds the colour metadata copied from ExoPlayer's {@link ColorInfo}.
 */
public class ColorInfoData {

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    /**
     * Kept by reference, not copied, so later changes to the source array show here.
     */
    public final byte[] hdrStaticInfo;
    public int lumaBitdepth;
    public int chromaBitdepth;

    public ColorInfoData(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo, int lumaBitdepth, int chromaBitdepth) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
        this.lumaBitdepth = lumaBitdepth;
        this.chromaBitdepth = chromaBitdepth;
    }

    /**
     * Creates a {@link ColorInfoData} instance from the provided
     * {@link ColorInfo}.
     *
     * @param info the ExoPlayer {@link ColorInfo}, may be {@code null}.
     * @return a new {@link ColorInfoData} instance, or {@code null} if {@code info} is {@code null}.
     */
    public static ColorInfoData fromColorInfo(ColorInfo info) {

        // Fields are read positionally from ColorInfo into the constructor order space, range,
        // transfer, HDR info, then the two bit depths.
        return info == null ? null : new ColorInfoData(
                info.colorSpace,
                info.colorRange,
                info.colorTransfer,
                info.hdrStaticInfo,
                Format.NO_VALUE,
                Format.NO_VALUE);
    }
}
