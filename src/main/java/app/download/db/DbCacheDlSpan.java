/*
 * Room row describing one cached piece of a download: its task, the file that holds it, its place
 * in that file and in the task, its length and a timestamp. The companion converts an in-memory
 * CacheSpan into this row. Rows are keyed by task, file path and position in the file, so two
 * spans that differ only in length or time collide on insert. equals, hashCode and toString cover
 * all six values.
 */
package app.download.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.File;

import download.cache.CacheSpan;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(primaryKeys = {"task_key", "file_path", "pos_in_file"})
public final class DbCacheDlSpan {

    public static final Companion Companion = new Companion(null);

    @ColumnInfo(name = "pos_in_file")
    public final long positionInFile;
    @ColumnInfo(name = "pos_in_task")
    public final long positionInTask;
    @ColumnInfo(name = "span_length")
    public final long spanLength;
    @ColumnInfo(name = "task_key")
    public final String taskKey;
    @ColumnInfo(name = "time")
    public final long time;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Maps offset to positionInFile, position to positionInTask, length to spanLength and
         * lastTouchTimestamp to time. A span with no file, or no absolute path, gets an empty path
         * rather than null, since the constructor rejects null.
         */
        public final DbCacheDlSpan fromCacheSpan(CacheSpan cacheSpan) {
            Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
            String taskKey = cacheSpan.getTaskKey();
            File file = cacheSpan.getFile();
            String str = "";
            if (file != null) {
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    str = absolutePath;
                }
            }
            return new DbCacheDlSpan(taskKey, str, cacheSpan.getOffset(), cacheSpan.getPosition(), cacheSpan.getLength(), cacheSpan.getLastTouchTimestamp());
        }
    }

    public DbCacheDlSpan() {
        // Mask 63 sets all six low bits, so every argument, including the two nulls passed here,
        // is replaced by its default: empty strings and zeros.
        this(null, null, 0L, 0L, 0L, 0L, 63, null);
    }

    public DbCacheDlSpan(String taskKey, String filePath, long positionInFile, long positionInTask, long spanLength, long time) {
        // Both strings must be non-null; a null fails at once, which also covers rows read back
        // with NULL in either text column.
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.taskKey = taskKey;
        this.filePath = filePath;
        this.positionInFile = positionInFile;
        this.positionInTask = positionInTask;
        this.spanLength = spanLength;
        this.time = time;
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public DbCacheDlSpan(String taskKey, String filePath, long positionInFile, long positionInTask, long spanLength, long time, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2 default the strings to empty, and bits 4 to 32 default the longs to 0; for
        // example mask 3 keeps the four numbers and blanks both strings.
        this((mask & 1) != 0 ? "" : taskKey, (mask & 2) != 0 ? "" : filePath, (mask & 4) != 0 ? 0 : positionInFile, (mask & 8) != 0 ? 0 : positionInTask, (mask & 16) != 0 ? 0 : spanLength, (mask & 32) != 0 ? 0 : time);
    }

        @ColumnInfo(name = "file_path")
        public final String filePath;

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getPositionInFile() {
        return this.positionInFile;
    }

    public final long getPositionInTask() {
        return this.positionInTask;
    }

    public final long getSpanLength() {
        return this.spanLength;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DbCacheDlSpan)) {
            return false;
        }
        DbCacheDlSpan cacheDlSpan = (DbCacheDlSpan) other;
        // Equality also compares positionInTask, spanLength and time, so two objects with the same
        // primary key are unequal when any of these differs.
        if (!Intrinsics.areEqual(this.taskKey, cacheDlSpan.taskKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filePath, cacheDlSpan.filePath)) {
            return false;
        }
        if (this.positionInFile != cacheDlSpan.positionInFile) {
            return false;
        }
        if (this.positionInTask != cacheDlSpan.positionInTask) {
            return false;
        }
        if (this.spanLength != cacheDlSpan.spanLength) {
            return false;
        }
        return this.time == cacheDlSpan.time;
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of all six fields in declaration order, consistent
        // with equals; both strings are guaranteed non-null by the constructor, so no null check
        // is needed.
        int i = (((((((((taskKey.hashCode() * 31) + filePath.hashCode()) * 31) + Long.hashCode(positionInFile)) * 31) + Long.hashCode(positionInTask)) * 31) + Long.hashCode(spanLength)) * 31) + Long.hashCode(time);
        return i;
    }

    @Override
    public String toString() {
        return "DbCacheDlSpan(taskKey=" + taskKey + ", filePath=" + filePath + ", positionInFile=" + positionInFile + ", positionInTask=" + positionInTask + ", spanLength=" + spanLength + ", time=" + time + ')';
    }
}
