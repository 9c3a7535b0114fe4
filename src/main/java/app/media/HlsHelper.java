package app.media;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import media.player2.MediaPlayer2;

/**
 * The extractors of a progressive source: ExoPlayer's default set, remembered so the player can
 * reach the ones it created. While disabled, none are remembered.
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
            Extractor[] created = defaults.createExtractors();
            if (enabled) {
                extractors = created;
            }
            return created;
        };
    }
}
