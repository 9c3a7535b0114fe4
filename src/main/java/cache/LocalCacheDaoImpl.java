package cache;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

/**
 * LocalCacheDao over the LocalCache table; every value goes in as a bound parameter.
 */
public final class LocalCacheDaoImpl implements LocalCacheDao {
    private final RoomDatabase db;

    public LocalCacheDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public void insertOrUpdate(CachedLog log) {
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO `LocalCache` (`time_index`, `data_json`) VALUES (?, ?)",
                new Object[]{log.getTime(), log.getContent()});
    }

    @Override
    public CachedLog getFirst() {
        Cursor cursor = db.query(new SimpleSQLiteQuery("SELECT `time_index`, `data_json` FROM `LocalCache` ORDER BY `time_index` ASC LIMIT 1"));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CachedLog log = new CachedLog();
            log.setTime(cursor.getLong(0));
            log.setContent(cursor.isNull(1) ? null : cursor.getString(1));
            return log;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void delete(CachedLog log) {
        db.getOpenHelper().getWritableDatabase().execSQL(
                "DELETE FROM `LocalCache` WHERE `time_index` = ?", new Object[]{log.getTime()});
    }

    @Override
    public int deleteBefore(long time) {
        return db.getOpenHelper().getWritableDatabase().delete("LocalCache", "`time_index` < ?", new Object[]{time});
    }
}
