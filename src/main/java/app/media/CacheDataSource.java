package app.media;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import upstream.DataSink;
import upstream.DataSourceUtil;
import upstream.DataSpec;
import upstream.TransferListener;
import cache.CacheKeyFactory;
import cache.CacheSpan;
import cache.ContentMetadata;
import cache.ContentMetadataMutations;
import util.Assertions;

/**
 * A {@link DataSource} that reads and writes a {@link Cache}. Requests are fulfilled from the cache
 * when possible. When data is not cached it is requested from an upstream {@link DataSource} and
 * written into the cache.
 *
 */
public final class CacheDataSource implements DataSource {

  /** Listener of {@link CacheDataSource} events. */
  public interface CacheListener {

    void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);


    void onCacheIgnored(int reason);
  }

  /**
   * After 102400 bytes (100 KiB) read from upstream, the next read looks at the cache again.
   */
  private static final long MIN_READ_BEFORE_CHECKING_CACHE = 102400;

  private final Cache cache;
  private final DataSource cacheFileSource;

  @Nullable private final DataSource cacheWriterSource;
  private final DataSource upstreamSource;
  private final CacheKeyFactory cacheKeyFactory;
  @Nullable private final CacheListener listener;
  private final boolean blockOnCache;
  private final boolean ignoreCacheOnError;
  private final boolean skipCacheOnUnknownLength;

  /**
   * Set by handleError and never cleared here. With flag bit 2 it makes every later open() bypass
   * the cache.
   */
  private boolean cacheErrored;

  @Nullable private Uri requestUri;
  @Nullable private Uri resolvedUri;
  private String dataSpecKey;
  private int httpMethod;
  @Nullable private byte[] httpBody;
  private Map<String, String> httpRequestHeaders = Collections.emptyMap();
  private int dataSpecFlags;
  @Nullable private String cacheKey;
  private long readPosition;
  private long bytesRemaining;
  @Nullable private DataSource currentSource;
  private boolean currentLengthUnknown;
  @Nullable private CacheSpan lockedSpan;
  private long reopenThreshold;

  /**
   * Walks the whole cause chain, so a wrapped out-of-range error is still recognised.
   */
  private static boolean isCausedByPositionOutOfRange(IOException e) {
    Throwable cause = e;
    while (cause != null) {
      if (cause instanceof DataSourceException) {
        int reason = ((DataSourceException) cause).reason;
        if (reason == DataSourceException.POSITION_OUT_OF_RANGE) {
          return true;
        }
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * A redirect stored in the cache metadata replaces the requested URI; otherwise the request URI
   * is kept.
   */
  private static Uri getRedirectedUriOrDefault(Cache cache, String cacheKey, Uri defaultUri) {
    Uri redirectedUri = ContentMetadata.getRedirectedUri(cache.b(cacheKey));
    return redirectedUri != null ? redirectedUri : defaultUri;
  }

  /**
   * Constructs an instance with the given {@link DataSource} and {@link DataSink} instances for
   * reading and writing the cache.
   *
   * @param cache The cache.
   * @param upstreamSource A {@link DataSource} for reading data not in the cache.
   * @param cacheReadSource A {@link DataSource} for reading from the cache.
   * @param cacheWriteDataSink A {@link DataSink} for writing data to the cache. If null then
   *     the cache will be accessed in read-only mode.
   * @param flags A combination of {@link CacheDataSource} flags.
   * @param eventListener An optional {@link CacheDataSource.CacheListener} to receive events.
   * @param cacheKeyFactory An optional factory for cache keys.
   */
  public CacheDataSource(
      Cache cache,
      DataSource upstreamSource,
      DataSource cacheReadSource ,
      DataSink cacheWriteDataSink ,
      int flags ,
      CacheListener eventListener ,
      CacheKeyFactory cacheKeyFactory ) {

    this.cache = cache;
    this.cacheFileSource = cacheReadSource;
    // Null falls back to the default key factory.
    this.cacheKeyFactory =
        cacheKeyFactory != null ? cacheKeyFactory : com.google.android.exoplayer2.upstream.cache.b_2.a;
    // Flag bits: 1 block on cache, 2 ignore cache on error, 4 ignore cache for unset length.
    this.blockOnCache = (flags & 1) != 0;
    this.ignoreCacheOnError = (flags & 2) != 0;
    this.skipCacheOnUnknownLength = (flags & 4) != 0;
    this.upstreamSource = upstreamSource;
    // With a sink, uncached spans are read through a source that also feeds the sink. Without one,
    // they come straight from upstream and nothing is written.
    if (cacheWriteDataSink != null) {
      cacheWriterSource = new CachingDataSource(upstreamSource, cacheWriteDataSink);
    } else {
      cacheWriterSource = null;
    }
    this.listener = eventListener;
  }

  @Override
  public void a(long value) {
    try {
      DataSourceUtil.applyDefault(this, value);
    } catch (Throwable e) {
      // Rethrows any throwable unwrapped, checked ones included.
      throw sneakyThrow(e);
    }
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    cacheFileSource.addTransferListener(transferListener);
    upstreamSource.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    try {
      // The key must be built first: the redirect and content-length lookups below both depend on
      // it.
      cacheKey = cacheKeyFactory.buildCacheKey(dataSpec);
      requestUri = dataSpec.uri;
      dataSpecKey = dataSpec.getDataSpecKey();
      resolvedUri = getRedirectedUriOrDefault(cache, cacheKey, requestUri);
      httpMethod = dataSpec.httpMethod;
      httpBody = dataSpec.httpBody;
      httpRequestHeaders = dataSpec.httpRequestHeaders;
      dataSpecFlags = dataSpec.flags;
      readPosition = dataSpec.position;
      int reason = getCacheBypassFlag(dataSpec);
      bypassCache = reason != -1;
      if (bypassCache) {
        notifyCacheIgnored(reason);
      }
      // An unset length is taken from the cached content length. Example: cached length 1000 and
      // position 400 leave 600. If no length is cached, the value stays -1 (unknown).
      if (dataSpec.length == -1 && !bypassCache) {
        bytesRemaining = ContentMetadata.getContentLength(cache.b(cacheKey));
        if (bytesRemaining != -1) {
          bytesRemaining -= dataSpec.position;
          if (bytesRemaining <= 0) {
            throw new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
          }
        }
      } else {
        bytesRemaining = dataSpec.length;
      }
      openNextSource(false);
      return bytesRemaining;
    } catch (Throwable e) {
      // Records a cache error before rethrowing, so a later open() can bypass the cache.
      handleError(e);
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // A zero-length read returns 0 even at end of data.
    if (readLength == 0) {
      return 0;
    } else if (bytesRemaining == 0) {
      return -1;
    }
    try {
      // Once past the threshold while reading upstream, the source is reopened so data cached
      // meanwhile can be used.
      if (readPosition >= reopenThreshold) {
        openNextSource(true);
      }
      int bytesRead = 0;
      // The caching source needs the absolute position to place the bytes it writes.
      if(currentSource instanceof CachingDataSource){
        bytesRead = ((CachingDataSource)currentSource).readAndCache(buffer, offset, readLength, readPosition);
      }else if(currentSource!=null){
        bytesRead = currentSource.read(buffer, offset, readLength);
      }
      if (bytesRead != -1) {
        if (isReadingFromCache()) {
          cachedBytesPending += bytesRead;
        }
        readPosition += bytesRead;
        if (bytesRemaining != -1) {
          bytesRemaining -= bytesRead;
        }
      } else {
        if (currentLengthUnknown) {
          // The length of the current source was unknown, so its end is the end of the data.
          handleEndOfStream();
        } else if (bytesRemaining > 0 || bytesRemaining == -1) {
          // The current source ended before all expected data was read; continue with the next one.
          closeCurrentSource();
          openNextSource(false);
          // Retries the same read on the next source.
          return read(buffer, offset, readLength);
        }
      }
      return bytesRead;
    } catch (IOException e) {
      // For an unknown-length source, an out-of-range error marks the end of data, not a failure.
      if (currentLengthUnknown && isCausedByPositionOutOfRange(e)) {
        handleEndOfStream();
        return -1;
      }
      handleError(e);
      throw e;
    } catch (Throwable e) {
      handleError(e);
      throw e;
    }
  }

  @Override
  public Uri getUri() {
    return resolvedUri;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return isReadingFromNetwork() ? upstreamSource.getResponseHeaders() : Collections.emptyMap();
  }

  @Override
  public String getScheme() {
    return "cache";
  }

  @Override
  public void close() throws IOException {
    requestUri = null;
    resolvedUri = null;
    httpMethod = 1;
    httpBody = null;
    httpRequestHeaders = Collections.emptyMap();
    dataSpecFlags = 0;
    readPosition = 0;
    cacheKey = null;
    // Pending cached-byte counts are reported before the source is closed.
    notifyCachedBytesRead();
    try {
      closeCurrentSource();
    } catch (Throwable e) {
      handleError(e);
      throw e;
    }
  }

  // Internal methods.

  private void closeCurrentSource() throws IOException {
    if (currentSource == null) {
      return;
    }
    try {
      // The finally block clears state and hands any locked span to cache.c even if close throws.
      currentSource.close();
    } finally {
      currentSource = null;
      currentLengthUnknown = false;
      if (lockedSpan != null) {
        cache.c(lockedSpan);
        lockedSpan = null;
      }
    }
  }

  private void handleError(Throwable e) {
    // Errors while reading the cache file, or any CacheException, mark the cache as errored.
    if (isReadingFromCache() || e instanceof Cache.CacheException) {
      cacheErrored = true;
    }
  }

  private boolean isCurrentSourceUpstream() {
    return currentSource == upstreamSource;
  }

  private boolean isReadingFromCache() {
    return currentSource == cacheFileSource;
  }

  private boolean isReadingFromNetwork() {
    // True for both the plain upstream source and the caching writer.
    return !isReadingFromCache();
  }

  private boolean isCurrentSourceCacheWriter() {
    return currentSource == cacheWriterSource;
  }

  private void notifyCachedBytesRead() {
    if (listener != null && cachedBytesPending > 0) {
      listener.onCachedBytesRead(cache.d(), cachedBytesPending);
      cachedBytesPending = 0;
    }
  }

  private void notifyCacheIgnored(int reason) {
    if (listener != null) {
      listener.onCacheIgnored(reason);
    }
  }

  private boolean bypassCache;
  private long cachedBytesPending;

  private void openNextSource(boolean checkCache) throws IOException {
    CacheSpan nextSpan;

    if (bypassCache) {
      nextSpan = null;
    } else if (blockOnCache) {
      try {
        nextSpan = cache.i(cacheKey, readPosition);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException();
      }
    } else {
      nextSpan = cache.f(cacheKey, readPosition);
    }

    DataSource nextSource;
    DataSpec nextDataSpec;
    if (nextSpan == null) {
      // The data is locked in the cache, or we're ignoring the cache. Bypass the cache and read
      // from upstream.
      nextSource = upstreamSource;
      // The upstream request starts at readPosition with the full remaining length, which may be
      // -1.
      nextDataSpec =
          new DataSpec(
              requestUri,
              httpMethod ,
              httpBody ,
              readPosition,
              readPosition,
              bytesRemaining,
              cacheKey,
              dataSpecFlags ,
                  httpRequestHeaders);
    } else if (nextSpan.isCached) {
      // Data is cached, read from cache.
      Uri fileUri = Uri.fromFile(nextSpan.file);
      // Example: span at 1000 with length 500 and readPosition 1200 gives file offset 200 and
      // length 300, further capped by bytesRemaining.
      long filePosition = readPosition - nextSpan.position;
      long length = nextSpan.length - filePosition;
      if (bytesRemaining != -1) {
        length = Math.min(length, bytesRemaining);
      }
      nextDataSpec = new DataSpec(fileUri, readPosition, filePosition, length, cacheKey, dataSpecFlags);
      nextSource = cacheFileSource;
    } else {
      // Data is not cached, and data is not locked, read from upstream with cache backing.
      long length;
      if (nextSpan.isOpenEnded()) {
        length = bytesRemaining;
      } else {
        length = nextSpan.length;
        if (bytesRemaining != -1) {
          length = Math.min(length, bytesRemaining);
        }
      }
      nextDataSpec =
          new DataSpec(
              requestUri,
              httpMethod ,
              httpBody ,
              readPosition,
              readPosition,
              length,
              cacheKey,
              dataSpecFlags ,
                  httpRequestHeaders);
      if (cacheWriterSource != null) {
        nextSource = cacheWriterSource;
      } else {
        nextSource = upstreamSource;
        // The span is handed to cache.c and dropped because nothing will write into it.
        cache.c(nextSpan);
        nextSpan = null;
      }
    }

    // Every reopened spec carries the original data spec key.
    nextDataSpec.setDataSpecKey(dataSpecKey);

    // Determine the threshold over which the source should be reopened.
    reopenThreshold = !bypassCache && nextSource == upstreamSource
        ? (readPosition + MIN_READ_BEFORE_CHECKING_CACHE) : Long.MAX_VALUE;
    // When reopening from upstream, keep the current upstream source if the next one is upstream too.
    if (checkCache) {
      // A recheck only happens while reading plain upstream, since reopenThreshold is finite only
      // then. Example: readPosition 0 gives threshold 102400.
      Assertions.checkState(isCurrentSourceUpstream());
      if (nextSource == upstreamSource) {
        return;
      }
      try {
        closeCurrentSource();
      } catch (Throwable e) {
        // The next source here is never plain upstream, so nextSpan is non-null. A hole span is
        // handed to cache.c so it is not left held.
        if (nextSpan.isHoleSpan()) {
          cache.c(nextSpan);
        }
        throw e;
      }
    }

    // Keep the hole span locked while the source is open.
    if (nextSpan != null && nextSpan.isHoleSpan()) {
      // Held until closeCurrentSource passes it to cache.c.
      this.lockedSpan = nextSpan;
    }
    currentSource = nextSource;
    currentLengthUnknown = nextDataSpec.length == -1;

    long position = nextSource.open(nextDataSpec);
    ContentMetadataMutations contentMetadataMutations = new ContentMetadataMutations();
    //Actual stream size
    if (currentLengthUnknown && position != -1) {
      bytesRemaining = position;
      ContentMetadataMutations.setContentLength(contentMetadataMutations, readPosition + bytesRemaining);
    }
    //Actual stream origin
    if (isReadingFromNetwork()) {
      resolvedUri = currentSource.getUri();
      // Null is stored when no redirect happened, so an earlier redirect entry is cleared.
      ContentMetadataMutations.setRedirectedUri(contentMetadataMutations, requestUri.equals(resolvedUri) ? null : resolvedUri);
    }
    // Metadata is persisted only while writing to the cache.
    if (isCurrentSourceCacheWriter()) {
      // Store the content metadata in the cache.
      cache.applyContentMetadataMutations(cacheKey, contentMetadataMutations);
    }
  }

  private void handleEndOfStream() throws IOException {
    bytesRemaining = 0;
    if (isCurrentSourceCacheWriter()) {
      ContentMetadataMutations contentMetadataMutations = new ContentMetadataMutations();
      // At end of stream, the read position is the true total length.
      ContentMetadataMutations.setContentLength(contentMetadataMutations, readPosition);
      cache.applyContentMetadataMutations(cacheKey, contentMetadataMutations);
    }
  }

  // Returns 0 when the cache is ignored after an error, 1 for an unset length, -1 otherwise.
  private int getCacheBypassFlag(DataSpec dataSpec) {
    // A previous cache error takes precedence over an unset length.
    if (ignoreCacheOnError && cacheErrored) {
      return 0;
    } else if (skipCacheOnUnknownLength && dataSpec.length == -1) {
      return 1;
    }
    return -1;
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
