package app.media;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;

import com.google.android.exoplayer2.upstream.DataSink;

public final class CacheDataSinkFactory implements DataSink.Factory {

  private final Cache cache;
  private final long fileSize;
  private final int bufferSize;

  /**
   * @param cache A {@link Cache}.
   * @param fileSize The maximum size of a cache file, in bytes.
   */
  public CacheDataSinkFactory(Cache cache, long fileSize) {
    // Defaults the write buffer to 20480 bytes (20 KiB).
    this(cache, fileSize, 20480);
  }

  /**
   * Constructs a factory for {@link CacheDataSinkX} instances.
   *
   * @param cache A {@link Cache}.
   * @param fileSize The maximum size of a cache file, in bytes.
   * @param bufferSize The buffer size in bytes for writing to a cache file.
   */
  public CacheDataSinkFactory(Cache cache, long fileSize, int bufferSize) {
    this.cache = cache;
    this.fileSize = fileSize;
    this.bufferSize = bufferSize;
  }

  @Override
  public DataSink createDataSink() {
    // Each call builds a new sink, so every data source writes through its own buffer.
    return new CacheDataSink(cache, fileSize, bufferSize);
  }
}
