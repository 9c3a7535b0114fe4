package media.mp4;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.GaplessInfoHolder;
import com.google.android.exoplayer2.extractor.mp4.Mp4Parsers;
import com.google.android.exoplayer2.metadata.Metadata;

/** Puts the file's metadata (udta, meta) and the audio gapless padding on a track's format. */
public final class IndexProbe {
    private IndexProbe() {
    }

    public static Format buildFormat(int trackType, Format format, Metadata udtaMetadata, Metadata mdtaMetadata,
            GaplessInfoHolder padding) {
        return Mp4Parsers.applyMetadata(trackType, format, udtaMetadata, mdtaMetadata, padding);
    }
}
