/*
 * Adapts a FrameExtractor to the SampleReader contract and returns ExoPlayer's nothing-read result
 * until one is attached. attach also calls the extractor's reset, and release closes the
 * extractor's file and MediaExtractor.
 */
package app.preview;

import com.google.android.exoplayer2.C;

import com.google.android.exoplayer2.FormatHolder;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class ExtractorSampleReader implements SampleReader {
    public FrameExtractor frameExtractor;

    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        return frameExtractor != null ? frameExtractor.readFrame(buffer, formatRequired) : C.RESULT_NOTHING_READ;
    }

    public void release() {
        if (frameExtractor != null) {
            frameExtractor.release();
        }
    }

    public void attach(FrameExtractor frameExtractor) {
        this.frameExtractor = frameExtractor;
        frameExtractor.reset();
    }
}
