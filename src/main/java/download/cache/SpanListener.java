/*
 * Callbacks TaskCache makes after it adds or removes a span.
 */
package download.cache;

public interface SpanListener {
  void onSpanAdded( TaskCache taskCache,  CacheSpan span);

  void onSpanRemoved( TaskCache taskCache,  CacheSpan span);

}
