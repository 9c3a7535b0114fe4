/*
 * Implements TaskThreadDao on a RoomDatabase. It binds DbTaskThread fields to numbered statement
 * slots for inserts and rebuilds a list of rows from a cursor for lookups. Each insert call and
 * each delete runs in its own transaction, so the rows passed to one insert are committed together
 * or not at all. Pooled statements and queries are released in finally blocks once the transaction
 * ends or the cursor closes.
 */
package app.download.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskThreadDaoImpl implements TaskThreadDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DbTaskThread> __insertionAdapterOfTaskThread;

  public final EntityDeletionOrUpdateAdapter<DbTaskThread> __deletionAdapterOfTaskThread;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public TaskThreadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskThread = new EntityInsertionAdapter<DbTaskThread>(__db) {
      @Override
      public String createQuery() {
        // Bind indices follow this column list: 1 task_key, 2 position, 3 length, 4 ready_len, 5
        // time, 6 retry_count, 7 ext_url, 8 ext_filename.
        return "INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`,`ext_url`,`ext_filename`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTaskThread value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        stmt.bindLong(2, value.getPosition());
        stmt.bindLong(3, value.getLength());
        stmt.bindLong(4, value.getReadyLength());
        stmt.bindLong(5, value.getTime());
        // The int retry count is bound through the long-valued integer binding.
        stmt.bindLong(6, value.getRetryCount());
        if (value.getExtUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExtUrl());
        }
        if (value.getExtFilename() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtFilename());
        }
      }
    };
    this.__deletionAdapterOfTaskThread = new EntityDeletionOrUpdateAdapter<DbTaskThread>(__db) {
      @Override
      public String createQuery() {
        // Matches all three primary key columns, so one execution removes at most one row.
        return "DELETE FROM `DbTaskThread` WHERE `task_key` = ? AND `position` = ? AND `ext_url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTaskThread value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        stmt.bindLong(2, value.getPosition());
        if (value.getExtUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbTaskThread WHERE task_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbTaskThread... threads) {
    // Throws when called from inside a suspending (coroutine) transaction context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes once for each element of the varargs array within this one transaction,
      // so an empty array writes nothing. If any element fails, setTransactionSuccessful is
      // skipped and every earlier row from the same call rolls back.
      __insertionAdapterOfTaskThread.insert(threads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTaskKey(final String taskKey) {
    __db.assertNotSuspendingTransaction();
    // The same compiled DELETE may still carry the previous key, so it is rebound on every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    int _argIndex = 1;
    if (taskKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskKey);
    }
    __db.beginTransaction();
    try {
      // Removes every row for the task key, whatever its position or ext_url.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete throws.
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  @Override
  public List<DbTaskThread> getByTaskKey(final String taskKey) {
    final String _sql = "SELECT * FROM DbTaskThread WHERE task_key = ?";
    // Takes a pooled query with one argument slot. It is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfReadyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_len");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final int _cursorIndexOfExtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_url");
      final int _cursorIndexOfExtFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_filename");
      // Presized to the cursor's row count. An unknown key yields an empty list, never null.
      final List<DbTaskThread> _result = new ArrayList<DbTaskThread>(_cursor.getCount());
      // Rows arrive in whatever order SQLite returns them, since the query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final DbTaskThread _item;
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        final long _tmpReadyLength;
        _tmpReadyLength = _cursor.getLong(_cursorIndexOfReadyLength);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final String _tmpExtUrl;
        if (_cursor.isNull(_cursorIndexOfExtUrl)) {
          _tmpExtUrl = null;
        } else {
          _tmpExtUrl = _cursor.getString(_cursorIndexOfExtUrl);
        }
        final String _tmpExtFilename;
        if (_cursor.isNull(_cursorIndexOfExtFilename)) {
          _tmpExtFilename = null;
        } else {
          _tmpExtFilename = _cursor.getString(_cursorIndexOfExtFilename);
        }
        // A NULL task_key, ext_url or ext_filename trips the constructor's null checks, so the
        // exception aborts the whole list.
        _item = new DbTaskThread(_tmpTaskKey,_tmpPosition,_tmpLength,_tmpReadyLength,_tmpTime,_tmpRetryCount,_tmpExtUrl,_tmpExtFilename);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty list: no converter instances need to be supplied, since every column here maps to a
   * string or a number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
