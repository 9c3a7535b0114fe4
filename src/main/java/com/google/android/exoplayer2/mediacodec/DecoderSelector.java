/*
 * Lets callers choose which MediaCodec decoders are offered for a MIME type. DEFAULT answers both
 * queries directly from MediaCodecUtil.
 */
package com.google.android.exoplayer2.mediacodec;

import androidx.annotation.Nullable;

import java.util.List;

public interface DecoderSelector {
    public static final DecoderSelector DEFAULT = new DecoderSelector() {
        @Override
        @Nullable
        public MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
            // 2.19 names the passthrough (decrypt-only) decoder getDecryptOnlyDecoderInfo.
            return MediaCodecUtil.getDecryptOnlyDecoderInfo();
        }

        @Override
        public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {
            return MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);
        }
    };

    /**
     * Returns the decoders usable for mimeType under the given secure and tunneling requirements,
     * and may throw DecoderQueryException when the query fails.
     */
    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException;

    /**
     * May return null when no passthrough decoder exists, as the Nullable annotation allows.
     */
    @Nullable
    MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException;
}
