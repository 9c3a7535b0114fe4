/*
 * Tracks the evictable spans of one TaskCache as a SpanListener, keeping them ordered from least
 * to most recently touched and summing their lengths. Each added span can trigger eviction. While
 * the total exceeds maxSize, the oldest span is handed to TaskCache.removeSpan, whose listener
 * callback removes it here and lowers the total.
 */
package download.cache;

import java.util.Comparator;
import java.util.TreeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LruEvictor implements SpanListener {
    
    public static final EvictableChecker companion = new EvictableChecker((DefaultConstructorMarker)null);
    public final TaskCache taskCache;
    public final long maxSize;
    public final Comparator<CacheSpan> comparator;
    public final TreeSet<CacheSpan> spans;
    /**
     * Sum of the lengths of the spans in spans, kept in step by the two callbacks.
     */
    public long currentSize;
  
  public LruEvictor(TaskCache cacheTask, long maxSize) {
    Intrinsics.checkNotNullParameter(cacheTask, "cacheTask");
    this.taskCache = cacheTask;
    this.maxSize = maxSize;
    // Spans with equal timestamps are ordered by their file, so the TreeSet keeps each of them.
    this.comparator = (first, second) -> {
      int result = compareByLastTouch(first, second);
      // getFile is not null here because onSpanAdded only admits spans that have a file.
      return result != 0 ? result : first.getFile().toString().compareTo(second.getFile().toString());
    };
    this.spans = new TreeSet<>(this.comparator);
  }

  public static final int compareByLastTouch( CacheSpan first,  CacheSpan second) {
    long diff;
    int result;
    // Returns only the sign of the timestamp difference, as -1, 0 or 1.
    if ((diff = first.getLastTouchTimestamp() - second.getLastTouchTimestamp()) == 0L) {
      result = 0;
    } else if ((diff < 0L)) {
      result = -1;
    } else {
      result = 1;
    }

    return result;
  }


  
  public void onSpanRemoved( TaskCache taskCache,  CacheSpan cacheSpan) {
    Intrinsics.checkNotNullParameter(taskCache, "cacheTask");
    Intrinsics.checkNotNullParameter(cacheSpan, "span");
    if (!companion.isEvictable(cacheSpan)) {
    } else {
      // TreeSet.remove finds the span by this comparator, so it matches only if timestamp and file
      // equal those of the added span.
      spans.remove(cacheSpan);
      currentSize -= cacheSpan.getLength();
    }
  }


  public void onSpanAdded( TaskCache taskCache,  CacheSpan span) {
    Intrinsics.checkNotNullParameter(taskCache, "cacheTask");
    Intrinsics.checkNotNullParameter(span, "span");
    if (!companion.isEvictable(span)) {
    } else {
      spans.add(span);
      currentSize += span.getLength();
      evictOverflow();
    }
  }

  public final long getLatestTouchTimestamp() {
    long latest;
    if (this.spans.isEmpty()) {
      latest = 0L;
    } else {
      // last() is the most recently touched span; an empty set reports 0.
      latest = this.spans.last().getLastTouchTimestamp();
    }

    return latest;
  }

  public final long getCurrentSize() {
    return this.currentSize;
  }

  // Removes the least recently touched spans until the size limit is met.
  public final void evictOverflow() {
    while(this.currentSize > this.maxSize && !this.spans.isEmpty()) {
      TaskCache cacheTask = this.taskCache;
      Object first = this.spans.first();
      Intrinsics.checkNotNullExpressionValue(first, "leastRecentlyUsed.first()");
      CacheSpan leastRecent = (CacheSpan)first;
      // The loop relies on removeSpan calling back onSpanRemoved, which drops the span and its
      // length here; otherwise first() would keep returning the same span.
      cacheTask.removeSpan(leastRecent);
    }

  }

  
  public static final class EvictableChecker {
    public EvictableChecker() {
    }


    public EvictableChecker( DefaultConstructorMarker constructorMarker) {
      this();
    }

    public boolean isEvictable( CacheSpan span) {
      Intrinsics.checkNotNullParameter(span, "span");
      // Only type 1 spans with a file are tracked, so type 2 spans never count toward the limit or
      // get evicted.
      return span.getType() == 1 && span.getFile() != null;
    }
  }
}
