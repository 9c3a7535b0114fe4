/*
 * Describes one range of a task's data: where it starts in the task (position), where it sits in
 * its file (offset), how long it is and when it was last touched. The type field separates three
 * kinds built by the factory. Type 0 is a file-less hole used as a lookup probe or gap. Type 1 is
 * a whole file whose name encodes task key, position and timestamp. Type 2 is a range at some
 * offset inside a download file. Spans sort by position then length, and overlaps and encloses
 * drive the merging and lookups done by TaskCache.
 */
package download.cache;

import kotlin.text.StringsKt;

import app.download.db.DbCacheDlSpan;
import app.context.AppContextHolder;
import fileaccess.FileCompatKt;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CacheSpan implements Comparable<CacheSpan> {
  public static final SpanFactory companion;
  /**
   * Groups are task key, position and last-touch timestamp; flag 32 is DOTALL, so the key may hold
   * any character. The greedy key group lets keys contain dots: "a.b.10.20.dat" gives key "a.b",
   * position 10, timestamp 20.
   */
  public static final Pattern FILE_NAME_PATTERN;
  public final String taskKey;
  public final int type;
  public final File file;
  /**
   * Byte offset of the span inside its file; 0 for files read from disk and -1 for point holes.
   */
  public final long offset;
  /**
   * Start of the span within the whole task's data, the primary key for ordering.
   */
  public final long position;
  /**
   * A value of -1 marks an unknown or unbounded length, which overlaps and encloses treat as 1.
   */
  public final long length;
  public final long lastTouchTimestamp;
  public final boolean isCached;
  /**
   * Database record this span was loaded from, kept so the record can be deleted when the span is
   * merged away.
   */
  public DbCacheDlSpan dbSpan;
  /**
   * Memo for hashCode, where 0 means not yet computed.
   */
  public int cachedHash;
  
  public static final class SpanFactory {
    public SpanFactory() {
    }
    
    
    public CacheSpan fromFile( File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      String name = file.getName();
      Intrinsics.checkNotNullExpressionValue(name, "fileName");
      String fileName = name;
      
      // Only non-empty regular files ending in dat are considered; anything else yields null.
      if (StringsKt.endsWith(fileName, "dat", false) && file.isFile() && file.length() > 0L) {
        Matcher matcher = CacheSpan.getFileNamePattern().matcher(fileName);

        // groupCount is fixed at 3 by the pattern, so matches() is the real test. A digit run too
        // long for a long makes parseLong throw NumberFormatException.
        if (matcher.matches() && matcher.groupCount() == 3) {
          long length = file.length();
          String taskKey = matcher.group(1);
          long position = Long.parseLong(matcher.group(2));
          long lastTouchTS = Long.parseLong(matcher.group(3));
          matcher.groupCount();
          
          // File-derived spans cover the whole file from offset 0 and are type 1.
          return new CacheSpan(taskKey, 1, file, 0L, position, length, lastTouchTS, true);
        }
      }

      return null;
    }
    
    
    public CacheSpan createCachedSpan( String taskKey,  File file,  long offset,  long position, long spanLength, long lastTouchTimestamp) {
      Intrinsics.checkNotNullParameter(taskKey, "taskKey");
      Intrinsics.checkNotNullParameter(file, "file");
      return new CacheSpan(taskKey, 2, file, offset, position, spanLength, lastTouchTimestamp, true);
    }

    public CacheSpan fromDbSpan(DbCacheDlSpan dbSpan) {
      Intrinsics.checkNotNullParameter(dbSpan, "dbSpan");
      boolean emptyPath;
      // Rejects records whose path is empty, whose file is missing, or whose range runs past the
      // file end: positionInFile 100 with length 50 in a 120-byte file gives 150 > 120, so null.
      if (dbSpan.getFilePath().length() == 0) {
        emptyPath = true;
      } else {
        emptyPath = false;
      }

      if (emptyPath) {
        return null;
      } else {
        File file = new File(dbSpan.getFilePath());
        if (!file.exists()) {
          return null;
        } else if (dbSpan.getPositionInFile() + dbSpan.getSpanLength() > file.length()) {
          return null;
        } else {
          CacheSpan span = new CacheSpan(dbSpan.getTaskKey(), 2, file, dbSpan.getPositionInFile(), dbSpan.getPositionInTask(), dbSpan.getSpanLength(), dbSpan.getTime(), true);
          span.setDbSpan(dbSpan);
          return span;
        }
      }
    }

    public CacheSpan createHoleSpan( String taskKey, long position) {
      Intrinsics.checkNotNullParameter(taskKey, "taskKey");
      if ((position >= 0L)) {
        // Offset and length -1 make a point probe; with length -1 it sorts before any real span at
        // the same position.
        return new CacheSpan(taskKey, 0, (File)null, -1L, position, -1L, System.currentTimeMillis(), false);
      } else {
        throw new IllegalArgumentException("span position need >= 0".toString());
      }
    }

    public CacheSpan createOpenHoleSpan( String taskKey, long position,  CacheSpan ceil) {
      Intrinsics.checkNotNullParameter(taskKey, "taskKey");
      if ((ceil != null) && ceil.getPosition() <= position) {
        throw new IllegalStateException("Check failed.".toString());
      } else {
        // The hole runs up to the next span: position 100 with ceil at 250 gives length 150, and
        // no ceil gives -1, an unbounded hole. A ceil at or before position throws
        // IllegalStateException.
        long length = ceil != null ? ceil.getPosition() - position : -1L;
        return new CacheSpan(taskKey, 0, (File)null, 0L, position, length, System.currentTimeMillis(), false);
      }
    }

    public CacheSpan mergeSpans( CacheSpan span1,  CacheSpan span2) {
      Intrinsics.checkNotNullParameter(span1, "span1");
      Intrinsics.checkNotNullParameter(span2, "span2");
      boolean bothDownloaded;
      if (span1.getType() == 2 && span2.getType() == 2) {
        bothDownloaded = true;
      } else {
        bothDownloaded = false;
      }

      if (!(bothDownloaded)) {
        throw new IllegalStateException("Just download type span can be merged".toString());
      } else if (!Intrinsics.areEqual(span1.getFile(), span2.getFile())) {
        throw new IllegalStateException("Diff file can't be merged".toString());
      } else if (!span1.overlaps(span2)) {
        throw new IllegalStateException("Not intersect span cannot be merged".toString());
      } else {
        // Start comes from whichever span has the smaller file offset, and its task position goes
        // with it; the end is the larger offset + length. Span1 at offset 0 with length 100 and
        // span2 at offset 80 with length 50 give offset 0 and end max(100, 130) = 130, so length
        // 130. The result gets a fresh timestamp and no database record.
        long offset = span1.getOffset() <= span2.getOffset() ? span1.getOffset() : span2.getOffset();
        long position = span1.getOffset() <= span2.getOffset() ? span1.getPosition() : span2.getPosition();
        long right = span1.getOffset() + span1.getLength() >= span2.getOffset() + span2.getLength() ? span1.getOffset() + span1.getLength() : span2.getOffset() + span2.getLength();
        return new CacheSpan(span1.getTaskKey(), 2, span1.getFile(), offset, position, right - offset, System.currentTimeMillis(), true);
      }
    }

    public CacheSpan renameSpanFile( CacheSpan span) {
      Intrinsics.checkNotNullParameter(span, "span");
      
      boolean passed;
      if( span.getFile()!=null && span.getFile().exists()){
        passed = true;
      } else {
        passed = false;
      }
      
      if (!passed) {
        throw new IllegalStateException("renameSpanFile error! spanFile is null or not exists".toString());
      } else {
        if ((span.getType() == 1)) {
          passed = true;
        } else {
          passed = false;
        }

        // Only type 1 spans are renamed; the new name keeps key and position with the current
        // time, in the same directory.
        if (passed) {
          long lastTouchTimestamp = System.currentTimeMillis();
          File newFile = new File(span.getFile().getParentFile(), this.buildFileName(span.getTaskKey(), span.getPosition(), lastTouchTimestamp));
          if (FileCompatKt.renameToCompat(span.getFile(), AppContextHolder.getAppContext(), newFile)) {
            // Returns a new span for the renamed file, while the passed span still points at the
            // old path; a failed rename returns null.
            return new CacheSpan(span.getTaskKey(), span.getType(), newFile, span.getOffset(), span.getPosition(), span.getLength(), lastTouchTimestamp, span.isCached());
          } else {
            return null;
          }
        } else {
          throw new IllegalStateException("only SPAN_TYPE_CACHE == span.type can".toString());
        }
      }
    }

    public String buildFileName( String taskKey, long position, long lastTouchTimestamp) {
      Intrinsics.checkNotNullParameter(taskKey, "taskKey");
      // Produces names that FILE_NAME_PATTERN reads back: key "k", position 4096 and timestamp
      // 1700 give "k.4096.1700.dat".
      return taskKey + "." + position + "." + lastTouchTimestamp + ".dat";
    }

    public SpanFactory(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  static {
    companion = new SpanFactory((DefaultConstructorMarker)null);
    FILE_NAME_PATTERN = Pattern.compile("(.+)\\.(\\d+)\\.(\\d+)\\.dat", 32);
  }

  public CacheSpan( String taskKey,  int type,  File file,  long offset,  long position,  long spanLength,  long lastTouchTimestamp,  boolean isCached) {
    Intrinsics.checkNotNullParameter(taskKey, "taskKey");
    this.taskKey = taskKey;
    this.type = type;
    this.file = file;
    this.offset = offset;
    this.position = position;
    this.length = spanLength;
    this.lastTouchTimestamp = lastTouchTimestamp;
    this.isCached = isCached;
  }

  public static final Pattern getFileNamePattern() {
    return FILE_NAME_PATTERN;
  }

  
  /**
   * Orders by position, then length. Key, type and file are ignored, so in a TreeSet two spans
   * with equal position and length count as the same element. A probe with length -1 sorts just
   * before spans starting at its position.
   */
  public int compareTo( CacheSpan other) {
    Intrinsics.checkNotNullParameter(other, "other");
    long pos = this.position;
    long other_pos = other.position;
    if ((pos == other_pos)) {
      pos = this.length;
      other_pos = other.length;
      if ((pos == other_pos)) {
        return 0;
      }
    }

    return Long.compare(pos, other_pos);
  }


  public boolean equals( Object other) {
    boolean result;
    if (other instanceof CacheSpan) {
      String key = this.taskKey;
      CacheSpan span = (CacheSpan)other;
      if (Intrinsics.areEqual(key, span.taskKey)
              && this.type == span.type
              && this.position == span.position
              && this.offset == span.offset
              && this.length == span.length) {

        // File paths are compared only when this span has a file; a file-less span ignores the
        // other's file.
        if (this.file != null) {
          File absoluteFile = this.file.getAbsoluteFile();
          File otherFile = span.file;
          File otherAbsoluteFile;
          if (otherFile == null) {
            otherAbsoluteFile = null;
          } else {
            otherAbsoluteFile = otherFile.getAbsoluteFile();
          }

          result = Intrinsics.areEqual(absoluteFile, otherAbsoluteFile);
        } else {
          result = true;
        }

        return result;
      }

      return false;
    } else {
      // Non-CacheSpan arguments fall back to identity comparison, which returns false here.
      return super.equals(other);
    }
  }

  public int hashCode() {
    // Computes once and memoizes; a real hash of 0 is recomputed on every call.
    if (cachedHash == 0) {
      int hash = this.taskKey.hashCode() + this.type;

      String path;
      if (this.file == null) {
        path = null;
      } else {
        path = this.file.getAbsolutePath();
      }

      int pathHash;
      if (path == null) {
        pathHash = 0;
      } else {
        pathHash = path.hashCode();
      }

      hash += pathHash + Long.hashCode(this.position) + Long.hashCode(this.offset) + Long.hashCode(this.length);
      cachedHash = hash;
    }

    return cachedHash;
  }

  
  public final boolean overlaps( CacheSpan cacheSpan) {
    Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
    long length = this.length;
    // A length of -1 counts as 1 so holes still occupy their position.
    if (length == -1L) {
      length = 1L;
    }

    long spanLength = cacheSpan.length;
    if (spanLength == -1L) {
      spanLength = 1L;
    }

    long start = this.position;
    // True if either start lies within the other's closed range, so touching spans count: position
    // 0 with length 100 overlaps a span at position 100.
    return start <= cacheSpan.position && cacheSpan.position <= start + length ? true : cacheSpan.position <= this.position && this.position <= cacheSpan.position + spanLength;
  }

 
  public final boolean encloses( CacheSpan cacheSpan) {
    Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
    // A span of unknown length (-1) never encloses anything.
    if ((length == -1L)) {
      return false;
    } else {
      long endPosition = cacheSpan.length;
      if ((endPosition == -1L)) {
        endPosition = 1L;
      }

      // A probe at p needs p + 1 <= end: a span at 100 with length 50 encloses a probe at 149 (150
      // <= 150) but not one at 150.
      return cacheSpan.position >= getPosition() && cacheSpan.position + endPosition <= getPosition() + length;
    }
  }

  

  public final String getTaskKey() {
    return this.taskKey;
  }

  public final int getType() {
    return this.type;
  }

  public final long getPosition() {
    return this.position;
  }

  public final long getOffset() {
    return this.offset;
  }

  public final long getLength() {
    return this.length;
  }

 
  public final long getLastTouchTimestamp() {
    return this.lastTouchTimestamp;
  }

  public final boolean isCached() {
    return this.isCached;
  }

  
  public final DbCacheDlSpan getDbSpan() {
    return this.dbSpan;
  }

  public final void setDbSpan( DbCacheDlSpan dbSpan) {
    this.dbSpan = dbSpan;
  }

  public final File getFile() {
    return file;
  }
}
