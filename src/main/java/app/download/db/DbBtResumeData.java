/*
 * Room entity holding one resume blob per task key; task_key is the primary key, so each task has
 * at most one stored blob.
 */
package app.download.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public final class DbBtResumeData {

    public final byte[] getResumeData() {
        return resumeData;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    @ColumnInfo(name = "resume_data", typeAffinity = 5)
    public byte[] resumeData;

    @PrimaryKey
    @ColumnInfo(name = "task_key")
    public String taskKey;
}
