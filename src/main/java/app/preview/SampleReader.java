package app.preview;

import com.google.android.exoplayer2.FormatHolder;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/**
 * A source of encoded samples for the renderer.
 */
public interface SampleReader {
    /**
     * Reads the next sample into the buffer and returns its size, or a value of zero or less
     * if nothing was read.
     */
    int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired);
}
