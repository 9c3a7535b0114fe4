package app.media;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;

/**
 * A {@link DataSource.Factory} that produces {@link CacheDataSource} instances.
 */
public final class CacheDataSourceFactory implements DataSource.Factory {

  private final Cache cache;
  private final DataSource.Factory upstreamFactory;
  private final DataSource.Factory cacheReadFactory;

  @Nullable private final DataSink.Factory cacheWriteFactory;
  @Nullable private final CacheDataSource.CacheListener eventListener;
  @Nullable private final CacheKeyFactory cacheKeyFactory;

  /**
   * Bit set passed unchanged to each CacheDataSource, which decodes it.
   */
  private final int flags;

  /** Constructs a factory which creates {@link CacheDataSource}s. Default implementations are used
   * for {@link #cacheReadFactory} and {@link #cacheWriteFactory}.
   *
   * @param cache The cache that CacheDataSources will use by default.
   * @param upstreamFactory CacheDataSources will read data from this source when the data isn't
   *     present in the cache.
   */
  public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory , int flags) {
    // Cache reads go through plain file sources, and writes go to sinks capped at 5120 * 1024 =
    // 5242880 bytes (5 MiB) per cache file. No event listener is attached.
    this(cache, upstreamFactory, new FileDataSource.Factory(), new CacheDataSinkFactory(cache, 5120 * 1024), flags,  /* eventListener= */ null);
  }

  /**
   * Constructs a factory which creates {@link CacheDataSource}s.
   *
   * @param cache The cache that CacheDataSources will use by default.
   * @param upstreamFactory CacheDataSources will read data from this source when the data isn't
   *     present in the cache.
   * @param cacheReadFactory A {@link DataSource.Factory} used by CacheDataSources to read
   *     data from their cache.
   * @param cacheWriteDataSinkFactory If not null, CacheDataSources will write the data read from
   *     upstream into the cache.
   */
  public CacheDataSourceFactory(
      Cache cache,
      DataSource.Factory upstreamFactory ,
      DataSource.Factory cacheReadFactory ,
      @Nullable DataSink.Factory cacheWriteDataSinkFactory,
      int flags ,
      @Nullable CacheDataSource.CacheListener eventListener ) {
    // A null key factory makes each CacheDataSource fall back to its built-in default.
    this(
        cache,
        upstreamFactory,
        cacheReadFactory,
        cacheWriteDataSinkFactory,
        flags,
        eventListener,
        null);
  }

  /**
   * Constructs a factory which creates {@link CacheDataSource}s.
   *
   * @param cache The cache that CacheDataSources will use by default.
   * @param upstreamFactory CacheDataSources will read data from this source when the data isn't
   *     present in the cache.
   * @param cacheReadFactory A {@link DataSource.Factory} used by CacheDataSources to read
   *     data from their cache.
   * @param cacheWriteDataSinkFactory If not null, CacheDataSources will write the data read from
   *     upstream into the cache.
   * @param cacheKeyFactory An optional factory for cache keys.
   */
  public CacheDataSourceFactory(
      Cache cache,
      DataSource.Factory upstreamFactory ,
      DataSource.Factory cacheReadFactory ,
      DataSink.Factory cacheWriteDataSinkFactory,
      int flags ,
      CacheDataSource.CacheListener eventListener ,
      CacheKeyFactory cacheKeyFactory) {
    this.cache = cache;
    this.upstreamFactory = upstreamFactory;
    this.cacheReadFactory = cacheReadFactory;
    this.cacheWriteFactory = cacheWriteDataSinkFactory;
    this.flags = flags;
    this.eventListener = eventListener;
    this.cacheKeyFactory = cacheKeyFactory;
  }

  @Override
  public CacheDataSource createDataSource() {
    // Every data source gets fresh upstream and cache-read sources. With no write factory the sink
    // is null, so the source only reads the cache and never writes to it.
    return new CacheDataSource(
        cache,
        upstreamFactory.createDataSource(),
        cacheReadFactory.createDataSource(),
          cacheWriteFactory == null ? null : cacheWriteFactory.createDataSink(),
        flags,
        eventListener,
        cacheKeyFactory);
  }
}
