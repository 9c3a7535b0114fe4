/*
 * Captures an ExoPlayer Format's track properties together with display metadata from TrackMeta.
 * All fields except resolution are final. fromFormat copies the format's fields and sets duration,
 * size and timestamp to ExoPlayer's unset markers. It substitutes "" or -1 when meta or its values
 * are absent. The constructor normalises the pixel aspect ratio and derives a width-by-height
 * resolution string.
 */
package media.format;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import track.TrackMeta;

public class TrackFormat {
    public final String label;
    public final String codecs;
    public final long durationUs;
    public final long sizeBytes;
    public final long timestampMs;
    public final String sampleMimeType;
    public final String containerMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int maxInputSize;
    public final float pixelAspectRatio;
    public final ColorInfoData colorInfo;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final String language;
    public final String encodingName;
    public final String mediaTitle;
    public final int selectionFlags;
    public final String metadataTag;
    /**
     * Non-final and nullable; it is set only from positive width and height.
     */
    public String resolution;

    public final String trackId;

    public final String parentId;

    /**
     * The rawGroupId argument is stored in codecs, and fromFormat passes format.codecs in that
     * position.
     */
    public TrackFormat(
            String trackId,
            String label,
            String rawGroupId,
            long durationUs,
            long sizeBytes,
            long timestampMs,
            String sampleMimeType,
            String containerMimeType,
            int bitrate,
            int width,
            int height,
            float frameRate,
            int maxInputSize,
            float pixelAspectRatio,
            ColorInfoData colorInfo,
            int channelCount,
            int sampleRate,
            int pcmEncoding,
            String language,
            String encodingName,
            String mediaTitle,
            int selectionFlags,
            String metadataTag,
            String parentId) {
        this.trackId = trackId;
        this.label = label;
        this.codecs = rawGroupId;
        this.durationUs = durationUs;
        this.sizeBytes = sizeBytes;
        this.timestampMs = timestampMs;
        this.sampleMimeType = sampleMimeType;
        this.containerMimeType = containerMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.maxInputSize = maxInputSize;
        // A ratio of -1, ExoPlayer's NO_VALUE, is stored as 1.0, meaning square pixels. Any other
        // value is kept as given.
        if (pixelAspectRatio == -1.0f) {
            pixelAspectRatio = 1.0f;
        }
        this.pixelAspectRatio = pixelAspectRatio;
        this.colorInfo = colorInfo;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.pcmEncoding = pcmEncoding;
        this.language = language;
        this.encodingName = encodingName;
        this.mediaTitle = mediaTitle;
        this.selectionFlags = selectionFlags;
        this.metadataTag = metadataTag;
        // Resolution is set only when both dimensions are positive, so unknown sizes of -1 leave
        // it null. For example, 1920 and 1080 give "1920x1080".
        if (width > 0 && height > 0) {
            this.resolution = width + "x" + height;
        } else {
            this.resolution = null;
        }
        this.parentId = parentId;
    }

    /**
     * 工厂方法，根据 ExoPlayer 的 Format 以及可选的元数据
     * 构造一个 TrackFormat 实例。
     *
     * @param format 来源信息
     * @param meta   与该 format 绑定的元数据
     * @return 新建的 TrackFormat 或 null（如果 format == null）
     */
    public static TrackFormat fromFormat(
            Format format,

            TrackMeta meta) {
        // A null format gives null. The colour info goes through ColorInfoData.fromColorInfo,
        // which also returns null for a null input.
        if (format == null) {
            return null;
        }
        // Duration and timestamp start as C.TIME_UNSET, and size as C.LENGTH_UNSET. Without meta,
        // encodingName and mediaTitle become "" and selectionFlags becomes -1. metadataTag and
        // parentId are always null on this path.
        return new TrackFormat(
                format.id,        // trackId
                format.label,            // label
                format.codecs,            // rawGroupId / codecs
                C.TIME_UNSET,            // durationUs
                C.LENGTH_UNSET,            // sizeBytes
                C.TIME_UNSET,            // timestampMs
                format.sampleMimeType,            // sampleMimeType
                format.containerMimeType,            // containerMimeType
                format.bitrate,              // bitrate
                format.width,              // width
                format.height,              // height
                format.frameRate,        // frameRate
                format.maxInputSize,        // maxInputSize
                format.pixelWidthHeightRatio,        // pixelAspectRatio
                ColorInfoData.fromColorInfo(format.colorInfo),
                format.channelCount,        // channelCount
                format.sampleRate,                 // sampleRate
                format.pcmEncoding,       // pcmEncoding
                format.language,             // language
                meta != null && meta.getEncodingName() != null ? meta.getEncodingName() : "",  // encodingName
                meta != null && meta.getMediaTitle() != null ? meta.getMediaTitle() : "",   // mediaTitle
                meta != null ? meta.getSelectionFlags() : -1,       // selectionFlags
                null,              // metadataTag
                null               // parentId
        );

    }

}
