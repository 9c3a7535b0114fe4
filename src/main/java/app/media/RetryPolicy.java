/*
 * Tells ExoPlayer's loaders how to react to load errors: how many retries to allow, how long to
 * wait between them, and when to exclude a failing track instead.
 */
package app.media;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RetryPolicy implements LoadErrorHandlingPolicy {
    /**
     * A value of -1 selects the built-in defaults in getMinimumLoadableRetryCount; any other value
     * is used for every data type.
     */
    public final int maxRetryCount;

    public RetryPolicy() {
        this(-1);
    }

    public RetryPolicy(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }


    // 404, 410 and 416 responses are blacklisted for one minute; -9223372036854775807L means unset
    // (ExoPlayer 2.19 asks for the blacklisting as a fallback selection: a track excluded for that time).
    @Override
    public FallbackSelection getFallbackSelectionFor(FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo) {
        long exclusionMs = blacklistDurationMs(loadErrorInfo.exception);
        // Without a positive duration or an available track fallback, returning null tells
        // ExoPlayer not to exclude anything.
        return exclusionMs > 0 && fallbackOptions.isFallbackAvailable(FALLBACK_TYPE_TRACK)
                ? new FallbackSelection(FALLBACK_TYPE_TRACK, exclusionMs) : null;
    }

    public long blacklistDurationMs(IOException exception) {
        return (exception instanceof HttpDataSource.InvalidResponseCodeException)
                && ((((HttpDataSource.InvalidResponseCodeException) exception).responseCode
                == 404)
                || (((HttpDataSource.InvalidResponseCodeException) exception).responseCode == 410)
                || (((HttpDataSource.InvalidResponseCodeException) exception).responseCode == 416)
        ) ? 1000 * 60 : -9223372036854775807L;
    }

    // data type 7 is progressive live media
    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        // Example: with the default constructor, a data type 7 load gets 6 retries and any other
        // gets 5; RetryPolicy(3) gives 3 for all.
        return maxRetryCount == -1 ? (dataType == 7 ? 6 : 5) : maxRetryCount;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        IOException exception = loadErrorInfo.exception;
        int errorCount = loadErrorInfo.errorCount;
        // Parse errors, missing files and unexpected loader errors return C.TIME_UNSET, which
        // ExoPlayer treats as fatal. Other errors back off linearly, capped at 5000: error 1 waits
        // 0 ms, error 3 waits 2000 ms and error 7 waits 5000 ms.
        return exception instanceof ParserException || exception instanceof FileNotFoundException
                || exception instanceof Loader.UnexpectedLoaderException
                ? -9223372036854775807L : Math.min((errorCount - 1) * 1000, 5000);
    }
}
