package app.media;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import ebml.MkvExtractor;
import media.asf.AsfExtractor;
import media.mp4.Mp4Extractor;

import media.player2.MediaPlayer2;

/**
 * The extractors of a progressive source: the project's readers, then ExoPlayer's default set,
 * remembered so the player can reach the ones it created. While disabled, none are remembered.
 */
public class HlsHelper {
    public boolean enabled;
    public Extractor[] extractors;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Extractor[] getTrackInfos() {
        return extractors;
    }

    /**
     * The host is the extractors' bridge to the player (MediaPlayer2); ExoPlayer's own extractors
     * do not call it.
     */
    public ExtractorsFactory createExtractorsFactory(MediaPlayer2 host) {
        DefaultExtractorsFactory defaults = new DefaultExtractorsFactory();
        return () -> {
            // The project's container readers (Matroska, ASF, MP4) come first, with the player as host.
            Extractor[] defaultSet = defaults.createExtractors();
            // (The default set already holds the project's AviExtractor, without a host: with one it
            // would wait for the FFmpeg index prefetch that ExoPlayer never asks for.)
            Extractor[] created = new Extractor[defaultSet.length + 3];
            created[0] = new MkvExtractor(host);
            created[1] = new AsfExtractor();
            created[2] = new Mp4Extractor(0, host);
            System.arraycopy(defaultSet, 0, created, 3, defaultSet.length);
            if (enabled) {
                extractors = created;
            }
            return created;
        };
    }
}
