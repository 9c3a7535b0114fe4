package cache;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One batch of logs waiting for upload (table LocalCache of statistics.db), keyed by the batch's
 * log time.
 */
@Entity(tableName = "LocalCache")
public class CachedLog {
    @PrimaryKey
    @ColumnInfo(name = "time_index")
    private long time;

    @ColumnInfo(name = "data_json")
    private String content;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
