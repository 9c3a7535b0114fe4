/*
 * Keeps the on-disk spans of one task in a TreeSet ordered by position and answers which span
 * covers a given byte. Lookups build a hole probe at the position and check its floor and ceiling
 * neighbours, dropping entries whose file has vanished, and reading an old cache file renames it
 * with a fresh timestamp. Adding removes spans the new one encloses, and download spans are merged
 * with touching neighbours and recorded in the database. Each stored add and each remove notifies
 * listeners, the first being an LruEvictor that removes the oldest cache files once the size limit
 * is passed.
 */
package download.cache;

import android.content.Context;

import com.dravovio.dl.db.DownloadDatabase;

import kotlin.text.StringsKt;

import app.download.db.DbCacheDlSpan;
import app.context.AppContextHolder;
import fileaccess.FileCompatKt;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class TaskCache {
  public final String taskKey;
  public final File cacheDir;
  public final DownloadDatabase database;
  /**
   * Created on first use; the list object itself is the lock for adding listeners and notifying
   * them.
   */
  public final Lazy listeners = LazyKt.lazy(TaskCache.ListenersProvider.INSTANCE);
  public final LruEvictor evictor;
  public final TreeSet<CacheSpan> spans;
  
  public TaskCache( String taskKey,  File taskCacheDir,  long maxSize,  DownloadDatabase database) {
    Intrinsics.checkNotNullParameter(taskKey, "taskKey");
    Intrinsics.checkNotNullParameter(taskCacheDir, "taskCacheDir");
    Intrinsics.checkNotNullParameter(database, "database");
    this.taskKey = taskKey;
    this.cacheDir = taskCacheDir;
    this.database = database;
    
    // The evictor is registered first, so it sees each change before any listener added later.
    this.evictor = new LruEvictor(this, maxSize);
    // Natural ordering from CacheSpan.compareTo: position, then length.
    this.spans = new TreeSet<>();
    this.addSpanListener((SpanListener)this.evictor);
  }

  public final ArrayList<SpanListener> getListeners() {
    return (ArrayList)this.listeners.getValue();
  }

  public final void addSpanListener(SpanListener taskSpanListener) {
    Intrinsics.checkNotNullParameter(taskSpanListener, "taskSpanListener");
    // A listener already in the list is not added again.
    if (this.getListeners().contains(taskSpanListener)) {
    } else {
      synchronized(this.getListeners()) {
        this.getListeners().add(taskSpanListener);
      }
    }
  }

  public final void notifySpanAdded( CacheSpan span) {
    synchronized(this.getListeners()) {
      Iterator<SpanListener> listenerIterator = this.getListeners().iterator();

      while(listenerIterator.hasNext()) {
        SpanListener listener = listenerIterator.next();
        // Listeners run while the list lock is held, so removals the evictor triggers happen
        // inside this call.
        listener.onSpanAdded(this, span);
      }

      Unit unit = Unit.INSTANCE;
    }
  }

  public final void notifySpanRemoved( CacheSpan span) {
    synchronized(this.getListeners()) {
      Iterator<SpanListener> listenerIterator = this.getListeners().iterator();

      while(listenerIterator.hasNext()) {
        SpanListener listener = listenerIterator.next();
        listener.onSpanRemoved(this, span);
      }

      Unit unit = Unit.INSTANCE;
    }
  }

  public final long getLatestTouchTimestamp() {
    return this.evictor.getLatestTouchTimestamp();
  }

  public final long getCurrentSize() {
    return this.evictor.getCurrentSize();
  }

 
  public final DownloadDatabase getDatabase() {
    return this.database;
  }

  public final synchronized void addExistingFile( File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    // Files whose names don't match the span pattern are ignored.
    CacheSpan span = CacheSpan.companion.fromFile(file);
    if (span != null) {
      this.addSpan(span);
    }

  }

  public final synchronized CacheSpan getSpan(long position) {
    // Negative positions throw here, while isCachedAt returns false for them.
    if (!(position >= 0L)) {
      throw new IllegalArgumentException("position less < 0".toString());
    } else {
    
      CacheSpan holeSpan = CacheSpan.companion.createHoleSpan(this.taskKey, position);
      CacheSpan cachedSpan = getValidSpan(holeSpan);
      // A cache span untouched for more than 5 seconds gets its file renamed with a fresh timestamp.
      if (cachedSpan!=null && cachedSpan.getType() == 1
              && System.currentTimeMillis() - cachedSpan.getLastTouchTimestamp() > 5000L) {
        
        CacheSpan renamedSpan = CacheSpan.companion.renameSpanFile(cachedSpan);
        if (renamedSpan != null) {
          // The old entry is removed before the renamed one is added, so the evictor drops the old
          // timestamp and re-sorts the span as most recent.
          removeSpan(cachedSpan);
          addSpan(renamedSpan);
          return renamedSpan;
        }
      }

      if (cachedSpan != null) {
        return cachedSpan;
       
      } else {
        // With no covering span, the returned hole runs to the next stored span: position 100 and
        // a next span at 250 give length 150, and no next span gives -1.
        CacheSpan nextSpan = this.spans.higher(holeSpan);
        // A next span starting at or before position gives an open hole with length -1.
        if (nextSpan != null && nextSpan.getPosition() <= position) {
          return CacheSpan.companion.createOpenHoleSpan(this.taskKey, position, null);
        } else {
          return CacheSpan.companion.createOpenHoleSpan(this.taskKey, position, nextSpan!=null? nextSpan:null);
        }
      }
    }
  }

  public final String getTaskKey() {
    return taskKey;
  }

 
  public final synchronized boolean isCachedAt(long position) {
    boolean validPosition = position >= 0L;
    if (!validPosition) {
      return false;
    } else {
      boolean cached;
      // getValidSpan may remove spans whose files are gone, so this query can change the set and
      // notify listeners.
      if ( getValidSpan(CacheSpan.companion.createHoleSpan(taskKey, position)) != null) {
        cached = true;
      } else {
        cached = false;
      }

      return cached;
    }
  }

  
  public final synchronized void removeSpan( CacheSpan cacheSpan) {
    Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
    this.spans.remove(cacheSpan);
    // Only type 1 files are deleted; type 2 spans leave their file on disk.
    if (cacheSpan.getType() == 1) {
      File spanFile = cacheSpan.getFile();
      if ( spanFile!=null) {
        FileCompatKt.deleteCompat(spanFile, AppContextHolder.getAppContext());
      }
    }

    // Listeners are told even when the span was not in the set.
    this.notifySpanRemoved(cacheSpan);
  }

  public final void clear() {
    File cacheFolder = this.cacheDir;
    FilenameFilter taskFilter = (FilenameFilter)(new FilenameFilter() {
      public final boolean accept( File dir,  String name) {
        return TaskCache.isTaskFile(TaskCache.this, dir, name);
      }
    });
    // listFiles returns null when the directory is missing, which skips the loop; matching files
    // are deleted before the task's database rows.
    File[] taskFiles = cacheFolder.listFiles(taskFilter);
    if ( taskFiles != null) {
      File[] files = taskFiles;
      int i = 0;

      for(int count = taskFiles.length; i < count; ++i) {
        File it = files[i];
        Intrinsics.checkNotNullExpressionValue(it, "it");
        FileCompatKt.deleteCompat(it, AppContextHolder.getAppContext());
      }
    }

    this.database.cacheDlSpanDao().deleteByTaskKey(this.taskKey);
  }

  
  public final synchronized void addDownloadSpan( File spanFile,  long offset, long position, long spanLength) {
    Intrinsics.checkNotNullParameter(spanFile, "file");
    // Missing or empty files are ignored without error.
    if ( spanFile.exists()) {
      if ((spanFile.length() > 0L)){
        CacheSpan newSpan = CacheSpan.companion.createCachedSpan(this.taskKey, spanFile, offset, position, spanLength, System.currentTimeMillis());
        
        // The floor neighbour is merged only if it is a download span in the same file that
        // overlaps or touches the new range: existing offset 0 length 100 at position 0 plus new
        // offset 100 length 50 at position 100 merge to offset 0 length 150.
        CacheSpan floorSpan = this.spans.floor(newSpan);
        if (floorSpan != null && floorSpan.getType() == 2
                && floorSpan.overlaps(newSpan) && Intrinsics.areEqual(floorSpan.getFile(), newSpan.getFile())) {
          newSpan = CacheSpan.companion.mergeSpans(newSpan, floorSpan);
          this.removeSpan(floorSpan);
          DbCacheDlSpan floorDbSpan = floorSpan.getDbSpan();
          if (floorDbSpan != null) {
            // The merged-away span's record is deleted so its row does not outlive the span.
            this.getDatabase().cacheDlSpanDao().delete(floorDbSpan);
          }
        }

        // The ceiling is looked up against the already merged span, so one call can join
        // neighbours on both sides.
        CacheSpan ceilSpan = this.spans.ceiling(newSpan);
        if (ceilSpan != null && ceilSpan.getType() == 2
                && ceilSpan.overlaps(newSpan) && Intrinsics.areEqual(ceilSpan.getFile(), newSpan.getFile())) {
          newSpan = CacheSpan.companion.mergeSpans(newSpan, ceilSpan);
          this.removeSpan(ceilSpan);
          DbCacheDlSpan ceilDbSpan = ceilSpan.getDbSpan();
          if (ceilDbSpan != null) {
            this.getDatabase().cacheDlSpanDao().delete(ceilDbSpan);
          }
        }

        this.addSpan(newSpan);
        DbCacheDlSpan dbSpan = DbCacheDlSpan.Companion.fromCacheSpan(newSpan);
        // The new or merged span is stored as a fresh database record.
        this.database.cacheDlSpanDao().insert(dbSpan);
      }
    }
  }

  
  public final synchronized void addSpan( CacheSpan cacheSpan) {
    Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
    boolean validType;
    // Holes, spans without a file and spans with a non-positive length are rejected with
    // IllegalArgumentException.
    if (cacheSpan.getType() == 0) {
      validType = false;
    } else {
      validType = true;
    }

    if (!(validType)) {
      throw new IllegalArgumentException("illegal span type".toString());
    } else if (!(cacheSpan.getFile() != null)) {
      throw new IllegalArgumentException("span file can't be null".toString());
    } else if (!(cacheSpan.getLength() > 0L)) {
      throw new IllegalArgumentException("spanLength need be set".toString());
    } else if (spans.contains(cacheSpan)) {
    } else {
      
      // Spans fully covered by the new one are dropped.
      for(CacheSpan floor = this.spans.floor(cacheSpan);
          floor != null && cacheSpan.encloses(floor);
          floor = this.spans.floor(cacheSpan)) {
        // Floor is looked up again after each removal, so a run of enclosed spans is cleared until
        // the neighbour is not enclosed.
        this.removeSpan(floor);
      }

      for(CacheSpan ceiling = this.spans.ceiling(cacheSpan);
          ceiling != null && cacheSpan.encloses(ceiling);
          ceiling = this.spans.ceiling(cacheSpan)) {
        this.removeSpan(ceiling);
      }

      this.spans.add(cacheSpan);
      // Notifying hands the span to the evictor, which may at once evict older cache spans.
      this.notifySpanAdded(cacheSpan);
    }
  }

  /**
   * Creates the cache directory if needed and returns a path named from key, position and current
   * time; the file itself is not created here.
   */
  public final synchronized File newSpanFile(long position) {
    boolean dirExists = this.cacheDir.exists();
    if (!dirExists) {
      File dir = this.cacheDir;
      Context context = AppContextHolder.getAppContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext()");
      FileCompatKt.mkdirsCompat(dir, context);
    }

    File dir = this.cacheDir;
    String key = this.taskKey;
    CacheSpan.SpanFactory factory = CacheSpan.companion;
    long now = System.currentTimeMillis();
    File spanFile = new File(dir, factory.buildFileName(key, position, now));
    return spanFile;
  }

  // Returns the span covering the given one, dropping covering spans whose file is gone.
  public final CacheSpan getValidSpan( CacheSpan cacheSpan) {
    CacheSpan currentSpan;
    File cacheFile;

    while (true) {
      currentSpan = this.findEnclosingSpan(cacheSpan);
      if (currentSpan == null) {
        return null;
      }

      if (currentSpan.getFile() != null) {
        cacheFile = currentSpan.getFile();
        Intrinsics.checkNotNull(cacheFile);
        if (cacheFile.exists()) {
          return currentSpan;
        }
      }

      // Reached for spans with no file or a missing file; each removal shrinks the set, so the
      // loop ends.
      removeSpan(currentSpan);
    }
  }

  public final CacheSpan findEnclosingSpan( CacheSpan cacheSpan) {

    // With a probe of length -1, floor is the last span starting before the position and ceiling
    // the shortest span starting at it. Only these two are checked.
    CacheSpan floorSpan = this.spans.floor(cacheSpan);
    if (floorSpan != null && floorSpan.encloses(cacheSpan)) {
      return floorSpan;
    }

    CacheSpan ceilingSpan = this.spans.ceiling(cacheSpan);
    if (ceilingSpan != null && ceilingSpan.encloses(cacheSpan)) {
      return ceilingSpan;

    }

    return null;
  }


  /**
   * Matches names that start with the key and a dot and end in dat, so another key that merely
   * starts with this one does not match.
   */
  public static final boolean isTaskFile(TaskCache taskCache,  File file, String name) {
    boolean startsWithKey;
    // A null name never matches.
    if (name != null && StringsKt.startsWith(name, taskCache.taskKey + ".", false)) {
      startsWithKey = true;
    } else {
      startsWithKey = false;
    }

    return startsWithKey && StringsKt.endsWith(name, "dat", false);
  }


  public static final class ListenersProvider extends Lambda<ArrayList<SpanListener>> implements Function0<ArrayList<SpanListener>> {
    public static final TaskCache.ListenersProvider INSTANCE = new TaskCache.ListenersProvider();

    public ListenersProvider() {
      super(0);
    }

    
    /**
     * Supplies the initial listener list for the lazy field, with capacity 4.
     */
    public final ArrayList<SpanListener> invoke() {
      return new ArrayList<>(4);
    }
  }
}
