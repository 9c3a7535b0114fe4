/*
 * Contract for a parser that feeds elements from an ExtractorInput into a ParserOutput, with
 * optional background work controlled by start, wakeUp and release.
 */
package ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import media.player2.MediaPlayer2;

import java.io.IOException;

public interface Extractor {
    void init(ParserOutput output, MediaPlayer2 mediaInfo);
    boolean read(ExtractorInput input) throws IOException;
    void start();
    void release();
    void reset();
    int getState();
    void wakeUp();
}
