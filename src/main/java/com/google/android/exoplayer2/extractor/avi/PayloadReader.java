package com.google.android.exoplayer2.extractor.avi;

import com.google.android.exoplayer2.ParserException;

import track.BaseTaskParam;
import util.FontData;

/**
 * Base for readers that turn one chunk payload into a sample on output; consume() only forwards
 * data that canParse() accepts.
 */
public abstract class PayloadReader {
    public final BaseTaskParam output;

    public PayloadReader(BaseTaskParam output) {
        this.output = output;
    }

    public abstract boolean canParse(FontData data) throws ParserException;

    /**
     * Data rejected by canParse() is dropped silently, with no sample written and no exception.
     */
    public final void consume(FontData data, long timeUs, int flags) throws ParserException {
        if (canParse(data)) {
            readPayload(data, timeUs, flags);
        }
    }

    public abstract void readPayload(FontData data, long timeUs, int flags) throws ParserException;

    public static final class UnsupportedFormatException extends ParserException {
        public UnsupportedFormatException(String message) {
            super(message);
        }
    }
}
