package app.preview;

import format.FormatHolder;

import decoder.DecoderInputBuffer;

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
