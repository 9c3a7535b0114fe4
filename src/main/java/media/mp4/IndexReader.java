package media.mp4;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.Mp4Parsers;

import java.io.IOException;

import media.player2.MediaPlayer2;

/**
 * Sniffs an MP4/MOV file (ExoPlayer's unfragmented sniffer: ftyp brands, or moov/mdat first) and keeps
 * what the player host is told of the file read last: its url (getIndexPath) and length (getIndexId).
 */
public final class IndexReader {
    public static volatile String indexPath;
    public static volatile long indexId = -1L;

    private IndexReader() {
    }

    public static boolean sniff(ExtractorInput input, MediaPlayer2 host) throws IOException {
        boolean result = Mp4Parsers.sniff(input);
        if (result) {
            indexId = input.getLength();
            try {
                indexPath = host != null ? host.getUrl() : null;
            } catch (Exception e) {
                indexPath = null;
            }
        }
        return result;
    }

    public static long getIndexId() {
        return indexId;
    }

    public static String getIndexPath() {
        return indexPath;
    }
}
