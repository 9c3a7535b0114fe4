package util;

import com.dravovio.bpl.common.FormatMetadata;

import java.util.List;

import media.player2.MediaPlayer2;

/**
 * Applies the host's view to the stream formats FFmpeg reports for a Matroska file before they
 * replace its Tracks element (MatroskaReader.parseTrackInfo, the only caller, on the FFmpeg path).
 */
public final class FormatHelper {
    private FormatHelper() {
    }

    /**
     * The tree keeps nothing the host would change in these formats (FFmpeg fills every field
     * natively), so they stay as FFmpeg gave them.
     */
    public static void applyFormats(List<FormatMetadata> formats, MediaPlayer2 host) {
    }

    /**
     * The MP4 reader's FFmpeg path (Mp4Extractor.loadTracksFromMetadata) calls these on each stream's
     * format before building it; as above, FFmpeg filled the fields already, so they stay as given.
     */
    public static void prepareAudio(FormatMetadata format) {
    }

    public static void prepareVideo(com.dravovio.bpl.common.TrackMetadata track, FormatMetadata format) {
    }

    public static void prepareText(FormatMetadata format) {
    }
}
