/*
 * Room entity that records, for each task key, a position and length, a ready length, a time, a
 * retry count, an extra URL and an extra file name. Rows are keyed by task key, position and
 * ext_url together, so one task key can own many rows. TaskThreadDaoImpl binds these fields in
 * declaration order and rebuilds rows through the eight-argument constructor. The no-argument
 * constructor fills every field with its default.
 */
package app.download.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * With this composite key, INSERT OR REPLACE overwrites a row only when task_key, position and
 * ext_url all match. Rows at the same position with different ext_url values exist side by side.
 */
@Entity(primaryKeys = {"task_key", "position", "ext_url"})
public final class DbTaskThread {
    @ColumnInfo(name = "task_key")
    public final String taskKey;
    @ColumnInfo(name = "position")
    public final long position;
    @ColumnInfo(name = "length")
    public final long length;
    // Mutable through setReadyLength. Re-inserting the object under the same key replaces the
    // stored row.
    @ColumnInfo(name = "ready_len")
    public long readyLength;
    @ColumnInfo(name = "time")
    public long time;
    @ColumnInfo(name = "retry_count")
    public int retryCount;
    @ColumnInfo(name = "ext_url")
    public String extUrl;
    @ColumnInfo(name = "ext_filename")
    public String extFilename;

    public DbTaskThread(String taskKey, long position, long length, long readyLength, long time, int retryCount, String extUrl, String extFilename) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(extUrl, "extUrl");
        Intrinsics.checkNotNullParameter(extFilename, "extFilename");
        this.taskKey = taskKey;
        this.position = position;
        this.length = length;
        this.readyLength = readyLength;
        this.time = time;
        this.retryCount = retryCount;
        this.extUrl = extUrl;
        this.extFilename = extFilename;
    }

    // Default-arguments constructor: each set bit in the mask substitutes the default value.
    public DbTaskThread(String str, long j, long j2, long j3, long j4, int i, String str2, String str3, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits map to parameters in order: 1 taskKey, 2 position, 4 length, 8 readyLength, 16
        // time, 32 retryCount, 64 extUrl, 128 extFilename. A set bit discards the passed value.
        // The defaults are "" for strings, 0 for numbers, -1 for length and
        // System.currentTimeMillis() for time.
        this((i2 & 1) != 0 ? "" : str, (i2 & 2) != 0 ? 0L : j, (i2 & 4) != 0 ? -1L : j2, (i2 & 8) != 0 ? 0L : j3, (i2 & 16) != 0 ? System.currentTimeMillis() : j4, (i2 & 32) != 0 ? 0 : i, (i2 & 64) != 0 ? "" : str2, (i2 & 128) != 0 ? "" : str3);
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final long getPosition() {
        return this.position;
    }

    public final long getLength() {
        return this.length;
    }

    public final long getReadyLength() {
        return this.readyLength;
    }

    public final void setReadyLength(long j) {
        this.readyLength = j;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long j) {
        this.time = j;
    }

    public final String getExtUrl() {
        return this.extUrl;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int i) {
        this.retryCount = i;
    }

    public final String getExtFilename() {
        return this.extFilename;
    }

    public String toString() {
        return "DbTaskThread(taskKey=" + this.taskKey + ", position=" + this.position + ", length=" + this.length + ", readyLength=" + this.readyLength + ", time=" + this.time + ", retryCount=" + this.retryCount + ", extUrl=" + this.extUrl + ", extFilename=" + this.extFilename + ")";
    }

    public int hashCode() {
        // Mixes all eight fields, not just the key columns, with the 31 multiplier, in step with
        // equals.
        return (((((((((((((this.taskKey.hashCode() * 31) + Long.hashCode(this.position)) * 31) + Long.hashCode(this.length)) * 31) + Long.hashCode(this.readyLength)) * 31) + Long.hashCode(this.time)) * 31) + this.retryCount) * 31) + this.extUrl.hashCode()) * 31) + this.extFilename.hashCode();
    }

    // Compares every field, so two objects for the same stored row are unequal once readyLength,
    // time or retryCount differ.
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DbTaskThread)) {
            return false;
        }
        DbTaskThread taskThread = (DbTaskThread) obj;
        if (!Intrinsics.areEqual(this.taskKey, taskThread.taskKey)) {
            return false;
        }
        if (this.position != taskThread.position) {
            return false;
        }
        if (this.length != taskThread.length) {
            return false;
        }
        if (this.readyLength != taskThread.readyLength) {
            return false;
        }
        if (this.time != taskThread.time) {
            return false;
        }
        if (this.retryCount != taskThread.retryCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extUrl, taskThread.extUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.extFilename, taskThread.extFilename);
    }

    public DbTaskThread() {
        // Mask 255 sets all eight bits, so every passed argument is ignored: taskKey "", position
        // 0, length -1, readyLength 0, time now, retryCount 0, extUrl and extFilename "".
        this(null, 0L, 0L, 0L, 0L, 0, null, null, 255, null);
    }
}
