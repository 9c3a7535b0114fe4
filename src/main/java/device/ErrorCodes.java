/*
 * Turns an error message, expected to begin with an exception class name and sometimes the start
 * of its stack trace, into a numeric code for reporting. The whole mapping is one chain of prefix
 * tests checked from top to bottom, so the first matching prefix decides the code. Anything that
 * matches none of them gets the fallback 99999. The codes are grouped by area: 10xxx–11xxx for
 * parsing, I/O, codec and audio-sink errors, 20100 and 30100 for two decoder extensions, 30200 for
 * a missing renderer, 40xxx for HTTP failures and 50100 for one renderer error. A null message
 * throws a NullPointerException on the first test.
 */
package device;

/**
 * All error codes.
 */
public class ErrorCodes {
    /**
     * Maps an error message, starting with the exception class name, to a numeric error code.
     *
     * @param err error message
     * @return error code, 99999 if unknown
     */
    public static int getErrorCode(String err) {
        // Each test uses startsWith, so text after the class name, such as ": message" or a stack
        // trace, does not affect the result.
        if (err.startsWith("com.google.android.exoplayer2.ParserException")) {
            return 10100;
        } else if (err.startsWith("java.io.EOFException")) {
            return 10200;
        } else if (err.startsWith("java.io.IOException")) {
            // "java.io.EOFException" is not a prefix of this string or the reverse, so the EOF
            // test above never hides this one and the order between them does not matter.
            return 10300;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.Loader$UnexpectedLoaderException")) {
            return 10400;
        } else if (err.startsWith("com.dravovio.bpl.local.exo.FileDataSourceX$FileDataSourceException")
                || err.startsWith("com.quantum.library.player.local.exo.FileDataSourceX$FileDataSourceException")) {
            // Both alternatives name the same nested exception class under two different package
            // roots, and both map to the single code 10500.
            return 10500;
        } else if (err.startsWith("com.google.android.exoplayer2.source.UnrecognizedInputFormatException")) {
            return 10600;
        } else if (err.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$DecoderInitializationException")) {
            return 10800;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.native_setSurface")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_setSurface")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.native_setSurface")) {
            // The three variants of each MediaCodec test allow for different separators between
            // the exception name and the first stack frame: newline plus tab, nothing at all, or
            // one space. A flattened trace such as "java.lang.IllegalStateException at
            // android.media.MediaCodec.native_setSurface(...)" still returns 10810.
            return 10810;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.native_flush")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_flush")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.native_flush")
                || err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.flush")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.flush")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.flush")) {
            // Flush failures match either the native_ frame or the public MediaCodec.flush frame
            // when it comes first in the trace, so six prefixes lead to the same code.
            return 10820;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.native_dequeueOutputBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_dequeueOutputBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.native_dequeueOutputBuffer")
                || err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.dequeueOutputBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.dequeueOutputBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.dequeueOutputBuffer")) {
            return 10830;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.native_dequeueInputBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_dequeueInputBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.native_dequeueInputBuffer")
                || err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.dequeueInputBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.dequeueInputBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.dequeueInputBuffer")) {
            return 10840;
        } else if (err.startsWith("android.media.MediaCodec$CodecException")) {
            // CodecException is matched by its class name alone, so every codec exception gets
            // 10850 whatever its message.
            return 10850;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.releaseOutputBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.releaseOutputBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.releaseOutputBuffer")) {
            return 10860;
        } else if (err.startsWith("java.lang.IllegalStateException\n\tat android.media.MediaCodec.getBuffer")
                || err.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.getBuffer")
                || err.startsWith("java.lang.IllegalStateException at android.media.MediaCodec.getBuffer")) {
            return 10870;
        } else if (err.startsWith("com.google.android.exoplayer2.audio.AudioSink$InitializationException")) {
            return 10910;
        } else if (err.startsWith("com.google.android.exoplayer2.audio.AudioSink$WriteException")) {
            return 10920;
        } else if (err.startsWith("com.google.android.exoplayer2.audio.AudioSink$ConfigurationException")) {
            return 10930;
        } else if (err.startsWith("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
            // The numbering is not in ascending order along the chain: 20100 comes before 11200.
            // Since the tests are checked in sequence, a new entry's position matters only if its
            // prefix overlaps an existing one.
            return 20100;
        } else if (err.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecUtil$DecoderQueryException")) {
            return 11200;
        } else if (err.startsWith("UnsupportedAudioFormat")) {
            return 11300;
        } else if (err.startsWith("java.io.FileNotFoundException")) {
            return 11400;
        } else if (err.startsWith("java.lang.NullPointerException")) {
            return 11500;
        } else if (err.startsWith("java.lang.IndexOutOfBoundsException")) {
            return 11600;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.Loader$OutOfMemeryException")) {
            return 11700;
        } else if (err.startsWith("com.google.android.exoplayer2.ext.vp9.VpxDecoderException")) {
            return 30100;
        } else if (err.startsWith("java.lang.IllegalStateException: no render enabled")) {
            return 30200;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: Unable to connect to")) {
            return 40100;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: java.net.SocketTimeoutException")) {
            return 40200;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: java.net.ProtocolException")) {
            return 40300;
        } else if (err.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$InvalidResponseCodeException: Response code")) {
            return 40400;
        } else if (err.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$HarddecodingModelException")) {
            return 50100;
        }

        // Reached when no prefix matched, including for an empty message.
        return 99999;
    }
}
