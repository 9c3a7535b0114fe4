/*
 * Stores, pages through and removes audio play history rows in audio_history_info on a Room
 * database. The constructor builds three reusable statements once: one inserts, one deletes a row
 * by audioId, and one empties the table. Id-list deletes and paged reads build their SQL on each
 * call. Each write runs in its own transaction that commits only if the statement finishes without
 * throwing.
 */
package app.audio.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravovio.md.database.entity.audio.AudioHistoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioHistoryDaoImpl implements AudioHistoryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AudioHistoryInfo> __insertionAdapterOfAudioHistoryInfo;

  public final EntityDeletionOrUpdateAdapter<AudioHistoryInfo> __deletionAdapterOfAudioHistoryInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AudioHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioHistoryInfo = new EntityInsertionAdapter<AudioHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        // On a conflict with an existing row under the table's unique constraints, the old row is
        // replaced rather than the insert failing.
        return "INSERT OR REPLACE INTO `audio_history_info` (`audioId`,`play_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AudioHistoryInfo value) {
        // A null audio id is bound as SQL NULL rather than passed to bindString.
        if (value.getAudioId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAudioId());
        }
        statement.bindLong(2, value.getPlayTime());
      }
    };
    this.__deletionAdapterOfAudioHistoryInfo = new EntityDeletionOrUpdateAdapter<AudioHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        // Only audioId is matched, so the play time on the passed entity has no effect on which
        // row is removed.
        return "DELETE FROM `audio_history_info` WHERE `audioId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AudioHistoryInfo value) {
        if (value.getAudioId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAudioId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_history_info";
        return _query;
      }
    };
  }

  @Override
  public void insertHistory(AudioHistoryInfo... audios) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so an exception on any of them rolls back the
      // whole batch.
      __insertionAdapterOfAudioHistoryInfo.insert(audios);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistory(AudioHistoryInfo... audios) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once per entity; ids with no matching row are skipped silently.
      __deletionAdapterOfAudioHistoryInfo.handleMultiple(audios);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHistoryByAudioIds(String... audioIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete FROM audio_history_info WHERE audioId IN (");
    final int _inputSize = audioIds.length;
    // Adds one comma-separated placeholder per id, e.g. three ids give "IN (?,?,?)", so the bind
    // loop below must visit ids in the same order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1, not 0.
    int _argIndex = 1;
    for (String _item : audioIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The returned count is the number of rows actually deleted, which is less than the number
      // of ids passed when some are absent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioHistoryInfo> getHistoryPage(int limit, int offset) {
    // Newest plays come first; e.g. limit 20 with offset 40 returns the 41st to 60th most recent
    // entries.
    final String _sql = "SELECT * FROM audio_history_info ORDER BY play_time DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioId");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      // The list is pre-sized to the cursor's row count to avoid regrowth.
      final List<AudioHistoryInfo> _result = new ArrayList<AudioHistoryInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioHistoryInfo _item;
        final String _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
        }
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _item = new AudioHistoryInfo(_tmpAudioId,_tmpPlayTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is closed and the pooled query object is
      // returned for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
