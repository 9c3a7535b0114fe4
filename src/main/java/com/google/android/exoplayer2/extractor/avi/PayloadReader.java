/*
 * Base for readers that turn one chunk payload into samples on a TrackOutput. Callers go through
 * consume, which lets the subclass's canParse decide whether readPayload runs at all.
 */
package com.google.android.exoplayer2.extractor.avi;

import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

public abstract class PayloadReader {
    public final TrackOutput output;

    public PayloadReader(TrackOutput output) {
        this.output = output;
    }

    public abstract boolean canParse(ParsableByteArray data) throws ParserException;

    /**
     * A payload that canParse rejects is dropped silently, and nothing is written to output.
     */
    public final void consume(ParsableByteArray data, long timeUs, int flags) throws ParserException {
        if (canParse(data)) {
            readPayload(data, timeUs, flags);
        }
    }

    public abstract void readPayload(ParsableByteArray data, long timeUs, int flags) throws ParserException;

    /**
     * Passes no cause, true and C.DATA_TYPE_MEDIA to ParserException, which marks it as malformed
     * media content.
     */
    public static final class UnsupportedFormatException extends ParserException {
        public UnsupportedFormatException(String message) {
            super(message, null, true, C.DATA_TYPE_MEDIA);
        }
    }
}
