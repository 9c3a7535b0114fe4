package app.subtitle6;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ext.libass.AssLibrary;
import com.google.android.exoplayer2.ext.libass.AssSubtitleDecoder;

import media.player2.MediaPlayer2;
import text.AssDecoderApi;

/**
 * Makes SubtitleTextRenderer's decoders. DEFAULT: ASS/SSA through libass when its native library
 * loads (rendered as images at the screen's size), every other text format ExoPlayer decodes
 * through ExoPlayer's decoder. Without libass an ASS track is not this renderer's.
 */
public interface SubtitleDecoderFactory {

    boolean supportsFormat(Format format, MediaPlayer2 player);

    AssDecoderApi create(Context context, Format format, MediaPlayer2 player);

    SubtitleDecoderFactory DEFAULT = new SubtitleDecoderFactory() {
        @Override
        public boolean supportsFormat(Format format, MediaPlayer2 player) {
            if ("text/x-ssa".equals(format.sampleMimeType)) {
                return AssLibrary.isAvailable();
            }
            return com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.supportsFormat(format);
        }

        @Override
        public AssDecoderApi create(Context context, Format format, MediaPlayer2 player) {
            if ("text/x-ssa".equals(format.sampleMimeType) && AssLibrary.isAvailable()) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                try {
                    return new AssSubtitleDecoder(context, format.initializationData, player, metrics.widthPixels, metrics.heightPixels);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            return new TextSubtitleDecoder(com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT.createDecoder(format));
        }
    };
}
