/*
 * Room entity holding one row per action name, with a long value and a long utime beside it. The
 * action string is the primary key and is fixed at construction, while value and utime can be
 * changed in place through their setters before the record is written again.
 */
package app.actionrecord;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "ActionRecord")
/**
 * 操作记录实体类
 **/
public final class ActionRecord {

    /**
     * Primary key, so the table holds at most one row per action string, and inserting a record
     * whose action already exists replaces that row.
     */
    @PrimaryKey
    @ColumnInfo(name = "action")
    public final String action;

    @ColumnInfo(name = "value")
    public long value;

    @ColumnInfo(name = "utime")
    public long utime;

    public final String getAction() {
        return this.action;
    }

    public final long getUtime() {
        return this.utime;
    }

    public final void setUtime(long utime) {
        this.utime = utime;
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }


    /**
     * Throws at once on a null action, so every instance carries a non-null key.
     */
    public ActionRecord(String action, long value, long utime) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
        this.value = value;
        this.utime = utime;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionRecord)) {
            return false;
        }

        ActionRecord actionRecord = (ActionRecord) other;
        if (!Intrinsics.areEqual(this.action, actionRecord.action)) {
            return false;
        }
        if (this.value != actionRecord.value) {
            return false;
        }
        return this.utime == actionRecord.utime;
    }

    /**
     * Mixes all three fields with multiplier 31; value and utime are mutable, so changing them
     * after a record is put in a hash set moves it to a different bucket.
     */
    @Override
    public int hashCode() {
        return (((this.action.hashCode() * 31) + Long.hashCode(this.value)) * 31) + Long.hashCode(this.utime);
    }

    public String toString() {
        return "ActionRecord(action=" + this.action + ", value=" + this.value + ", utime=" + this.utime + ')';
    }
}
